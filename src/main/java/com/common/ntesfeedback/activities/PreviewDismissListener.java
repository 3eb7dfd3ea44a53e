package com.common.ntesfeedback.activities;

import com.common.ntesfeedback.sendpicture.PreviewSendCallback;

/**
 * The preview's send button: sends the picks as the grid's send button does.
 */
class PreviewDismissListener implements PreviewSendCallback {
	final AllImageHandler handler;

	PreviewDismissListener(AllImageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onSend() {
		handler.activity.sendPictures();
	}
}
