/*
 * Success and failure callbacks for updating the user's own card.
 */
package com.dalnetix.cinclient.service.event;


/**
 * Callbacks of updating the own card.
 */
public interface Event4UpdateSelfCard {
	void updateSelfCardOK();
	void updateSelfCardFailed();
}
