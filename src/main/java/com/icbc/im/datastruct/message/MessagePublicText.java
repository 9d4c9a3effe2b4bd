/*
 * Carries one outgoing public-text message and records how its delivery ended. The send layer
 * reports back through the Event4Message callbacks. sendOK sets the inherited message status to 2
 * and sendFailed sets it to 3. The callbacks for blacklisted peers, picture verification and
 * quota, and setMobileNo, leave the status as it was. The fields are plain properties set before
 * sending, and nothing here checks them.
 */
package com.icbc.im.datastruct.message;

import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.Event4Message;
import com.icbc.im.datastruct.SessionBase;

/**
 * A public-text message: the text sent to a robot or public account, with the client type,
 * client version and OS type that SessionBase.publicTextMessageToByteArray writes out.
 */
public class MessagePublicText extends MessageBase implements Event4Message {

    private String text;
    private String clientType;
    private String clientVersion;
    private String osType;
    /**
     * The library message this object was sent as; the send callbacks receive their own
     * ClientMessage and neither read nor replace this field.
     */
    private ClientMessage mClientMessage;

    public MessagePublicText(SessionBase session) {
        super(session);
    }

    public void setClientMessage(ClientMessage clientmessage) { this.mClientMessage = clientmessage; }
    public ClientMessage getClientMessage() { return mClientMessage; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getClientType() { return clientType; }
    public void setClientType(String clientType) { this.clientType = clientType; }
    public String getClientVersion() { return clientVersion; }
    public void setClientVersion(String clientVersion) { this.clientVersion = clientVersion; }
    public String getOsType() { return osType; }
    public void setOsType(String osType) { this.osType = osType; }

    @Override
    public void sendFailed() {
        setMessageStatus(3);
    }

    @Override
    public void sendOK(ClientMessage M, long MessageUserTime) {
        setMessageStatus(2);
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
