/*
 * Sends a list of mobile numbers in one request and collects the matching users from the response.
 * matchingContactBook puts one number in each request body. The response is decoded body by body
 * into UrapportBuddy results, after which the subclass's matchingOK or matchingFailed is called.
 * The client comes from the static initialize, which must run before any request is sent.
 */
package com.dalnetix.cinclient.service.contact;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.LinkedList;
import java.util.List;

public abstract class ContactMatching implements CinTransactionEvent {

	protected static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}

	public ContactMatching() {

	}

	public ContactMatching(List<Long> mobileNos) {
		this.mobileNos = mobileNos;
	}

	/**
	 * mobileNos must be set, either by the constructor or by setMobileNos, before this is called.
	 * The transaction reports its result back to this object.
	 */
	public void matchingContactBook() {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13,
				(byte) 21));
		// one reusable body message; its mobile number header is overwritten per entry
		CinMessage msg = new CinMessage((byte) 1);
		msg.addHeader(new CinHeader((byte) 1));
		// Setting the header and then calling toBytes in each iteration makes every body carry its
		// own number, in list order.
		for (long mobileNo : mobileNos) {
			msg.getHeader((byte) 1).setInt64(mobileNo);
			req.addBody(msg.toBytes());
		}
		_client.createTransaction(req, this).sendRequest();
	}

	List<UrapportBuddy> matchingResults;

	public List<UrapportBuddy> getMatchingResults() {
		return this.matchingResults;
	}

	List<Long> mobileNos;

	public void setMobileNos(List<Long> _mobileNos) {
		this.mobileNos = _mobileNos;
	}

	@Override
	public void onResponseReceived(CinTransaction trans) {
		if (trans.response().isResponseCode((byte) -128)) {
			// A new list replaces any earlier results, so getMatchingResults returns null until
			// the first success and afterwards returns the latest results.
			matchingResults = new LinkedList<UrapportBuddy>();
			for (CinBody body : trans.response().getBodys()) {
				CinMessage msg = CinMessageReader.parse(body.getValue());
				matchingResults.add(new UrapportBuddy(msg));
			}
			matchingOK();
		} else {
			String message = trans.response().getBody() == null ? null : trans
					.response().getBody().getString();
			matchingFailed(trans.response().getStatusCode(), message);
		}
	}

	@Override
	public void onSendFailed(CinTransaction transaction) {
		// A send failure and a timeout both report code 0 with no description.
		matchingFailed((byte) 0, null);
	}

	@Override
	public void onTimeout(CinTransaction trans) {
		onSendFailed(trans);
	}

	public abstract void matchingOK();

	public abstract void matchingFailed(byte code, String description);
}
