package com.common.ntesfeedback.activities;

import com.common.ntesfeedback.sendpicture.BitmapUtils;

/**
 * Loads the picked pictures for the preview off the UI thread, then sends message 1 so the
 * handler builds the preview. A picture that can't be read stays null.
 */
class LoadImagesTask implements Runnable {
	final AllImageActivity activity;

	LoadImagesTask(AllImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BitmapUtils.bitmaps.clear();
		for (String path : BitmapUtils.previewList) {
			BitmapUtils.bitmaps.add(BitmapUtils.loadBitmap(path));
		}
		activity.handler.sendEmptyMessage(1);
	}
}
