package plugin.feedback;

/**
 * What a request hands its callback: the server's answer, or a failed response when the network
 * or the answer failed.
 */
public interface FeedbackResponse {

	boolean isSuccess();

	String getRetdesc();
}
