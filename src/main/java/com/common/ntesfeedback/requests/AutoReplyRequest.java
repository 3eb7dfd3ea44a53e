package com.common.ntesfeedback.requests;

import com.common.ntesfeedback.json.JsonSerializer;
import com.common.ntesfeedback.response.AutoReplyResponse;

import plugin.feedback.BaseResponse;
import plugin.feedback.SettingsStore;

/**
 * Asks for the FAQ and the staff's duty state. A successful answer is kept as the "FAQ" setting,
 * which the screen falls back to when the server can't be reached.
 */
public class AutoReplyRequest extends FeedbackRequest {

	public AutoReplyRequest() {
		super("autoReply", AutoReplyResponse.class);
	}

	@Override
	void onAnswer(BaseResponse answer) {
		AutoReplyResponse response = (AutoReplyResponse) answer;
		if (response.isSuccess() && response.getAutoReplyInfo() != null) {
			SettingsStore.getInstance().setString("FAQ",
					JsonSerializer.getInstance().serialize(response.getAutoReplyInfo()));
		}
	}
}
