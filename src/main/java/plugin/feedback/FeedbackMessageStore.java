package plugin.feedback;

/**
 * The message side of FeedbackStore: both names reach the same store.
 */
public class FeedbackMessageStore {

	public static FeedbackStore getInstance() {
		return FeedbackStore.getInstance();
	}
}
