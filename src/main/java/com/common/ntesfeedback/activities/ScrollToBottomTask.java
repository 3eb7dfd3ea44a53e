/*
 * Runnable that selects one past the message list's item count to move the list to its end.
 */
package com.common.ntesfeedback.activities;

	class ScrollToBottomTask implements Runnable {
		
		final ServiceActivity activity;
		
		ScrollToBottomTask(ServiceActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void run() {
			activity.messageList.setSelection(activity.messageList.getCount() + 1);
		}
	}
