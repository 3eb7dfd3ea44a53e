package com.common.ntesfeedback.activities;

import android.content.DialogInterface;

/**
 * The last-image dialog's "选择其他": opens the picture popup instead.
 */
class ChooseOtherListener implements DialogInterface.OnClickListener {
	final ServiceActivity activity;

	ChooseOtherListener(ServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showPicturePopup();
	}
}
