/*
 * Callbacks a voice recorder reports: start, stop and failure, loudness as a percentage, and
 * chunks of encoded AMR bytes.
 */
package com.icbc.im.media.voice;

public interface IVoiceChatRecorderEventListener {
	void onRecordingStarted();

	void onRecordingStopped();

	void onRecordingFailed();

	void onVoiceLevelNotify(int loudnessIn100PerCent);

	void onAmrBufferOutput(byte[] buf, int offset, int len);
}
