package plugin.feedback;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The server's "result" is read into retcode; exactly 1 is success. A response built locally for
 * a failure keeps retcode 0 and says why in retdesc.
 */
public class BaseResponse implements FeedbackResponse {

	protected int retcode;
	protected String retdesc = "";

	@Override
	public boolean isSuccess() {
		return retcode == 1;
	}

	@Override
	public String getRetdesc() {
		return retdesc;
	}

	@JsonProperty("result")
	public void setRetcode(int retcode) {
		this.retcode = retcode;
	}

	public void setRetdesc(String retdesc) {
		this.retdesc = retdesc;
	}
}
