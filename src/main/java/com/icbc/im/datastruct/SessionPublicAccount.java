/*
 * A single-chat session used for public accounts. The constructor tags it with session type 3, and
 * the send and receive overrides only delegate to SessionSingle. recvMessageNotifyDeal builds an
 * incoming notify message, stores it, moves its session to the top and informs the listener.
 */
package com.icbc.im.datastruct;

import com.dalnetix.cinclient.dialog.ClientMessage;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.message.Eventdata;
import com.icbc.im.datastruct.message.MessageClick;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.datastruct.message.MessageNotify;
import com.icbc.im.datastruct.message.MessageText;
import com.icbc.im.datastruct.message.MessageVoice;

import java.util.ArrayList;

public class SessionPublicAccount extends SessionSingle{
	public String mName;
	
	public SessionPublicAccount(){
		this.setSessionType(3);
	}

	@Override
	public MessageText sendTextMessage(String imContent) {
		return super.sendTextMessage(imContent);
	}

	@Override
	public MessageImage sendImageMessage(String imagePath, String thumbnailPath, byte[] thumbnail, String imageKey) {
		return super.sendImageMessage(imagePath, thumbnailPath, thumbnail, imageKey);
	}

	@Override
	public MessageVoice sendVoiceMessage(long mode,long frameSize,String shortUrl) {
		return super.sendVoiceMessage(mode,frameSize,shortUrl);
	}

	@Override
	public MessageClick sendClickMessage(String msgtype,
			String eventCode, ArrayList<Eventdata> eventDataList,byte AIMessageId[]) {
		return super.sendClickMessage(msgtype,
				  eventCode, eventDataList,AIMessageId);

	}

	@Override
	public MessageICBCLinkMessage sendICBCLinkMessage(String title,
			String description, String picUrl,String imageThumbData, String url,
			String type, String businessType, String businessData) {
		return super.sendICBCLinkMessage(title, description, picUrl,
				imageThumbData, url, type, businessType, businessData);
	}


	@Override
	public void onICBCMessageReceived(ClientMessage msg, String from,
			byte[] buffer) {
		
		super.onICBCMessageReceived(msg, from, buffer);
	}
	@Override
	public MessageNotify recvMessageNotifyDeal(String Content,SessionBase publicSesison){
		MessageNotify message = new MessageNotify(publicSesison);
		message.setMessageTime(System.currentTimeMillis());
		message.setMessageFrom(this.getUserId());
		message.setMessageTo(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
		message.setMessageContent(Content);
		message.setMessageDirection(2);
		message.setMessageStatus(5);
		publicSesison.addMessage(message, true);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(
				publicSesison);
         if (sessionSingleListener != null) {
             sessionSingleListener.receiveMessage(message);
         }
		return message;
	}
}
