/*
 * A text message marked with content type 1. It records send results reported through
 * Event4Message by copying the message id from its stored ClientMessage and setting status 2 on
 * success or 3 on failure. formatHaveRemindUserIds joins user ids into one comma-separated string.
 */
package com.icbc.im.datastruct.message;

import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.Event4Message;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.setting.DataFlowSetting;
import com.icbc.im.utils.IMLog;

import java.util.ArrayList;

public class MessageText extends MessageBase implements Event4Message{
	public MessageText(SessionBase sessionBase) {
		super(sessionBase);
		setMessageContentType(1);
	}

	private ClientMessage mClientMessage;
	
	public void setClientMessage(ClientMessage clientmessage){
		mClientMessage = clientmessage;
	}
	public ClientMessage getClientMessage(){
		return mClientMessage;
	}
	
	public void sendOK(ClientMessage clientmessage, long l) {
		IMLog.i("发送文本消息sendOK");
		// Reads the id from the stored mClientMessage rather than from the callback argument, so
		// setClientMessage must be called before the send result arrives.
		setMessageId(mClientMessage.getMessageId());
		setMessageStatus(2);
		if (l > 0) {
			setMessageTime(l);
		}
		statusChanged();
		IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener
				.statistics(DataFlowSetting.MsgType.text, true);
	}
	
	public void sendFailed() {
		IMLog.i("发送文本消息sendFailed");
		setMessageId(mClientMessage.getMessageId());
		setMessageStatus(3);
		statusChanged();
	}
	
	public void setMobileNo() {
		
	}
	public void onSendMessageFailedNeedPicVerify(ClientMessage clientmessage) {
		
	}
	public void onSendMessageFailedOverQuota(ClientMessage clientmessage) {
		
	}
	public void onSendMessageToBlackFriend(ClientMessage clientmessage, long l) {
		super.blockListMsgNotify(this, clientmessage);
	}
	
	/**
	 * 格式化@的用户ID为每个ID后都带上逗号分隔符格式的字符串
	 * @param userIds
	 * @return
	 */
	public String formatHaveRemindUserIds(ArrayList<Long> userIds){
		// A null list gives "". The substring step runs only when the text contains ';', which the
		// loop never writes, so [5, 7] gives "5,7," with the final comma kept.
		String userIdsStr = "";
		if (userIds != null) {
			// Each element is unboxed to long, so a null element throws NullPointerException.
			for (long uid : userIds) {
				userIdsStr += uid + ",";
			}
			if (userIdsStr.lastIndexOf(";") != -1) {
				userIdsStr = userIdsStr.substring(0, userIdsStr.length()-1);
			}
		}
		
		return userIdsStr;
	}
	
	
	    
}
