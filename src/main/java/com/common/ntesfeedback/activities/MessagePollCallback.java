/*
 * Processes each poll result. It first schedules the next poll on the controller's handler from
 * pollMode, so failed polls keep the cycle running. On success it saves any new messages to the
 * store. It then reports either the new messages or the unread count. Counts reach the
 * controller's count listener and the service's message listener only once the first-message flag
 * is set.
 */
package com.common.ntesfeedback.activities;

import com.common.ntesfeedback.document.FeedbackMessage;
import com.common.ntesfeedback.publicserviceImpl.FeedbackServiceImpl;
import com.common.ntesfeedback.response.FeedbackGetMessageResponse;

import java.util.Arrays;
import java.util.List;

import plugin.feedback.FeedbackMessageStore;
import plugin.feedback.FeedbackResponse;
import plugin.feedback.Logger;
import plugin.feedback.ResponseCallback;

	class MessagePollCallback implements ResponseCallback {
		
		final FeedbackController controller;
		
		MessagePollCallback(FeedbackController controller) {
			this.controller = controller;
		}
		
		@Override
		public void onResponse(FeedbackResponse response) {
		
			// Example: mode 0 with default config polls again in 10000 ms, mode 1 in 120000 ms;
			// any other mode leaves no poll queued.
			if (controller.pollMode == 0){
				controller.handler.removeMessages(1);
				controller.handler.sendEmptyMessageDelayed(1, controller.config.fastInterval);
				
				
			}else  if (controller.pollMode == 1){// slow polling mode
				controller.handler.removeMessages(1);
				controller.handler.sendEmptyMessageDelayed(1, controller.config.slowInterval);
			}
		
			
			if(response.isSuccess()) {
				List<FeedbackMessage> modifiedMessages = null;
				int numModified;
				
				// A fixed description string is treated as an empty result without casting, so
				// that response need not be a FeedbackGetMessageResponse.
				if(response.getRetdesc().equals("\u6ca1\u6709\u53cd\u9988\u7684\u6d88\u606f")){
					numModified = 0;
				}else{
				
					FeedbackGetMessageResponse getMessageResponse = (FeedbackGetMessageResponse)response;
				
					if (getMessageResponse.getMsgList() != null && getMessageResponse.getMsgList().length > 0) {
						modifiedMessages = Arrays.asList(
								getMessageResponse.getMsgList());
					
						// Stored before listeners are told, so the unread count read next includes
						// them.
						FeedbackMessageStore.getInstance().addMessages(modifiedMessages);
						numModified = getMessageResponse.getMsgList().length;
					} else {
						numModified = 0;
					}
					
				}
				int unreadCount = FeedbackMessageStore.getInstance().getUnreadCount();
				
				Logger.info("count", "unread msg count :" + unreadCount);
				
				// When a message listener receives new messages, both count listeners get 0 rather
				// than the store's unread count.
				if(controller.messageListener != null && numModified > 0) {
					controller.messageListener.onMessagesReceived(modifiedMessages);
					
					if(controller.countListener != null && controller.isFirstMsgSet()) {
						controller.countListener.onUnreadCount(0);
					}
					
					if (FeedbackServiceImpl.getInstance().getOnMessageListener() != null &&
							controller.isFirstMsgSet()) {
						FeedbackServiceImpl.getInstance().getOnMessageListener().onReceiveMsg(
								0);
					}
				}
				else {
					// Without new messages or without a message listener, the store's unread count
					// is reported.
					if(controller.countListener != null && controller.isFirstMsgSet()) {
						controller.countListener.onUnreadCount(unreadCount);
					}
					
					if (FeedbackServiceImpl.getInstance().getOnMessageListener() != null &&
							controller.isFirstMsgSet()) {
						FeedbackServiceImpl.getInstance().getOnMessageListener().onReceiveMsg(unreadCount);
					}
				}
			}
		}
	}
