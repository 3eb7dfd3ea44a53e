package com.common.ntesfeedback.activities;

import com.common.ntesfeedback.document.FeedbackMessage;

import java.util.Comparator;

/**
 * Orders messages by create time, oldest first. The "yyyy-MM-dd HH:mm:ss" text sorts as the time
 * does; a message without a time comes first.
 */
class MessageTimeComparator implements Comparator<FeedbackMessage> {

	@Override
	public int compare(FeedbackMessage lhs, FeedbackMessage rhs) {
		String left = lhs.getCreateTime() == null ? "" : lhs.getCreateTime();
		String right = rhs.getCreateTime() == null ? "" : rhs.getCreateTime();
		return left.compareTo(right);
	}
}
