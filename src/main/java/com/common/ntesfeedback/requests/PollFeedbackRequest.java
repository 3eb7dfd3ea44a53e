package com.common.ntesfeedback.requests;

import com.common.ntesfeedback.response.FeedbackGetMessageResponse;

/**
 * Asks for the staff replies after lastMsgId, or for all of them without one.
 */
public class PollFeedbackRequest extends FeedbackRequest {

	public PollFeedbackRequest() {
		this(null);
	}

	public PollFeedbackRequest(String lastMsgId) {
		super("poll", FeedbackGetMessageResponse.class);
		params.put("lastMsgId", lastMsgId);
	}
}
