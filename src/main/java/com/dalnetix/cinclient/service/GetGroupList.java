/*
 * Requests the ids of the user's groups and hands them to the subclass: get builds the request,
 * the transaction reports back to this same object, and each of its three callbacks ends in either
 * getGroupListOK or getGroupListFailed.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the ids of the groups the user belongs to: group method 16, event 5; the reply holds
 * one h22 header per group id.
 */
public abstract class GetGroupList implements CinTransactionEvent {
	public static final byte Event_GetGroupList = 5;
	static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}

	public void get() {
		CinRequest req = new CinRequest((byte) 16);
		req.addHeader(new CinHeader((byte) 13, Event_GetGroupList));
		// initialize must have set the static client first; the transaction calls back into this
		// object.
		_client.createTransaction(req, this).sendRequest();
	}

	public abstract void getGroupListOK(List<Long> groupIds);

	public abstract void getGroupListFailed();

	@Override
	public void onResponseReceived(CinTransaction trans) {
		// Only response code 0x80 counts as success; each h22 header's value is then read as a
		// 64-bit group id.
		if (trans.response().isResponseCode((byte) 0x80)) {
			List<Long> ids = new ArrayList<Long>();
			for (CinHeader h : trans.response().getHeaders((byte) 22)) {
				ids.add(h.getInt64());
			}
			getGroupListOK(ids);
		} else {
			getGroupListFailed();
		}
	}

	@Override
	public void onSendFailed(CinTransaction trans) {
		// A send failure is reported the same way as a failed reply, so the subclass cannot tell
		// them apart.
		getGroupListFailed();
	}

	@Override
	public void onTimeout(CinTransaction trans) {
		// A timeout also ends in getGroupListFailed, like a send failure or a failed reply.
		getGroupListFailed();
	}
}
