package com.common.ntesfeedback.requests;

import com.common.ntesfeedback.document.FeedbackMessage;
import com.common.ntesfeedback.response.FeedbackSendResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Uploads the picture file of a picture message as the request body.
 */
public class UploadPictureRequest extends FeedbackRequest {

	private final File file;

	public UploadPictureRequest(FeedbackMessage message, File file) {
		super("upload", FeedbackSendResponse.class);
		this.file = file;
	}

	@Override
	byte[] body() throws IOException {
		return readAll(new FileInputStream(file));
	}
}
