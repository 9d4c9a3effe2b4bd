/*
 * A message kind marked with content type 80 that holds a ClientMessage, a message id and a raw
 * JSON string. Its Event4Message callbacks have empty bodies, so send results reported through
 * them change no status and notify nobody. The id, JSON text and ClientMessage are plain stored
 * values with accessors.
 */
package com.icbc.im.datastruct.message;

import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.Event4Message;
import com.icbc.im.datastruct.SessionBase;

public class MessageNotSupport extends MessageBase implements Event4Message{
	private ClientMessage mClientMessage;

	public void setMobileNo() {

	}
	public void sendFailed() {
		
	}
	public void sendOK(ClientMessage clientmessage, long l) {
		
	}
	public void onSendMessageFailedNeedPicVerify(ClientMessage clientmessage) {
		
	}
	public void onSendMessageFailedOverQuota(ClientMessage clientmessage) {
		
	}
	public void onSendMessageToBlackFriend(ClientMessage clientmessage,
			long l) {
		
	}

	public void setClientMessage(ClientMessage clientmessage){
		mClientMessage = clientmessage;
	}
	public ClientMessage getClientMessage(){
		return mClientMessage;
	}
	
	private String msgid;
	private String jsonString;

	/**
	 * @return the msgid
	 */
		public String getMsgid() {
			return msgid;
		}
	
		/**
		 * @param msgid the msgid to set
		 */
		public void setMsgid(String msgid) {
			this.msgid = msgid;
		}
		
		/**
		 * @return the jsonString
		 */
		public String getJsonString() {
			return jsonString;
		}
	
		/**
		 * @param jsonString the jsonString to set
		 */
		public void setJsonString(String jsonString) {
			this.jsonString = jsonString;
		}


		public MessageNotSupport(SessionBase sessionBase) {
			super(sessionBase);
			// Content type 80 distinguishes this kind from the other message classes, which use 1,
			// 15 and 20.
			setMessageContentType(80);
		}

}
