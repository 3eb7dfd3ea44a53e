/*
 * Handles the auto-reply request result for the service screen. On success it stores the reply
 * info on the activity. When FAQ is enabled it also builds a FAQ message from that info's
 * questions. It then restyles the input hint, worker icon and float panel by whether the activity
 * reports off-duty. On failure it hands off to the activity's local FAQ and worker-status methods.
 * With FAQ enabled it finally places the FAQ message relative to existing messages, adds it if it
 * has questions, re-sorts and refreshes the list, with all state shared through the activity's
 * fields.
 */
package com.common.ntesfeedback.activities;

import android.graphics.Color;
import android.text.TextUtils;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.document.FeedbackMessage;
import com.common.ntesfeedback.response.AutoReplyResponse;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import plugin.feedback.FeedbackResponse;
import plugin.feedback.Logger;
import plugin.feedback.ResponseCallback;

	class AutoReplyCallback implements ResponseCallback {
		
		final ServiceActivity activity; 
		/**
		 * When false, no FAQ message is built, placed, added or sorted into the list.
		 */
		final boolean faqEnabled;
		
		AutoReplyCallback(ServiceActivity activity, boolean faqEnabled) {
			this.activity = activity;
			this.faqEnabled = faqEnabled;
		}
		
		@Override
		public void onResponse(FeedbackResponse response) {
			if(response.isSuccess()) {
				// The cast assumes a successful response here is an AutoReplyResponse; the stored
				// info feeds both the FAQ questions and the float message text below.
				activity.autoReplyInfo = ((AutoReplyResponse) response).getAutoReplyInfo();
				
			
				if (faqEnabled) {
					activity.faqMessage = new FeedbackMessage();
					activity.faqMessage.setAutoResponse(true);
					// Stamped with the current time for now; the block near the end may replace it
					// with a time just before an existing message.
					activity.faqMessage.setCreateTime(activity.dateFormat.format(new Date()));
					
					Logger.info("count", "onRequestComplete  faqMsg.setCreateTime");
					activity.faqMessage.setAutoResponseQuestions(activity.autoReplyInfo.getAutoreply());
				}
				// Both branches set the float text only when it is non-empty, so an empty value
				// keeps whatever text was shown before.
				if(activity.isOffDuty()) {
					
					// Off-duty styling uses a 14sp hint, the sleeping icon and a yellow panel; the
					// on-duty branch uses 18sp, the working icon and white.
					activity.inputEdit.setTextSize(14.0F);
					activity.inputEdit.setHint("\u5ba2\u670d\u4e0b\u73ed\u5566,\u7559\u8a00\u6211\u4eec\u4f1a\u5c3d\u5feb\u56de\u590d\u60a8");
					activity.workerStatusImage.setImageResource(R.drawable.icon_worker_sleepping);
					if (!TextUtils.isEmpty(activity.autoReplyInfo.getFloatMessage())) {
						activity.workerDescText.setText(activity.autoReplyInfo.getFloatMessage());
					}
					
					activity.floatPanel.setBackgroundColor(
							activity.getResources().getColor(R.color.mm_feed_back_yellow));
				}
				else {
					activity.inputEdit.setTextSize(18.0F);
					activity.inputEdit.setHint("\u8bf7\u8f93\u5165\u60a8\u7684\u610f\u89c1");
					activity.workerStatusImage.setImageResource(R.drawable.icon_worker_working);
					if (!TextUtils.isEmpty(activity.autoReplyInfo.getFloatMessage())) {
						activity.workerDescText.setText(activity.autoReplyInfo.getFloatMessage());
					}
					
					activity.floatPanel.setBackgroundColor(Color.WHITE);
				}
			}
			else {
				// Failure path: the styling above is skipped and the activity's own fallback
				// methods supply the FAQ and worker status.
				activity.loadLocalFaq();
				activity.updateWorkerStatus();
			}
			
			if (faqEnabled) {
				// Placement only happens when there are messages and faqPosition is non-zero; with
				// zero the FAQ keeps its current time.
				if (activity.messages.size()>0 && activity.faqPosition != 0) {
					
					Logger.info("count", "request : " + activity.faqMessage.getCreateTime());
					
					
					Logger.info("count", "onRequestComplete size faqMsg.setCreateTime");
					
					if (activity.faqPosition>activity.messages.size()) {//判别是否超过列表的条数
						// Example: with 3 messages and faqPosition 5 it is clamped to 3, so the
						// index below is 3 - 3 = 0, the oldest entry.
						activity.faqPosition = activity.messages.size() ;
					}
					
					// Counts from the end: faqPosition 1 picks the last message, 2 the one before
					// it.
					FeedbackMessage feedbackMessage = activity.messages.get(activity.messages.size()-activity.faqPosition);
					String time = feedbackMessage.getCreateTime();
					Date date = null;
					try {
						date = activity.dateFormat.parse(time);
					
					} catch (ParseException e) {
						e.printStackTrace();
					}
				
					Calendar calendar  = Calendar.getInstance();
					calendar.setTime(date); // date为一个java.util.Date实例	
					// One second earlier than the chosen message, e.g. 12:00:05 becomes 12:00:04,
					// putting the FAQ just ahead of it in time order.
					calendar.add(Calendar.SECOND, -1);
					
					activity.faqMessage.setCreateTime(activity.dateFormat.format(calendar.getTime())) ;
				}
				// A FAQ message without questions is not added, though the list is still sorted
				// and refreshed.
				if(activity.faqMessage.getAutoResponseQuestions() != null) {
					activity.messages.add(activity.faqMessage);
				}
				
		
				// Sorting after the add puts the FAQ at its time slot; the adapter is then
				// notified and the list scrolled so the change shows.
				Collections.sort(activity.messages, new FaqTimeComparator());
				
				activity.messageAdapter.notifyDataSetChanged();
				activity.scrollToBottom();
			}
		}
	}
