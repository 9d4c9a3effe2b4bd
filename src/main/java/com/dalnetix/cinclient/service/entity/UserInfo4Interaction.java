/*
 * Builds a search result by reading a profile message into a VisitingCard, which is kept
 * privately.
 */
package com.dalnetix.cinclient.service.entity;

import com.dalnetix.cintransaction.cinmessage.CinMessage;

/**
 * A user found by a search, read from the profile headers of the reply.
 */
public class UserInfo4Interaction {
	private VisitingCard card;

	public static UserInfo4Interaction getFromInfoFromLBS(CinMessage msg) {
		UserInfo4Interaction info = new UserInfo4Interaction();
		info.card = new VisitingCard(msg);
		return info;
	}
}
