/*
 * Runs Util.malllogin and Util.Compciscode against the HTTP services that HttpStandInTest
 * provides, and records the Message.what codes they send to a main-looper Handler. The login test
 * first gets a CAS ticket the way the login screen does and logs in twice. It then reuses the
 * cookie the login left in CookieManager to ask the login-check URL whether the session is live.
 * Each call is followed by awaitCodes, so the codes arrive in call order.
 */
package com.icbc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;

import com.icbc.HttpStandInTest;
import com.icbc.constans.UrlStrs;
import com.icbc.net.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Util's mall login against the stand-in CAS and mall, with the message codes its callers wait for. */
@RunWith(RobolectricTestRunner.class)
public class MallLoginTest extends HttpStandInTest {

	/**
	 * Customer number used as tranData for the ticket and as the first customer number passed to
	 * Compciscode.
	 */
	private static final String CIS = "0200000000000001";

	/**
	 * Filled only by the handler below on the main looper; tests read it after awaitCodes has
	 * idled that looper.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			codes.add(msg.what);
		}
	};

	@Test
	public void ticketOpensAMallSessionThatLaterRequestsCarry() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String ticket = casTicket();

		// The same ticket is used with the last flag false and then true. The expected codes show
		// that the flag selects the reply: 10000 for false, 99991 for true.
		Util.malllogin(ticket, context, handler, false);
		awaitCodes(1);
		Util.malllogin(ticket, context, handler, true);
		awaitCodes(2);

		assertEquals("[10000, 99991]", codes.toString());
		String cookie = CookieManager.getInstance().getCookie(UrlStrs.URL_MEMBER);
		// The message argument prints the whole cookie if JSESSIONID is missing.
		assertTrue(cookie, cookie.contains("JSESSIONID="));
		byte[] reply = Util.getHtmlByteArray(UrlStrs.URL_LOGIN_CHECK, cookie);
		// A flag of true shows that the cookie left by the login is accepted as a live session.
		assertEquals("true", new JSONObject(new String(reply, "UTF-8")).getString("flag"));
	}

	@Test
	public void cisComparisonTellsTheSameCustomerFromAnother() throws Exception {
		// The same customer number in both positions gives 1004; a different second number gives
		// 1005.
		Util.Compciscode(CIS, "sign", CIS, handler, "1");
		awaitCodes(1);
		Util.Compciscode(CIS, "sign", "0200000000000002", handler, "1");
		awaitCodes(2);

		assertEquals("[1004, 1005]", codes.toString());
	}

	/** A service ticket as LoginActivity.logonCAS gets it from CAS. */
	private static String casTicket() throws Exception {
		// Posts status, tranData, merSignMsg and signFlag to URL_COMPCISCODE and reads ticket from
		// the JSON reply; a reply without ticket throws JSONException.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("status", "1"));
		params.add(new BasicNameValuePair("tranData", CIS));
		params.add(new BasicNameValuePair("merSignMsg", "sign"));
		params.add(new BasicNameValuePair("signFlag", "1"));
		JSONObject reply = new JSONObject(StreamUtils.loadToString(
				NetworkManager.getInstance().sendPostRequest(UrlStrs.URL_COMPCISCODE, params)));
		return reply.getString("ticket");
	}

	private void awaitCodes(int count) throws InterruptedException {
		// Polls at most 200 times 50 ms, about 10 s, idling the main looper so posted messages
		// reach the handler. On timeout it returns quietly, and the assertion on codes then fails.
		for (int i = 0; i < 200 && codes.size() < count; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
