/*
 * Plain data object for one chat record, with one field per message column and no logic of its
 * own; fields left unset stay 0 or null.
 */
package com.icbc.im.ui.activity.chatrecord;

/**
 * One chat record as ChatRecordModelDAO reads it from a message row and ChatRecordUtils
 * reads and writes it as JSON (Gson field names).
 */
public class ChatRecordModel {
	/**
	 * Gson uses these field names as the JSON keys, so renaming a field changes the stored JSON
	 * and stops older records from filling it; a key missing on read leaves the field at its
	 * default.
	 */
	private String messageId;
	private long messageFrom;
	private long messageTo;
	/**
	 * Stored as a raw int, like messageType and messageStatus; this class gives the numbers no
	 * meaning and accepts any value.
	 */
	private int messageDirection;
	private int messageType;
	/**
	 * Kept as a string, so whatever text the row holds passes through unchanged.
	 */
	private String messageBusiness;
	private String messageContent;
	private String messageAttachment;
	private int messageStatus;
	private long sendTime;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public long getMessageFrom() {
		return messageFrom;
	}

	public void setMessageFrom(long messageFrom) {
		this.messageFrom = messageFrom;
	}

	public long getMessageTo() {
		return messageTo;
	}

	public void setMessageTo(long messageTo) {
		this.messageTo = messageTo;
	}

	public int getMessageDirection() {
		return messageDirection;
	}

	public void setMessageDirection(int messageDirection) {
		this.messageDirection = messageDirection;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessageBusiness() {
		return messageBusiness;
	}

	public void setMessageBusiness(String messageBusiness) {
		this.messageBusiness = messageBusiness;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getMessageAttachment() {
		return messageAttachment;
	}

	public void setMessageAttachment(String messageAttachment) {
		this.messageAttachment = messageAttachment;
	}

	public int getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(int messageStatus) {
		this.messageStatus = messageStatus;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
}
