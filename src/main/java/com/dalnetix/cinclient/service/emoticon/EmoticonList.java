/*
 * Stores the client passed to initialize in a static field shared by all instances; it does
 * nothing else.
 */
package com.dalnetix.cinclient.service.emoticon;

import com.dalnetix.cinclient.CinClient;

/**
 * A service the app never calls; it only holds the client CinClient hands it.
 */
public class EmoticonList {
	static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}
}
