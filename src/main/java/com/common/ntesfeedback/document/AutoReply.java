package com.common.ntesfeedback.document;

/**
 * One FAQ entry: its index, the question shown on the FAQ card and the reply shown when it is
 * tapped.
 */
public class AutoReply {

	private String index;
	private String question;
	private String reply;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}
}
