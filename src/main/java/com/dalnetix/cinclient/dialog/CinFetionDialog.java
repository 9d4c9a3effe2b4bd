/*
 * A dialog subtype whose instances share one static client, which is set through initialize.
 */
package com.dalnetix.cinclient.dialog;

import com.dalnetix.cinclient.CinClient;

/**
 * A dialog reached over the alternate route (h21 = 2).
 */
public class CinFetionDialog extends CinDialog {
	static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}

	public CinFetionDialog(long userId, Event4Dialog callback) {
		super(userId, callback);
	}
}
