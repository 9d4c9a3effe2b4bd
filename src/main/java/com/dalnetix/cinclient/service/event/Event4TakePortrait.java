/*
 * Portrait fetch results: the user, version and bytes, or the failed user.
 */
package com.dalnetix.cinclient.service.event;


/**
 * Callbacks of fetching a portrait.
 */
public interface Event4TakePortrait {
	void onTakePortraitOK(long userId, long version, byte[] portrait);
	void onTakePortraitFailed(long userId);
}
