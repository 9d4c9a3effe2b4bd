/*
 * Searches public accounts and fetches their cards through one shared set of transaction
 * callbacks. Both kinds of request report back to this object, which tells them apart by the
 * request method (26 is a search, anything else a card fetch) and forwards to the subclass's
 * abstract callbacks. An object the caller passes with a card fetch rides on the transaction as
 * its state object and comes back with the card, so several fetches can be in flight and still be
 * matched. The static client must be initialized before any request is made.
 */
package com.dalnetix.cinclient.service.publicaccount;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.ArrayList;

/**
 * Public account search (method 26, h23 keywords; one RobotCard message per reply body) and card
 * fetch (card method 15, event 3, h2 id, h21 known version; reply h21 version, body the card).
 */
public abstract class PublicAccountManager implements CinTransactionEvent {
	public static final byte Event_TakePublicAccountCard = 3;
	static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}

	public void searchPublicAccount(String keywords) {
		CinRequest req = new CinRequest((byte) 26);
		req.addHeader(new CinHeader((byte) 23, keywords));
		_client.createTransaction(req, this).sendRequest();
	}

	public void takePublicAccountCard(long userId, long cardVersion) {
		// No caller object here, so onTakePublicAccountCardOK will see null as its last argument.
		sendTakePublicAccountCard(userId, cardVersion, null);
	}

	public void takePublicAccountCard(long userId, long cardVersion, Object obj) {
		sendTakePublicAccountCard(userId, cardVersion, obj);
	}

	/** Not through the overridable three-argument form: a subclass guarding both forms would see its own guard. */
	private void sendTakePublicAccountCard(long userId, long cardVersion, Object obj) {
		CinRequest req = new CinRequest((byte) 15);
		req.addHeader(new CinHeader((byte) 13, Event_TakePublicAccountCard));
		req.addHeader(new CinHeader((byte) 2, userId));
		req.addHeader(new CinHeader((byte) 21, cardVersion));
		CinTransaction trans = _client.createTransaction(req, this);
		// The state object stays with this transaction until the reply, and onResponseReceived
		// reads it back with getStateObject.
		trans.setStateObject(obj);
		trans.sendRequest();
	}

	public abstract void onSearchPublicAccountOK(ArrayList<RobotCard> publicAccountList);

	public abstract void onSearchPublicAccountFailed();

	public abstract void onTakePublicAccountCardOK(long cardVersion, RobotCard robotCard, Object obj);

	public abstract void onTakePublicAccountCardFailed(long userId);

	@Override
	public void onResponseReceived(CinTransaction trans) {
		// Only 0x80 counts as success, for either kind of request.
		boolean ok = trans.response().isResponseCode((byte) 0x80);
		if (trans.request().isMethod((byte) 26)) {
			if (!ok) {
				onSearchPublicAccountFailed();
				return;
			}
			ArrayList<RobotCard> list = new ArrayList<RobotCard>();
			for (CinBody body : trans.response().getBodys()) {
				// Each reply body is parsed as a separate message and becomes one card, in body
				// order.
				list.add(new RobotCard(CinMessageReader.parse(body.getValue())));
			}
			onSearchPublicAccountOK(list);
		} else if (ok && trans.response().getBody() != null) {
			// A reply without an h21 header yields version 0.
			long version = trans.response().containsHeader((byte) 21) ? trans.response().getHeader((byte) 21).getInt64() : 0;
			RobotCard card = new RobotCard(CinMessageReader.parse(trans.response().getBody().getValue()));
			onTakePublicAccountCardOK(version, card, trans.getStateObject());
		} else {
			onTakePublicAccountCardFailed(trans.request().To.getInt64());
		}
	}

	@Override
	public void onSendFailed(CinTransaction trans) {
		fail(trans);
	}

	@Override
	public void onTimeout(CinTransaction trans) {
		fail(trans);
	}

	/**
	 * Send failures and timeouts go to the same failure callback as a failed reply of that kind,
	 * again picked by request method.
	 */
	private void fail(CinTransaction trans) {
		if (trans.request().isMethod((byte) 26)) {
			onSearchPublicAccountFailed();
		} else {
			onTakePublicAccountCardFailed(trans.request().To.getInt64());
		}
	}
}
