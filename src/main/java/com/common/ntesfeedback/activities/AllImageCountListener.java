/*
 * Keeps the send button label in step with the selected-image count. A count of zero or less shows
 * the plain send text; a count of 3 shows that text followed by "(3)".
 */
package com.common.ntesfeedback.activities;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.sendpicture.SendCountListener;

class AllImageCountListener implements SendCountListener {
	final AllImageActivity activity;

    AllImageCountListener(AllImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCountChanged(int count) {
		if (count <=    0) {
			activity.sendButton.setText(R.string.send );
		} else {
			activity.sendButton.setText(activity.getString( R.string.send )+ "(" + count + ")" );
		}
	}
}
