package com.icbc.im.ui.activity.logon;

import static com.icbc.im.ImStandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.icbc.im.ImStandIns;
import com.icbc.im.utils.MResource;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The bank logon of a function's page (function number 201 of im.json), with both stand-ins running. */
@RunWith(RobolectricTestRunner.class)
public class LogonWapActivityTest {
	@Rule
	public final ImStandIns standIns = new ImStandIns();

	/** Opens the function's page: the server asks for a logon, whose popup is filled in and sent. */
	private LogonWapActivity logOn(String loginName, String password) throws Exception {
		standIns.logOn();
		LogonWapActivity.clearCacheData();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogonWapActivity.class).putExtra("funcNo", "201");
		LogonWapActivity wap = Robolectric.buildActivity(LogonWapActivity.class, intent).setup().get();
		Field shown = ICBCLoginService.class.getDeclaredField("loginPopupWindow");
		shown.setAccessible(true);
		assertTrue(await(30, () -> {
			try {
				PopupWindow popup = (PopupWindow) shown.get(wap.loginService);
				return popup != null && popup.isShowing();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}));
		View login = ((PopupWindow) shown.get(wap.loginService)).getContentView();
		((EditText) login.findViewById(MResource.getIdByName(wap, "id", "login_mobile"))).setText(loginName);
		((EditText) login.findViewById(MResource.getIdByName(wap, "id", "login_mobile_password"))).setText(password);
		login.findViewById(MResource.getIdByName(wap, "id", "login_mobile_submit")).performClick();
		return wap;
	}

	/** A stand-in user's logon leads to the page of the function's forward config, in the bank session. */
	@Test
	public void loggedOnUserGetsTheFunctionsPage() throws Exception {
		LogonWapActivity wap = logOn("zhangsan", "abc123");
		WebView page = (WebView) wap.findViewById(MResource.getIdByName(wap, "id", "webview"));
		assertTrue(await(30, () -> shadowOf(page).getLastLoadedUrl() != null));
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:8010/mobile/order/list.jhtml?from=im&dse_sessionId="));
	}

	/** The server refuses a wrong password, and the user is told the logon failed. */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		logOn("zhangsan", "wrong");
		assertTrue(await(30, () -> "登录失败！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", LogonWapActivity.wapICBCUserID);
	}
}
