/*
 * Callbacks for a voice fetch: session registration result, clips with their offsets, then the
 * end.
 */
package com.dalnetix.cinclient.dialog;

/**
 * Progress of fetching a received voice clip.
 */
public interface Event4ReceiveVoice {
	void onReceiveClip(long offset, byte[] data);

	void onReceiveEnd();

	void onRegSessionOk();

	void onRegSessionFailed();
}
