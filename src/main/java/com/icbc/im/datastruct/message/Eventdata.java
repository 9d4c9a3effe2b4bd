/*
 * Plain holder for a message id and a question id, each read and written through its own getter
 * and setter.
 */
package com.icbc.im.datastruct.message;

public class Eventdata {
	private String msgid;
	private String questionid;
	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}
}
