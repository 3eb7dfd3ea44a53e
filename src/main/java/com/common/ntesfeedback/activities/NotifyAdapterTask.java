/*
 * Runnable that tells the activity's message adapter its data changed, so the list redraws when
 * the task runs.
 */
package com.common.ntesfeedback.activities;

	class NotifyAdapterTask implements Runnable {
		
		final ServiceActivity activity;
		
		NotifyAdapterTask(ServiceActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void run() {
			activity.messageAdapter.notifyDataSetChanged();
		}
	}
