package com.common.ntesfeedback.publicservice;

/**
 * The host's unread listener: it gets the number of staff replies not yet seen.
 */
public interface OnMessageListener {

	void onReceiveMsg(int count);
}
