package plugin.feedback;

import com.common.ntesfeedback.R;

/**
 * RefreshableView's attributes; index 0 is its content layout.
 */
public class FeedbackStyleable {

	public static final int[] RefreshableView = { R.attr.refreshLayout };
}
