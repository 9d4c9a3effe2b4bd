package com.icbc.im.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.icbc.im.application.IMApp;
import com.icbc.im.lite.service.IMLiteService;
import com.icbc.im.utils.MResource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.http.StandInServer;
import stubs.im.ImServer;

/** The IM web page screen, with the IM logged on to both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private StandInServer http;
	private ImServer im;

	@Before
	public void logOn() throws Exception {
		http = StandInServer.start();
		im = ImServer.start();
		Application app = RuntimeEnvironment.getApplication();
		IMLiteService.getInstance().initIMLite(1, app, "1001", 0L);
		await(20, () -> IMApp.getInstance().getCinClientManager().isLogonOK());
	}

	@After
	public void stop() throws Exception {
		IMLiteService.getInstance().quit();
		im.stop();
		http.stop();
	}

	private static boolean await(int seconds, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		return done.getAsBoolean();
	}

	private static WebViewActivity open(String url) {
		return Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
	}

	/**
	 * The IM server decides (I0056) whether a page may be visited: a permitted host opens quietly,
	 * any other gets the "forbidden" alert, whose button closes the page.
	 */
	@Test
	public void prohibitedPageIsAlertedAndClosed() throws Exception {
		WebViewActivity permitted = open("http://127.0.0.1:8010/mobile/order/list.jhtml?id=1");
		assertFalse(await(3, () -> ShadowDialog.getLatestDialog() != null));
		assertFalse(permitted.isFinishing());

		WebViewActivity prohibited = open("http://203.0.113.7/page.html");
		assertTrue(await(20, () -> ShadowDialog.getLatestDialog() != null));
		Dialog alert = ShadowDialog.getLatestDialog();
		TextView text = (TextView) alert.findViewById(MResource.getIdByName(prohibited, "id", "alertdialog_onebutton_textview"));
		assertEquals("禁止访问该地址", text.getText().toString());
		alert.findViewById(MResource.getIdByName(prohibited, "id", "alertdialog_onebutton_sure")).performClick();
		assertTrue(prohibited.isFinishing());
	}
}
