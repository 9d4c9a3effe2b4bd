/*
 * Forwards a delivery report to the client event as the peer id, the message id bytes and a
 * status.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * A delivery report for a sent message (CinSocket.METHOD_REPLY, From = peer, h5 = message id,
 * h19 = status).
 */
public class CinReplyHandler {
	static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}

	public static void process(CinRequest request, CinTransaction trans) {
		// Reports lacking From or header 5 are dropped without an event.
		if (request.From != null && request.containsHeader((byte) 5)) {
			// A report without header 19 is passed on with status 0.
			long status = request.containsHeader((byte) 19) ? request.getHeader((byte) 19).getInt64() : 0;
			_client.getEvent().onReplyReceived(request.From.getInt64(), request.getHeader((byte) 5).getValue(), status);
		}
	}
}
