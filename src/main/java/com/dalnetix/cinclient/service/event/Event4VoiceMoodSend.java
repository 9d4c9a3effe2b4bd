/*
 * Adds delete results to the voice-sending callbacks it extends.
 */
package com.dalnetix.cinclient.service.event;

import com.dalnetix.cinclient.dialog.Event4SendVoice;

/**
 * Callbacks of sending a voice mood.
 */
public interface Event4VoiceMoodSend extends Event4SendVoice {
	void onDeleteOK();
	void onDeleteFailed();
}
