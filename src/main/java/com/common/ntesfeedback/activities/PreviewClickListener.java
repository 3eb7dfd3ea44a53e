/*
 * Hands any click on its view to the activity's loadImages, which does the work.
 */
package com.common.ntesfeedback.activities;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
	final AllImageActivity activity;

	PreviewClickListener(AllImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadImages();
	}
}
