/*
 * Search callbacks; a failure carries a code and a reason.
 */
package com.dalnetix.cinclient.service.event;


/**
 * Callbacks of a precise search.
 */
public interface Event4PreciseSearch {
	void searchOK();
	void searchFailed(byte code, String reason);
}
