package com.common.ntesfeedback.document;

/**
 * The FAQ and the staff's duty state. ifOnline is 1 on duty, 0 off duty, and -1 when the server
 * gave no flag.
 */
public class AutoReplyInfo {

	private AutoReply[] autoreply;
	private int ifOnline = -1;
	private String floatMessage;

	public AutoReply[] getAutoreply() {
		return autoreply;
	}

	public void setAutoreply(AutoReply[] autoreply) {
		this.autoreply = autoreply;
	}

	public int getIfOnline() {
		return ifOnline;
	}

	public void setIfOnline(int ifOnline) {
		this.ifOnline = ifOnline;
	}

	public String getFloatMessage() {
		return floatMessage;
	}

	public void setFloatMessage(String floatMessage) {
		this.floatMessage = floatMessage;
	}
}
