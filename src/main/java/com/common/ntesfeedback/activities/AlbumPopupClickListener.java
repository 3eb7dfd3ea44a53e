/*
 * On a click, inflates the album popup layout and builds a LoadingDialog from the activity's album
 * button and album list. The dialog is stored in the activity's loadingDialog field and then
 * shown.
 */
package com.common.ntesfeedback.activities;

import android.view.View;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.sendpicture.LoadingDialog;

class AlbumPopupClickListener implements View.OnClickListener {
	final AllImageActivity activity;

    AlbumPopupClickListener(AllImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		View layoutView = View.inflate(activity,
				R.layout.image_album_popup, null);
		activity.loadingDialog = new LoadingDialog(
				activity, activity.albumButton, layoutView,
				activity.albums);
		activity.loadingDialog.show(activity);
	}
}
