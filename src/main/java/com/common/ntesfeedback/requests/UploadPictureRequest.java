package com.common.ntesfeedback.requests;

import com.common.ntesfeedback.document.FeedbackMessage;
import com.common.ntesfeedback.response.FeedbackSendResponse;
import com.common.ntesfeedback.sendpicture.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Uploads the picture file of a picture message as the request body: while compression is on,
 * the smaller JPEG that BitmapUtils.compressToTempFile writes, else, or when it gives none, the
 * file itself. The message keeps the original path.
 */
public class UploadPictureRequest extends FeedbackRequest {

	private final File file;

	public UploadPictureRequest(FeedbackMessage message, File file) {
		super("upload", FeedbackSendResponse.class);
		this.file = file;
	}

	@Override
	byte[] body() throws IOException {
		File compressed = BitmapUtils.compressEnabled
				? BitmapUtils.compressToTempFile(file.getPath()) : null;
		if (compressed == null) {
			return readAll(new FileInputStream(file));
		}
		byte[] body = readAll(new FileInputStream(compressed));
		compressed.delete();
		return body;
	}
}
