/*
 * Renders each FeedbackMessage from a shared list into one recycled row layout. Every part of the
 * row is reset on each bind, so a reused view keeps nothing from its previous message. The adapter
 * is also the click handler for every tappable part: onClick tells taps apart by view id and
 * passes them to the MessageItemListener, using the tag to find the row or question.
 */
package plugin.feedback;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.document.AutoReply;
import com.common.ntesfeedback.document.FeedbackMessage;

import java.util.List;

/**
 * The chat rows: the user's text or picture on the right with its send status, staff replies,
 * the FAQ card and auto-reply answers on the left. A picture or link view carries its row's
 * position as its tag, a FAQ question its index.
 */
public class MessageAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * The list is held by reference, not copied, so after changing it the owner must call
	 * notifyDataSetChanged for the rows to follow.
	 */
	private final List<FeedbackMessage> messages;
	private final Context context;
	private final MessageItemListener listener;

	public MessageAdapter(List<FeedbackMessage> messages, Context context,
			MessageItemListener listener) {
		this.messages = messages;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes when rows are inserted above it.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as it stands. Each step below reassigns visibility, content,
		// tag and listener, so no state from an earlier message can leak into this row.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
		}
		FeedbackMessage message = messages.get(position);
		((LinearLayout) view).setGravity(message.getIsUser() ? Gravity.RIGHT : Gravity.LEFT);

		TextView text = (TextView) view.findViewById(R.id.msg_text);
		ImageView image = (ImageView) view.findViewById(R.id.msg_image);
		// A message with a bitmap shows only the picture, and one without a bitmap shows only the
		// text.
		boolean picture = message.getImage() != null;
		text.setVisibility(picture ? View.GONE : View.VISIBLE);
		text.setText(message.getMessage());
		image.setVisibility(picture ? View.VISIBLE : View.GONE);
		// The bitmap is set even when it is null, which clears the old bitmap from a recycled row.
		image.setImageBitmap(message.getImage());
		image.setTag(position);
		image.setOnClickListener(this);

		TextView link = (TextView) view.findViewById(R.id.msg_link);
		// The literal text "null" counts as no link, just as a null or empty URL does.
		boolean hasUrl = !CommonUtils.isEmpty(message.getUrl()) && !"null".equals(message.getUrl());
		link.setVisibility(hasUrl ? View.VISIBLE : View.GONE);
		link.setText(message.getUrl());
		link.setTag(position);
		link.setOnClickListener(this);

		LinearLayout questions = (LinearLayout) view.findViewById(R.id.msg_questions);
		// The questions are cleared first because a recycled row still holds the question views of
		// its previous message.
		questions.removeAllViews();
		AutoReply[] faq = message.getAutoResponseQuestions();
		questions.setVisibility(faq == null ? View.GONE : View.VISIBLE);
		if (faq != null) {
			// On an auto-reply card the message text is replaced by a fixed prompt that heads the
			// questions. It stays hidden only if the message also has a picture.
			text.setText("您可能想问：");
			for (AutoReply question : faq) {
				TextView item = new TextView(context);
				item.setText(question.getQuestion());
				// onClick reads this tag as a String and parses it with StringHelper.toInt, so an
				// index that is not a number turns into 0.
				item.setTag(question.getIndex());
				item.setOnClickListener(this);
				questions.addView(item);
			}
		}

		boolean user = message.getIsUser();
		// On the user's own rows, status 0 shows the progress indicator and status 1 the retry
		// button. Any other status, such as 2, shows neither, and staff rows never show them.
		view.findViewById(R.id.msg_progress).setVisibility(
				user && message.getSendStatus() == 0 ? View.VISIBLE : View.GONE);
		View retry = view.findViewById(R.id.msg_retry);
		retry.setVisibility(user && message.getSendStatus() == 1 ? View.VISIBLE : View.GONE);
		// The retry button carries its row position so that onClick can fetch the message to
		// resend.
		retry.setTag(position);
		retry.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only four kinds of view get this listener: retry, image, link and question items. Any id
		// other than the first three is therefore a question, since question items have no id.
		int id = v.getId();
		if (id == R.id.msg_retry) {
			// The tag is the position set at bind time and indexes the current list, so the list
			// must not shrink between the bind and the click.
			listener.onRetry(messages.get((Integer) v.getTag()));
		} else if (id == R.id.msg_image || id == R.id.msg_link) {
			// The tapped view itself is passed on, and the listener reads its position tag.
			listener.onHandleItemClick(v);
		} else {
			listener.sendAutoReply(StringHelper.toInt((String) v.getTag()));
		}
	}
}
