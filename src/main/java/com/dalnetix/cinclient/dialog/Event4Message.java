/*
 * Outcome callbacks for a sent message. ClientVoice calls setMobileNo before a start, sendOK with
 * the server time (or -1) and sendFailed for its method-2 sends.
 */
package com.dalnetix.cinclient.dialog;

public interface Event4Message {

    void setMobileNo();
    void sendOK(ClientMessage msg, long serverTime);
    void sendFailed();
    
    void onSendMessageFailedNeedPicVerify(ClientMessage msg);

    void onSendMessageFailedOverQuota(ClientMessage msg);
    
    void onSendMessageToBlackFriend(ClientMessage msg, long serverTime);
}
