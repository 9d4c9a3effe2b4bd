/*
 * Callbacks for content arriving in a dialog, one method per kind of content. Each gets the
 * ClientMessage, or the ClientFile, ClientImage or ClientVoice built for it, plus any extra data
 * the kind carries, such as rich-text HTML, emoticon bytes or coordinates.
 */
package com.dalnetix.cinclient.dialog;

public interface Event4Dialog {
    
    void onMessageReceived(ClientMessage msg);
    
    void onRichTextMessageReceived(ClientMessage msg, String html);
    
    void onICBCMessageReceived(ClientMessage msg, String icbcUrl, byte[] icbcData);

    void onFileReceived(ClientFile file);
    void onImageReceived(ClientImage image);
    void onScratchCardImageReceived(ClientImage image);
    void onVideoFileReceived(ClientFile file);
    void onVoiceReceived(ClientVoice voice);

    /**
     * These overloads are told apart by the attachment's type: file, voice or image, with a
     * scratch-card flag for images.
     */
    void onMultipleMessageReceived(ClientMessage msg, ClientFile file);
    
    void onMultipleMessageReceived(ClientMessage msg, ClientVoice voice);
    
    void onMultipleMessageReceived(ClientMessage msg, ClientImage image, boolean isScratchCard);
    
    void onMultipleMessageVideoReceived(ClientMessage msg, ClientFile file);
    
    /**
     * Coordinates arrive as long values, not floating point.
     */
    void onLoactionMessageReceived(ClientMessage msg, long longitude, long latitude);
    
    void onEmoticonReceived(ClientMessage msg, byte[] buffer);
    
    void onKissMessageReceived(ClientMessage msg);
    void onCardMessageReceived(ClientMessage msg, long peerId, String peerName, String peerPortraitUrl);
}
