/*
 * Stores the client passed to initialize in a static field shared by all instances; nothing else.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;

/**
 * A service the app never calls; it only holds the client CinClient hands it.
 */
public class CinFile {
	static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}
}
