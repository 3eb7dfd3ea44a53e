/*
 * On click, closes the activity, first dismissing its popupWindow when one exists and is showing,
 * so the popup goes away with the screen.
 */
package com.common.ntesfeedback.activities;

import android.view.View;

class DismissAndFinishListener implements View.OnClickListener {
	final BaseActivity activity;

    DismissAndFinishListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.popupWindow!=null&&activity.popupWindow.isShowing())
			activity.popupWindow.dismiss();
		activity.finish();
	}
}
