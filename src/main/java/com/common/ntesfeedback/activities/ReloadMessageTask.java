/*
 * Runnable that reloads messages from the first list entry, or from null when the list is empty,
 * then clears refreshPending.
 */
package com.common.ntesfeedback.activities;

	class ReloadMessageTask implements Runnable {
		
		final ServiceActivity activity;

		ReloadMessageTask(ServiceActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void run() {
			if(activity.messages.size()>0) {
				activity.loadMessages(activity.messages.get(0));
			}else
				activity.loadMessages(null);
			activity.refreshPending = false;
		}
	}
