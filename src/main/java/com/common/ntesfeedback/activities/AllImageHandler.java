/*
 * Handles messages posted for the image picker activity. What 1 inflates the preview layout and
 * builds a PreviewDialog on the preview button, with a PreviewDismissListener wrapping this
 * handler. What 0 shows a toast about the nine-picture limit, and any other value is ignored.
 */
package com.common.ntesfeedback.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.sendpicture.PreviewDialog;

import plugin.feedback.ToastUtil;

class AllImageHandler extends Handler {
	final AllImageActivity activity;

    AllImageHandler(AllImageActivity activity) {
		this.activity = activity;
	}
	
	@Override  
	public void handleMessage(Message msg) {   
		switch (msg.what) {
		case 1:
			View previewView = View.inflate(activity,
					R.layout.activity_image_preview, null);
			activity.previewDialog = new PreviewDialog(
					activity, activity.previewButton, previewView,
					new PreviewDismissListener(this));
			break;
		case 0:
			ToastUtil.show(activity, "最多选择9张图片");
		}
		super.handleMessage(msg); 
	}  
}
