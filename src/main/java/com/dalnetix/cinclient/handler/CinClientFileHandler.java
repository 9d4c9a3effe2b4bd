/*
 * Holds the client and user given to initialize in static fields shared by the whole class; it has
 * no processing method.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.CinUser;

/**
 * File transfer pushes. The app takes no files, so nothing is dispatched here.
 */
public class CinClientFileHandler {
	static CinClient _client;
	static CinUser _user;

	public static void initialize(CinClient client, CinUser user) {
		_client = client;
		_user = user;
	}
}
