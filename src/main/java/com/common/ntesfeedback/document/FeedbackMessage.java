/*
 * Holds one chat row that Jackson reads and writes through its getters and setters. User and staff
 * rows share the type and are told apart by isUser. A picture row keeps its decoded bitmap in
 * memory only, while imageUrl and url are what JSON carries.
 */
package com.common.ntesfeedback.document;

import android.graphics.Bitmap;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A chat row. sendStatus is 0 pending, 1 failed and 2 sent. An auto-response is either the FAQ
 * card (it carries autoResponseQuestions) or the answer to one of its questions.
 */
public class FeedbackMessage {

	private String msgId;
	private String message;
	private String createTime;
	private boolean isUser;
	private int sendStatus;
	private boolean sendPic;
	/**
	 * In memory only: JsonIgnore on both its getter and setter keeps the bitmap out of JSON in
	 * both directions.
	 */
	private Bitmap image;
	private String imageUrl;
	private String url;
	/**
	 * Public and read as a field, since it has only a setter; true both for the FAQ card and for
	 * the answer to one of its questions.
	 */
	public boolean isAutoResponse;
	private AutoReply[] autoResponseQuestions;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Named getIsUser rather than isUser, so the bean property, and with it the JSON key, is
	 * isUser.
	 */
	public boolean getIsUser() {
		return isUser;
	}

	public void setIsUser(boolean isUser) {
		this.isUser = isUser;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public boolean isSendPic() {
		return sendPic;
	}

	public void setSendPic(boolean sendPic) {
		this.sendPic = sendPic;
	}

	@JsonIgnore
	public Bitmap getImage() {
		return image;
	}

	@JsonIgnore
	public void setImage(Bitmap image) {
		this.image = image;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAutoResponse(boolean isAutoResponse) {
		this.isAutoResponse = isAutoResponse;
	}

	public AutoReply[] getAutoResponseQuestions() {
		return autoResponseQuestions;
	}

	public void setAutoResponseQuestions(AutoReply[] autoResponseQuestions) {
		this.autoResponseQuestions = autoResponseQuestions;
	}
}
