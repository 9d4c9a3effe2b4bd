package com.icbc.ui.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.safeview.safeEditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.http.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Logs in with the password typed on the safe keyboard; returns the finished screen. */
	private LoginActivity login(String name, String password) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_id)).setText(name);
		safeEditText passwordField = (safeEditText) activity.findViewById(R.id.login_password);
		passwordField.requestFocus();
		ViewGroup keyboard = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		for (char c : password.toCharArray()) {
			key(keyboard, String.valueOf(c)).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		activity.findViewById(R.id.login_btn).performClick();
		for (int i = 0; i < 200 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	private static View key(ViewGroup group, String label) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && label.equals(((Button) child).getText().toString())) {
				return child;
			}
			if (child instanceof ViewGroup && key((ViewGroup) child, label) != null) {
				return key((ViewGroup) child, label);
			}
		}
		return null;
	}

	@Test
	public void rightPasswordReturnsTheCasTicket() throws Exception {
		LoginActivity activity = login("zhangsan", "abc123");
		assertTrue(activity.isFinishing());
		assertEquals(101, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getStringExtra("ticket").startsWith("ST-"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity activity = login("zhangsan", "abc124");
		assertFalse(activity.isFinishing());
		assertEquals("登录名或登录密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyLoginNameIsRefused() throws Exception {
		LoginActivity activity = login("", "abc123");
		assertFalse(activity.isFinishing());
		assertEquals("登录名或登录密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutLinkClearsTheMallSession() throws Exception {
		RechargeActivityTest.logIn("0200000000000001");
		assertNotNull(CookieManager.getInstance().getCookie(UrlStrs.URL_SERVICE));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewCanShowMenu.class)
				.putExtra("httpurl", UrlStrs.URL_SERVICE + "/mobile/member/index.jhtml");
		WebViewCanShowMenu activity = Robolectric.buildActivity(WebViewCanShowMenu.class, intent).setup().get();
		WebView page = (WebView) activity.findViewById(R.id.webview);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, UrlStrs.URL_SERVICE + "/mobile/phonelogout.jhtml");
		assertNull(CookieManager.getInstance().getCookie(UrlStrs.URL_SERVICE));
	}
}
