/*
 * Any click on its view calls the activity's sendPictures, nothing more.
 */
package com.common.ntesfeedback.activities;

import android.view.View;

class SendClickListener implements View.OnClickListener {
	final AllImageActivity activity;

	SendClickListener(AllImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendPictures();
	}
}
