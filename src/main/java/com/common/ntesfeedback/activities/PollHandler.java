/*
 * Runs on the main looper, so each poll tick asks the controller for new messages on the UI
 * thread; other message codes are ignored.
 */
package com.common.ntesfeedback.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message what=1 is the poll tick.
 */
class PollHandler extends Handler {
	final FeedbackController controller;

	PollHandler(FeedbackController controller) {
		super(Looper.getMainLooper());
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			controller.requestMessages();
		}
	}
}
