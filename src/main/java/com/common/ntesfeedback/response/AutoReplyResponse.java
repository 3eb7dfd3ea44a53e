/*
 * Answer to autoReply: Jackson fills autoReplyInfo from the key of that name, and the field stays
 * null when the server sends none.
 */
package com.common.ntesfeedback.response;

import com.common.ntesfeedback.document.AutoReplyInfo;

import plugin.feedback.BaseResponse;

public class AutoReplyResponse extends BaseResponse {

	private AutoReplyInfo autoReplyInfo;

	public AutoReplyInfo getAutoReplyInfo() {
		return autoReplyInfo;
	}

	public void setAutoReplyInfo(AutoReplyInfo autoReplyInfo) {
		this.autoReplyInfo = autoReplyInfo;
	}
}
