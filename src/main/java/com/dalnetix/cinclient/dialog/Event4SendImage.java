/*
 * Callbacks for the steps of sending an image: index, packages and thumbnail, each with OK and
 * Failed. Package callbacks carry the package index. The last three report the
 * picture-verification, over-quota and server-time outcomes.
 */
package com.dalnetix.cinclient.dialog;

public interface Event4SendImage {
    
    void onSendIndexOK(ClientImage msg, long repliedServerTime);
    void onSendPackageOK(ClientImage msg, int packIndex);
    void onSendThumbOK(ClientImage msg);
    
    void onSendIndexFailed(ClientImage msg);
    void onSendPackageFailed(ClientImage msg, int packIndex);
    void onSendThumbFailed(ClientImage msg);
    
    void onSendImageFailedNeedPicVerify(ClientImage msg);

    void onSendImageFailedOverQuota(ClientImage msg);
    
    void onSendMessageToBlackFriend(ClientImage msg, long serverTime);
}
