/*
 * Callbacks ClientVoice raises for its start, clip and end requests. The last three fire only when
 * a start or attachment-start response reports a failure.
 */
package com.dalnetix.cinclient.dialog;

public interface Event4SendVoice {
    
    void onSendStartOk();
    void onSendClipOk();
    void onSendEndOk();
    
    void onSendStartFailed();
    void onSendClipFailed();
    void onSendEndFailed();
    
    void onSendVoiceFailedNeedPicVerify(ClientVoice msg);
    
    void onSendVoiceFailedOverQuota(ClientVoice msg);
    
    void onSendMessageToBlackFriend(ClientVoice msg, long serverTime);

}
