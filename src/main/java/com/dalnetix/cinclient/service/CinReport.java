/*
 * Sends client reports as method-25 requests: crash info, hardware details, function points and ad
 * info, marked by event byte 1 to 4 in header 13. Results come back to this object, which maps the
 * event byte to the matching abstract OK or Failed hook that a subclass implements. Response code
 * -128 takes the OK path; any other code, a send failure or a timeout goes to the Failed hook.
 * initialize must run before any instance is constructed, because the constructor reads the client
 * version.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.adsense.CinAdInfo;
import com.dalnetix.cinclient.service.entity.FunctionPoint;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.List;

public abstract class CinReport implements CinTransactionEvent {
	protected static CinClient _client;
	/**
	 * Captured once at construction and sent in header 21 of every report.
	 */
	String clientVersion;
	/**
	 * Holds the list from the latest reportADInfo so the event-4 hooks can hand it back; a second
	 * call before the first completes replaces it.
	 */
	List<CinAdInfo> adInfos;
	/**
	 * Sent in header 10 for hardware, function-point and ad reports; crash reports use header 10
	 * for the network type instead.
	 */
	int clientType = 2;

	public CinReport() {
		clientVersion = _client.getClientVersion();
	}

	public static void initialize(CinClient client) {
		_client = client;
	}

	public abstract void reportCrashOk();

	public abstract void reportCrashFailed();

	/**
	 * The signal strength goes in header 22 and the crash text as the body.
	 */
	public void reportCrash(String carrierSIM, String networkType, int dbm, String crashInfo) {
		CinRequest req = new CinRequest((byte) 25);
		req.addHeader(new CinHeader((byte) 13, (byte) 1));
		req.addHeader(new CinHeader((byte) 21, clientVersion));
		req.addHeader(new CinHeader((byte) 18, carrierSIM));
		req.addHeader(new CinHeader((byte) 10, networkType));
		req.addHeader(new CinHeader((byte) 22, dbm));
		req.addBody(new CinBody(crashInfo));
		_client.createTransaction(req, this).sendRequest();
	}

	public abstract void reportHardwareOk();

	public abstract void reportHardwareFailed();

	/**
	 * Model, OS and screen size are always sent in a nested message; IMEI, operator, network and
	 * brand are added only when non-null.
	 */
	public void reportHardware(String brand, String model, String os, String screenSize, String imei, String operator, String network) {
		CinRequest req = new CinRequest((byte) 25);
		req.addHeader(new CinHeader((byte) 13, (byte) 2));
		req.addHeader(new CinHeader((byte) 10, clientType));
		req.addHeader(new CinHeader((byte) 21, clientVersion));

		CinMessage msg = new CinMessage((byte) 1);
		msg.addHeader(new CinHeader((byte) 1, model));
		msg.addHeader(new CinHeader((byte) 2, os));
		msg.addHeader(new CinHeader((byte) 3, screenSize));
		if (imei != null)
			msg.addHeader(new CinHeader((byte) 4, imei));
		if (operator != null)
			msg.addHeader(new CinHeader((byte) 5, operator));
		if (network != null)
			msg.addHeader(new CinHeader((byte) 6, network));
		if (brand != null)
			msg.addHeader(new CinHeader((byte) 7, brand));
		req.addBody(msg.toBytes());

		_client.createTransaction(req, this).sendRequest();
	}

	/**
	 * Sends just the three required fields, with brand and the other optional values left null.
	 */
	public void reportHardware(String model, String os, String screenSize) {
		reportHardware(null,model, os, screenSize, null, null, null);
	}

	public abstract void sendFunctionPointOK();

	public abstract void sendFunctionPointFailed();

	/**
	 * Adds one body per function point, so an empty list sends a request with no body.
	 */
	public void reportFunctionPoint(List<FunctionPoint> list) {
		CinRequest req = new CinRequest((byte) 25);
		req.addHeader(new CinHeader((byte) 13, (byte) 3));
		req.addHeader(new CinHeader((byte) 10, clientType));
		req.addHeader(new CinHeader((byte) 21, clientVersion));
		for (FunctionPoint fp : list) {
			req.addBody(fp.toBytes());
		}
		_client.createTransaction(req, this).sendRequest();
	}

	public abstract void sendAdInfoOk(List<CinAdInfo> adInfos);

	public abstract void sendAdInfoFailed(List<CinAdInfo> adInfos);

	/**
	 * Each ad entry becomes its own body, in list order.
	 */
	public void reportADInfo(String ipAddress, long phoneNum, List<CinAdInfo> adInfos) {
		this.adInfos = adInfos;
		CinRequest req = new CinRequest((byte) 25);
		req.addHeader(new CinHeader((byte) 13, (byte) 4));
		req.addHeader(new CinHeader((byte) 10, clientType));
		req.addHeader(new CinHeader((byte) 21, clientVersion));
		req.addHeader(new CinHeader((byte) 18, ipAddress));
		req.addHeader(new CinHeader((byte) 11, phoneNum));
		for (CinAdInfo adInfo : adInfos) {
			req.addBody(adInfo.toMessage().toBytes());
		}
		_client.createTransaction(req, this).sendRequest();
	}

	@Override
	public void onResponseReceived(CinTransaction trans) {
		// The event byte is read first so both outcomes can pick the hook from it.
		byte event = trans.request().Event.getValue()[0];
		if (trans.response().isResponseCode((byte) -128)) {
			if (event == 1) {
				reportCrashOk();
			} else if (event == 2) {
				reportHardwareOk();
			} else if (event == 3) {
				sendFunctionPointOK();
			} else if (event == 4) {
				sendAdInfoOk(adInfos);
			}
		} else
			onSendFailed(trans);
	}

	@Override
	public void onSendFailed(CinTransaction trans) {
		byte event = trans.request().Event.getValue()[0];
		// Event bytes other than 1 to 4 call no hook.
		if (event == 1) {
			reportCrashFailed();
		} else if (event == 2) {
			reportHardwareFailed();
		} else if (event == 3) {
			sendFunctionPointFailed();
		} else if (event == 4) {
			sendAdInfoFailed(adInfos);
		}
	}

	@Override
	public void onTimeout(CinTransaction trans) {
		this.onSendFailed(trans);
	}

}
