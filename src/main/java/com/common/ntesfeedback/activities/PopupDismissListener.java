/*
 * A click listener that closes the popup window it was given, whatever view was clicked.
 */
package com.common.ntesfeedback.activities;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements View.OnClickListener {
	final PopupWindow popupWindow;

	PopupDismissListener(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
	}
}
