package plugin.feedback;

import android.view.View;

import com.common.ntesfeedback.document.FeedbackMessage;

/**
 * What a tap on a chat row asks of the screen. onHandleItemClick gets the tapped view, whose tag
 * is the row's position.
 */
public interface MessageItemListener {

	void onRetry(FeedbackMessage msg);

	void onHandleItemClick(View view);

	void sendAutoReply(int id);
}
