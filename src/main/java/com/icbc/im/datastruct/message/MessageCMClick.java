/*
 * Represents an outgoing click-event message of content type 15 that carries an event code, a type
 * and a list of Eventdata, and handles the send outcome for the ClientMessage it went out as.
 * setClientMessage must run before either send callback, since both copy the message id from it.
 * sendOK looks up the stored MessageManagerAiservice message named by IMApp's CMAIMessageId, marks
 * its answers by IMApp's CMEventCode, saves it and passes it, not this message, to the owning
 * single-chat session's listener. sendFailed marks this message failed and passes it to the same
 * listener.
 */
package com.icbc.im.datastruct.message;

import android.content.SharedPreferences;

import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.Event4Message;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.setting.DataFlowSetting;
import com.icbc.im.utils.IMLog;

import java.util.ArrayList;

public class MessageCMClick extends MessageBase implements Event4Message {

    

    public void setClientMessage(ClientMessage clientmessage) {
        this.mClientMessage = clientmessage;
    }

    public ClientMessage getClientMessage() {
      return mClientMessage;
    }
    
    private ClientMessage mClientMessage;
    
    private ArrayList<Eventdata> eventdataList = new ArrayList<Eventdata>();
    
    private String type;
    
    private String eventcode; // 事件编码
    
    public MessageCMClick(SessionBase session) {
        super(session);
        setMessageContentType(15);
    }
    
    /**
     * Returns 0 when setEventdataList was given null, instead of throwing.
     */
    public long getEventdataListSize() {
        if(eventdataList == null) {
            return 0;
        }
        else {
            return eventdataList.size();
        }
    }
    
    public ArrayList<Eventdata> getEventdataList() {
        return eventdataList;
    }

    
    public void setEventdataList(ArrayList<Eventdata> eventdataList) {
        this.eventdataList = eventdataList;
    }
    
    public String getType() {
        return type;
    }

    
    public void setType(String type) {
        this.type = type;
    }

    
    public String getEventcode() {
        return eventcode;
    }

    
    public void setEventcode(String eventcode) {
        this.eventcode = eventcode;
    }
    
    @Override
    public void sendFailed() {
        IMLog.i("发送消息sendFailed");
        setMessageId( mClientMessage.getMessageId());
        setMessageStatus(3);  
        setMessageContent("发送消息sendFailed");
        SessionBase session = getOwnerSession();
        // The owner session must be a SessionSingle; any other type makes this cast throw
        // ClassCastException, which nothing here catches.
        SessionSingle SessionSingle = (SessionSingle) session;
        if (SessionSingle.getSessionSingleListener() != null) {
            SessionSingle.getSessionSingleListener().messageStatusChanged(this);
        }

    }
    
    @Override
    public void sendOK(ClientMessage M, long MessageUserTime) {
        IMLog.i("发送消息sendOK");
        setMessageId( mClientMessage.getMessageId());
        // The target id and code come from shared IMApp fields, not from this message's own
        // eventcode, so they must be set there before the send completes.
        String aimid = IMApp.getInstance().CMAIMessageId;
        String ecode = IMApp.getInstance().CMEventCode;
        SessionBase session;
        try {
            session = IMApp.getInstance().getSessionManager().findSessionSingleByUserId(M.getPeerId());
            MessageBase m = SessionAndMessageDAO.getInstance().queryMessages(aimid, session);
            // If the stored message is not a MessageManagerAiservice this cast throws, and the
            // catch below skips all remaining steps.
            MessageManagerAiservice AMS = (MessageManagerAiservice)m;
            // Example: code "2" with three answers sets transhuman "1" on each and writes
            // cmTipFlag true three times; a code outside "0", "1" and "2" leaves the answers
            // unchanged but still saves the message.
            for (int i=0; i< AMS.getAnswersListSize(); i++) {
                if ("0".equals(ecode)) {
                    AMS.getAnswersList().get(i).setFeedback("0");
                } 
                else if ("1".equals(ecode)) {
                    AMS.getAnswersList().get(i).setFeedback("1");
                }
                else if ("2".equals(ecode)) {
                    AMS.getAnswersList().get(i).setTranshuman("1");
                    SharedPreferences shareTipFlag = IMApp.getInstance().getApplicationContext().getSharedPreferences("tipFlagFile", IMApp.getInstance().getApplicationContext().MODE_PRIVATE);
                    SharedPreferences.Editor editTheme = shareTipFlag.edit();
                    editTheme.putBoolean("cmTipFlag", true); 
                    editTheme.commit();
                }
            }
            if (MessageUserTime>0) setMessageTime(MessageUserTime);
            // Status 2 goes on this click message, while the save and the listener call below use
            // the AI message.
            setMessageStatus(2);
            IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(DataFlowSetting.MsgType.text, true);
            
            SessionAndMessageDAO.getInstance().updateMessage(AMS);
            SessionBase mm = getOwnerSession();
            SessionSingle SessionSingle = (SessionSingle)mm;
            if (SessionSingle.getSessionSingleListener() != null) {
                SessionSingle.getSessionSingleListener().messageStatusChanged(AMS);
            }
            
        }catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    @Override
    public void setMobileNo() {
        
    }

    @Override
    public void onSendMessageToBlackFriend(ClientMessage messge, long messageUserTime) {
        
    }

    @Override
    public void onSendMessageFailedNeedPicVerify(ClientMessage M) {
        
    }

    @Override
    public void onSendMessageFailedOverQuota(ClientMessage M) {
        
    }
    
}
