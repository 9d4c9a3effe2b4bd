/*
 * Sends a real GET through NetUtil's shared client with an anonymous handler that only the request
 * refers to. It then forces garbage collection and checks that both callbacks still arrive,
 * success first and then finish.
 */
package com.icbc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.icbc.HttpStandInTest;
import com.icbc.constans.UrlStrs;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest extends HttpStandInTest {

	/**
	 * The list is static, so the results outlive the handler instance whose collection is being
	 * tested.
	 */
	private static final List<String> callbacks = new ArrayList<String>();

	/** The handler is held by nothing but the request: a collection after the request's end must not lose its callbacks. */
	@Test
	public void callbacksOfAHandlerNothingElseHoldsSurviveAGarbageCollection() throws Exception {
		RequestHandle request = NetUtil.client.get(UrlStrs.URL_INDEX_SLIDE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				callbacks.add("onSuccess");
			}

			@Override
			public void onFinish() {
				callbacks.add("onFinish");
			}
		});
		// Polls for at most 200 rounds of 50 ms, about ten seconds.
		for (int i = 0; i < 200 && !request.isFinished(); i++) {
			Thread.sleep(50);
		}
		assertTrue(request.isFinished());
		// Collecting, finalizing and collecting again lets objects freed by finalizers go as well.
		System.gc();
		System.runFinalization();
		System.gc();
		// Running the main looper only now delivers what the handler posted to it, after the
		// collection has had its chance.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[onSuccess, onFinish]", callbacks.toString());
	}
}
