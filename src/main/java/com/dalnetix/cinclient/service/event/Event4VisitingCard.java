/*
 * Card fetch results: the user, the card and the caller's hint object, or the failed user id.
 */
package com.dalnetix.cinclient.service.event;

import com.dalnetix.cinclient.service.entity.VisitingCard;

/**
 * Callbacks of fetching a visiting card.
 */
public interface Event4VisitingCard {
	void takeVisitingCardOK(long userId, VisitingCard card, Object hint);
	void takeVisitingCardFailed(long userId);
}
