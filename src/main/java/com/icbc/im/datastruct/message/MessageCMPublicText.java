/*
 * Extends the public text message with text, server user id and result flag fields, and keeps the
 * ClientMessage it was sent as. Its content type is 16, and each of its six overridden callbacks
 * has an empty body, so send outcomes change nothing on this object.
 */
package com.icbc.im.datastruct.message;

import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.Event4Message;
import com.icbc.im.datastruct.SessionBase;

public class MessageCMPublicText extends MessagePublicText {
    

    public void setClientMessage(ClientMessage clientmessage) {
        this.mClientMessage = clientmessage;
    }

    public ClientMessage getClientMessage() {
      return mClientMessage;
    }
    
    private String text; 
    
    private String serverUserId; 
    
    private String resultFlag; 
    



    /**
     * Only stored and returned; no method here reads it.
     */
    private ClientMessage mClientMessage;

    public MessageCMPublicText(SessionBase session) {
        super(session);
        // Runs after super(session), so 16 replaces any content type the parent constructor set.
        setMessageContentType(16);
    }
    
    public String getText() {
        return text;
    }

    
    public void setText(String text) {
        this.text = text;
    }

    
    public String getServerUserId() {
        return serverUserId;
    }

    
    public void setServerUserId(String serverUserId) {
        this.serverUserId = serverUserId;
    }

    
    public String getResultFlag() {
        return resultFlag;
    }

    
    public void setResultFlag(String resultFlag) {
        this.resultFlag = resultFlag;
    }

    @Override
    public void sendFailed() {
        
    }

    @Override
    public void sendOK(ClientMessage M, long MessageUserTime) {
        
    }

    @Override
    public void setMobileNo() {
        
    }

    @Override
    public void onSendMessageToBlackFriend(ClientMessage M, long MessageUserTime) {
        
    }

    @Override
    public void onSendMessageFailedNeedPicVerify(ClientMessage M) {
        
    }

    @Override
    public void onSendMessageFailedOverQuota(ClientMessage M) {
        
    }
}
