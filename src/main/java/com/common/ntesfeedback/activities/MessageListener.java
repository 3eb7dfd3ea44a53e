package com.common.ntesfeedback.activities;

import com.common.ntesfeedback.document.FeedbackMessage;

import java.util.List;

/**
 * Hears what polling brings: the new staff replies, and the unread count.
 */
public interface MessageListener {

	void onMessagesReceived(List<FeedbackMessage> messages);

	default void onUnreadCount(int count) {
	}
}
