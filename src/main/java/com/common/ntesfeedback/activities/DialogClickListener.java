/*
 * Dialog button handler that passes the image URL captured at construction to the activity's
 * onImageSelected, whichever button was pressed.
 */
package com.common.ntesfeedback.activities;

import android.content.DialogInterface;

	class DialogClickListener implements DialogInterface.OnClickListener {
		
		final ServiceActivity activity;
		final String targetUrl;
		
		DialogClickListener(ServiceActivity activity, String targetUrl) {
			this.activity = activity;
			this.targetUrl = targetUrl;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.onImageSelected(targetUrl);
		}
	}
