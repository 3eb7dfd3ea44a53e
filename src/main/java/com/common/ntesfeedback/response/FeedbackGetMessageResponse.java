/*
 * Answer to poll: Jackson fills msgList from the msgList key, which stays null when the key is
 * missing.
 */
package com.common.ntesfeedback.response;

import com.common.ntesfeedback.document.FeedbackMessage;

import plugin.feedback.BaseResponse;

public class FeedbackGetMessageResponse extends BaseResponse {

	private FeedbackMessage[] msgList;

	public FeedbackMessage[] getMsgList() {
		return msgList;
	}

	public void setMsgList(FeedbackMessage[] msgList) {
		this.msgList = msgList;
	}
}
