/*
 * A notification message, marked with content type 20, that holds an id and a notify type and can
 * save new content through the SessionAndMessageDAO singleton.
 */
package com.icbc.im.datastruct.message;

import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.SessionBase;

public class MessageNotify extends MessageBase{
	long mId;
	private int notifyType = 0;
	public MessageNotify(SessionBase sessionBase) {
		super(sessionBase);
		setMessageContentType(20);
	}

	public void setId(long id) {
		mId = id;
		
	}
	

	public long getId() {
		return mId;
	}

	public int getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(int type) {
		notifyType = type;
	}

	/**更新消息内容并保存到数据库
	 * 
	 */
	public void uploadContent(String content){
		// The content is set before the update call so that the stored record carries the new
		// text.
		setMessageContent(content);	
    	SessionAndMessageDAO.getInstance().updateMessage(this);
	}
	
}
