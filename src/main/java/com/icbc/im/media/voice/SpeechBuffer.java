/*
 * Holds a slice of a short PCM array, or, when built with only a flag, a close marker whose buffer
 * stays null.
 */
package com.icbc.im.media.voice;

public class SpeechBuffer {
	short[] buffer;
	int offset;
	int len;
	boolean close;

	SpeechBuffer(boolean close) {
		this.close = close;
	}

	SpeechBuffer(final short[] buf, int offset, int len) {
		this.close = false;
		this.buffer = buf;
		this.offset = offset;
		this.len = len;
	}
}
