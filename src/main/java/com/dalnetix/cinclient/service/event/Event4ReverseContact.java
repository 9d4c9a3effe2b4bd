/*
 * Lookup callbacks: success, failure with code and reason, or still processing.
 */
package com.dalnetix.cinclient.service.event;


/**
 * Callbacks of a reverse contact lookup.
 */
public interface Event4ReverseContact {
	void findReverseContactOK();
	void findReverseContactFailed(byte code, String reason);
	void processing();
}
