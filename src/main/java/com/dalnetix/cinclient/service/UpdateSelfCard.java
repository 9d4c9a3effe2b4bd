/*
 * Uploads the user's own card and reports the outcome to the Event4UpdateSelfCard given at
 * construction: the card's editable fields go as a message body, and the transaction's three
 * callbacks map to updateSelfCardOK or updateSelfCardFailed.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.entity.VisitingCard;
import com.dalnetix.cinclient.service.event.Event4UpdateSelfCard;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * Sends the user's own card: card method 15, event 4, the card message as body.
 */
public class UpdateSelfCard implements CinTransactionEvent {
	public static final byte Event_UpdateSelfCard = 4;
	static CinClient _client;
	private final Event4UpdateSelfCard event;

	public static void initialize(CinClient client) {
		_client = client;
	}

	public UpdateSelfCard(Event4UpdateSelfCard event) {
		// One listener per instance; every request sent through this object reports to it.
		this.event = event;
	}

	public void updateMyVisitingCard(VisitingCard card) {
		CinRequest req = new CinRequest((byte) 15);
		req.addHeader(new CinHeader((byte) 13, Event_UpdateSelfCard));
		// The body is the serialized message from VisitingCard.toMessage, so only the fields it
		// writes are sent.
		req.addBody(new CinBody(card.toMessage().toBytes()));
		_client.createTransaction(req, this).sendRequest();
	}

	@Override
	public void onResponseReceived(CinTransaction trans) {
		// Any code other than 0x80 counts as failure, the same outcome as a send failure or a
		// timeout.
		if (trans.response().isResponseCode((byte) 0x80)) {
			event.updateSelfCardOK();
		} else {
			event.updateSelfCardFailed();
		}
	}

	@Override
	public void onSendFailed(CinTransaction trans) {
		event.updateSelfCardFailed();
	}

	@Override
	public void onTimeout(CinTransaction trans) {
		event.updateSelfCardFailed();
	}
}
