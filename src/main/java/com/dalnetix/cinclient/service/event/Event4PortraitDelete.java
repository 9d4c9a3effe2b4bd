/*
 * Success and failure callbacks of deleting a portrait.
 */
package com.dalnetix.cinclient.service.event;


/**
 * Callbacks of deleting a portrait.
 */
public interface Event4PortraitDelete {
	void onDelPortraitOK();
	void onDelPortraitFailed();
}
