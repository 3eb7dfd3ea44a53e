/*
 * Sends only the message text as a query parameter, alongside the shared product and user fields,
 * and parses the reply as a FeedbackSendResponse.
 */
package com.common.ntesfeedback.requests;

import com.common.ntesfeedback.document.FeedbackMessage;
import com.common.ntesfeedback.response.FeedbackSendResponse;

/**
 * Sends the user's text message.
 */
public class SendFeedbackRequest extends FeedbackRequest {

	public SendFeedbackRequest(FeedbackMessage message) {
		super("send", FeedbackSendResponse.class);
		params.put("message", message.getMessage());
	}
}
