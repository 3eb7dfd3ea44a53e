package plugin.feedback;

/**
 * Gets a request's response on the main thread.
 */
public interface ResponseCallback {

	void onResponse(FeedbackResponse response);
}
