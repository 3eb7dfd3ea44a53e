/*
 * Finishes sending one text message. On a successful send response the stored copy is removed
 * under its old id, and the message is marked status 2. It is given the server's time or the
 * current one and the server id, and the first-message flag is set; otherwise it is marked status
 * 1. Either way it is saved and the activity's list is scrolled, refreshed and its refresh view
 * finished.
 */
package com.common.ntesfeedback.activities;

import android.text.TextUtils;

import com.common.ntesfeedback.document.FeedbackMessage;
import com.common.ntesfeedback.response.FeedbackSendResponse;

import java.util.Date;

import plugin.feedback.FeedbackMessageStore;
import plugin.feedback.FeedbackResponse;
import plugin.feedback.Logger;
import plugin.feedback.NetDiagnoser;
import plugin.feedback.ResponseCallback;

	class SendMessageCallback implements ResponseCallback {
		
		final ServiceActivity activity;
		final FeedbackMessage message;
		
		SendMessageCallback(ServiceActivity activity, FeedbackMessage message) {
			this.activity = activity;
			this.message = message;
		}
		
		
		@Override
		public void onResponse(FeedbackResponse response) {
			
			if(response.isSuccess() && response instanceof FeedbackSendResponse) {
				FeedbackSendResponse feedbackSendResponse = (FeedbackSendResponse)response;
				// Removal uses the id the message had before sending; setMsgId below replaces it.
				FeedbackMessageStore.getInstance().removeMessage(message.getMsgId());
				message.setSendStatus(2);
				
				if(!TextUtils.isEmpty(feedbackSendResponse.getCreateTime())){
					message.setCreateTime(feedbackSendResponse.getCreateTime());
				}else{
					message.setCreateTime(activity.dateFormat.format(new Date()));
				}
				
				message.setMsgId(feedbackSendResponse.getMsgId());
				
				// Setting the flag on the first success lets poll results start reporting unread
				// counts.
				if(!activity.feedbackController.isFirstMsgSet()) {
					activity.feedbackController.setFirstMsgSet(true);
				}
				
				// The response can request a network diagnosis, run with the application context.
				if(feedbackSendResponse.isNeedNetDiagno()) {
					NetDiagnoser.diagnose(activity.getApplicationContext(), "api.feedback.example");
				}
			}
			else {
				message.setSendStatus(1);
			}

    		Logger.debug("sendMsg", message.getMessage() + "--" + message.getMsgId());
			FeedbackMessageStore.getInstance().saveMessage(message);
			
			
			activity.scrollToBottom();
			activity.messageAdapter.notifyDataSetChanged();
			activity.refreshView.finishRefresh();
		}
	}
