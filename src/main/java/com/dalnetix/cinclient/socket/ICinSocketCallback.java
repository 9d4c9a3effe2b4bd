/*
 * Callbacks through which a socket reports connection state and the byte count of each frame.
 */
package com.dalnetix.cinclient.socket;

/**
 * Connection events of a CinSocket; the last two report the bytes of each frame sent or received.
 */
public interface ICinSocketCallback {
	void onconnected();

	void connectFailed();

	void disconnected();

	void onSendBack(int bytes);

	void onRecvBack(int bytes);
}
