package com.common.ntesfeedback.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.io.File;
import java.io.IOException;

import plugin.feedback.Logger;

/**
 * Receives camera-capture broadcasts and passes the "mImagePath" extra, when it names a file in
 * the cache folder, to the activity as a picture message.
 */
class ServiceActivityReceiver extends BroadcastReceiver {
	final ServiceActivity activity;

    ServiceActivityReceiver(ServiceActivity activity) {
		this.activity = activity;
	}
	
	public void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ServiceActivity.sendCameraPicAction);
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(this, filter);
		}
	}
	
	public void unregister() {
		activity.unregisterReceiver(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(ServiceActivity.sendCameraPicAction)) {
			String photoPath = intent.getStringExtra("mImagePath");
			// Only a photo in the cache folder, where CircleImageCropActivity saves it, is sent.
			try {
				if (photoPath != null && activity.getCacheDir().getCanonicalFile()
						.equals(new File(photoPath).getCanonicalFile().getParentFile())) {
					activity.sendPictureMessage(photoPath);
				}
			} catch (IOException e) {
				Logger.error("ServiceActivityReceiver", e.toString());
			}
		}
	}
}
