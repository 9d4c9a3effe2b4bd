/*
 * Turns a pushed read notice into the client's read-reply event, carrying the peer id and the
 * message id bytes.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * The peer has read a message (method 4, From = peer, h5 = message id).
 */
public class CinReadReplyHandler {
	static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}

	public static void process(CinRequest request, CinTransaction trans) {
		// A request lacking From or header 5 raises no event and gets no reply from this method.
		if (request.From != null && request.containsHeader((byte) 5)) {
			_client.getEvent().onReadReplyReceived(request.From.getInt64(), request.getHeader((byte) 5).getValue());
		}
	}
}
