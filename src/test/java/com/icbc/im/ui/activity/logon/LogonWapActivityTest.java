/*
 * Drives the logon screen against the IM and bank servers that the rule runs. The screen is
 * reached either through a function's intent or through the e-mall call that a chat web page
 * makes. Each test goes through logOn, which clears the screen's cached logon, builds the screen
 * and waits for the login popup that the login service keeps in a private field. It then types the
 * number and password key by key and submits. Results are read from the web view's last loaded
 * URL, the latest toast and the screen's static user id.
 */
package com.icbc.im.ui.activity.logon;

import static com.icbc.im.ImStandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.icbc.im.ImStandIns;
import com.icbc.im.utils.MResource;
import com.icbc.im.web.WebViewActivity;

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
	/**
	 * The rule serves each test. Its logOn signs the IM in, and its await returns whether a
	 * condition came true within the given limit. Every wait here asserts that result.
	 */
	@Rule
	public final ImStandIns standIns = new ImStandIns();

	private static final String MALL = "http://127.0.0.1:8010/mobile/cart/queryNew.jhtml";

	/**
	 * The IM is logged on before the intent is built, so the screen starts with an IM session. The
	 * funcNo extra picks the function whose page the logon leads to.
	 */
	private Intent functionPage() throws Exception {
		standIns.logOn();
		return new Intent(RuntimeEnvironment.getApplication(), LogonWapActivity.class).putExtra("funcNo", "201");
	}

	/** The e-mall's page in a chat's web page asks (saveConfigForEMall) for the bank logon of the mall's cart. */
	private static Intent emallPage() {
		// The chat page is set up fully, so its web view and chrome client exist before the prompt
		// is sent.
		WebViewActivity chatPage = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", MALL)).setup().get();
		WebView view = (WebView) chatPage.findViewById(MResource.getIdByName(chatPage, "id", "webview"));
		// The prompt text carries the common keyword, so the chrome client reads the JSON message
		// as a native call. The call is the Native object's saveConfigForEMall with the mall's
		// logon arguments, the last one being the cookie name CASTGC. The prompt result's callback
		// does nothing.
		shadowOf(view).getWebChromeClient().onJsPrompt(view, MALL, WebViewActivity.JAVASCRIPT_COMMON_VALUE_KEYWORD,
				"{obj:'Native',func:'saveConfigForEMall',args:['login','" + MALL + "','01','E01','index.jhtml','memberlogin','error','CASTGC']}", new JsPromptResult(result -> { }));
		// The page answers by starting another screen. Its intent is returned unopened, so each
		// caller builds a fresh logon screen from it.
		return shadowOf(chatPage).getNextStartedActivity();
	}

	/** The screen's login window, or null before it is first shown. */
	private static PopupWindow loginWindow(LogonWapActivity wap) {
		try {
			// The popup is private to the login service, so it is read by reflection. A missing
			// field ends the test with an IllegalStateException, so callers need not handle a
			// checked exception.
			Field shown = ICBCLoginService.class.getDeclaredField("loginPopupWindow");
			shown.setAccessible(true);
			return (PopupWindow) shown.get(wap.loginService);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Types the text into the field key by key, as a user does on the field's keypad. */
	private static void type(View field, String text) {
		// An empty text gives no key events and leaves the field empty; that is how the
		// empty-number case is typed.
		field.requestFocus();
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			field.dispatchKeyEvent(key);
		}
	}

	/** Opens the page: the server asks for a logon, whose popup is typed in and sent. */
	private LogonWapActivity logOn(Intent intent, String mobile, String password) throws Exception {
		// The static cached logon is cleared first, so the server asks again and the popup
		// appears. The third test shows that a kept logon skips the popup.
		LogonWapActivity.clearCacheData();
		LogonWapActivity wap = Robolectric.buildActivity(LogonWapActivity.class, intent).setup().get();
		// The wait checks both that the service has set its popup field and that the window is
		// showing, since the field is null until the first showing.
		assertTrue(await(30, () -> loginWindow(wap) != null && loginWindow(wap).isShowing()));
		View login = loginWindow(wap).getContentView();
		type(login.findViewById(MResource.getIdByName(wap, "id", "login_mobile")), mobile);
		type(login.findViewById(MResource.getIdByName(wap, "id", "login_mobile_password")), password);
		// The outcome of the submit is left to the caller: a new page, a refusal from the server,
		// or a refusal on the screen.
		login.findViewById(MResource.getIdByName(wap, "id", "login_mobile_submit")).performClick();
		return wap;
	}

	/** A stand-in user's logon leads to the page of the function's forward config, in the bank session. */
	@Test
	public void loggedOnUserGetsTheFunctionsPage() throws Exception {
		LogonWapActivity wap = logOn(functionPage(), "13800001001", "abc123");
		WebView page = (WebView) wap.findViewById(MResource.getIdByName(wap, "id", "webview"));
		assertTrue(await(30, () -> shadowOf(page).getLastLoadedUrl() != null));
		// The session id after this prefix differs on each run, so only the fixed start of the URL
		// is checked.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:8010/mobile/order/list.jhtml?from=im&dse_sessionId="));
	}

	/** The server refuses a wrong password, and the user is told the logon failed; an empty number is not sent. */
	@Test
	public void wrongPasswordIsRefusedAndAnEmptyNumberNotSent() throws Exception {
		logOn(functionPage(), "13800001002", "wrong");
		assertTrue(await(30, () -> "登录失败！".equals(ShadowToast.getTextOfLatestToast())));
		// A refused logon leaves the static user id empty.
		assertEquals("", LogonWapActivity.wapICBCUserID);

		// This second logOn clears the cache and opens a new screen. With no number typed, the
		// screen refuses before sending, so its popup stays open.
		LogonWapActivity wap = logOn(functionPage(), "", "abc123");
		assertTrue(await(30, () -> "注册手机号或登录密码不能为空".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(loginWindow(wap).isShowing());
	}

	/**
	 * The e-mall's logon: a wrong password is refused; after the logon the mall's page opens in the
	 * screen and the wait ends; a second open, with the CASTGC cookie, skips the login window.
	 */
	@Test
	public void emallLogonOpensTheMallAndKeepsItsTicket() throws Exception {
		// emallPage does not log the IM on itself, so it is done here once for all three openings.
		standIns.logOn();
		logOn(emallPage(), "13800001001", "wrong");
		assertTrue(await(30, () -> "登录失败！".equals(ShadowToast.getTextOfLatestToast())));

		LogonWapActivity wap = logOn(emallPage(), "13800001001", "abc123");
		WebView page = (WebView) wap.findViewById(MResource.getIdByName(wap, "id", "webview"));
		// The mall URL being loaded and the progress bar field being null together mark the end of
		// the wait after the logon.
		assertTrue(await(30, () -> MALL.equals(shadowOf(page).getLastLoadedUrl()) && wap.progressBar == null));

		// This third screen is built without logOn, so the cache is not cleared. The kept CASTGC
		// cookie lets it load the mall without a popup, so the popup field stays null.
		LogonWapActivity again = Robolectric.buildActivity(LogonWapActivity.class, emallPage()).setup().get();
		WebView mall = (WebView) again.findViewById(MResource.getIdByName(again, "id", "webview"));
		assertTrue(await(30, () -> MALL.equals(shadowOf(mall).getLastLoadedUrl())));
		assertNull(loginWindow(again));
	}
}
