/*
 * Only stores the client passed to initialize in a static field; it has no other behaviour.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;

/**
 * Discovery-platform notices. No job receives one, so nothing is dispatched here yet.
 */
public class CinDPNotify {
	static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}
}
