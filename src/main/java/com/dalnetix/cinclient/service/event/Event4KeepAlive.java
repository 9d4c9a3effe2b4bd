/*
 * Success and failure callbacks of a keepalive.
 */
package com.dalnetix.cinclient.service.event;


/**
 * Callbacks of a keepalive.
 */
public interface Event4KeepAlive {
	void onKeepAliveOK();
	void onKeepAliveFailed();
}
