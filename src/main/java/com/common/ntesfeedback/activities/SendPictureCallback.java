/*
 * Finishes sending one picture message with the same steps as a text send. On success it removes
 * the stored copy under its old id, marks it status 2, sets the server or current time and the
 * server id, and sets the first-message flag. On failure it marks status 1. It never runs a
 * network diagnosis. The message is saved in both cases and the activity's list is refreshed.
 */
package com.common.ntesfeedback.activities;

import android.text.TextUtils;

import com.common.ntesfeedback.document.FeedbackMessage;
import com.common.ntesfeedback.response.FeedbackSendResponse;

import java.util.Date;

import plugin.feedback.FeedbackMessageStore;
import plugin.feedback.FeedbackResponse;
import plugin.feedback.Logger;
import plugin.feedback.ResponseCallback;

class SendPictureCallback implements ResponseCallback {

	final ServiceActivity activity;
	final FeedbackMessage message;

	SendPictureCallback(ServiceActivity activity, FeedbackMessage message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onResponse(FeedbackResponse response) {

		if (response.isSuccess()
				&& response instanceof FeedbackSendResponse) {
			FeedbackSendResponse feedbackSendResponse = (FeedbackSendResponse) response;
			// Uses the id the message had before sending; setMsgId below replaces it.
			FeedbackMessageStore.getInstance().removeMessage(
					message.getMsgId());
			message.setSendStatus(2);

			// An empty server time falls back to the device clock, formatted with the activity's
			// date format.
			if (!TextUtils.isEmpty(feedbackSendResponse.getCreateTime())) {
				message.setCreateTime(feedbackSendResponse.getCreateTime());
			} else {
				message.setCreateTime(activity.dateFormat
						.format(new Date()));
			}

			message.setMsgId(feedbackSendResponse.getMsgId());

			if (!activity.feedbackController.isFirstMsgSet()) {
				activity.feedbackController.setFirstMsgSet(true);
			}
			Logger.debug("\u56fe\u7247\u53d1\u9001", "\u56fe\u7247\u53d1\u9001\u6210\u529f");

		} else {
			message.setSendStatus(1);
			Logger.debug("\u56fe\u7247\u53d1\u9001", "\u56fe\u7247\u53d1\u9001\u5931\u8d25");

		}

		// Saved after the status change, so the store keeps the final status, 2 or 1.
		FeedbackMessageStore.getInstance().saveMessage(message);

		activity.scrollToBottom();
		activity.messageAdapter.notifyDataSetChanged();
		activity.refreshView.finishRefresh();
	}
}
