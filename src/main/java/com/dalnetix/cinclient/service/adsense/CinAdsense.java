/*
 * Receives the result of an adsense transaction and forwards it to an Event4Adsense listener. On
 * response code -128 it reads a version from header 21 and decodes each response body into an
 * AdPositionInfo. Any other code, a send failure or a timeout ends in getAdsenseInfoFailed. The
 * client is shared and set through the static initialize.
 */
package com.dalnetix.cinclient.service.adsense;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;

import java.util.LinkedList;

public class CinAdsense implements CinTransactionEvent {
	/**
	 * Static, so every instance uses the client passed to the most recent initialize call.
	 */
	protected static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}
	long adsenseVersion;
	/**
	 * Must be called before any callback runs, since every result path calls through event.
	 */
	public void setEvent(Event4Adsense event) {
		this.event=event;
	}
	private Event4Adsense event;
	@Override
	public void onResponseReceived(CinTransaction trans) {
		if (trans.response().isResponseCode((byte) -128)) {
			long version=trans.response().getHeader((byte) 21).getInt64();
			LinkedList<AdPositionInfo> list = new LinkedList<AdPositionInfo>();
			for (CinBody body : trans.response().getBodys()) {
				list.add(new AdPositionInfo(CinMessageReader.parse(body.getValue())));
			}
			event.getAdsenseInfoOK(version,list);
		} else {
			onSendFailed(trans);
		}

	}

	@Override
	public void onSendFailed(CinTransaction trans) {
		// Reports the stored adsenseVersion field, not a version taken from the response.
		event.getAdsenseInfoFailed(adsenseVersion);
	}

	@Override
	public void onTimeout(CinTransaction trans) {
		onSendFailed(trans);
	}

}
