/*
 * Raises the client's typing event with the peer id taken from From.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * The peer is typing (method 12, From = peer).
 */
public class CinTypingHandler {
	static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}

	public static void process(CinRequest request, CinTransaction trans) {
		// A request with no From raises no event.
		if (request.From != null) {
			_client.getEvent().onTypingReceived(request.From.getInt64());
		}
	}
}
