/*
 * Lives for one camera round trip. It launches the capture on create, saves the returned bitmap
 * into the cache directory and broadcasts its path, then finishes whether or not a photo came
 * back.
 */
package com.common.ntesfeedback.picturecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.common.ntesfeedback.activities.ServiceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import plugin.feedback.Logger;

/**
 * Takes a photo with the camera app, saves it as a JPEG file and hands its path to the service
 * screen through the sendCameraPic broadcast ("mImagePath"), for this app only.
 */
public class CircleImageCropActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start, so an activity recreated while the camera is open waits for the
		// pending result instead of launching it twice.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without an output file, the capture returns a small bitmap in the data extra. A cancel
		// or a missing extra gives null and skips saving.
		Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
				? (Bitmap) data.getExtras().get("data") : null;
		if (photo != null) {
			try {
				// The current time in the name keeps each saved photo's file distinct.
				File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				Intent intent = new Intent(ServiceActivity.sendCameraPicAction);
				intent.putExtra("mImagePath", file.getAbsolutePath());
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			} catch (IOException e) {
				Logger.error("CircleImageCropActivity", e.toString());
			}
		}
		finish();
	}
}
