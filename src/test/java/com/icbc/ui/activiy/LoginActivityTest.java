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

import com.androidquery.AQuery;
import com.icbc.HttpStandInTest;
import com.icbc.application.UserSessionInfo;
import com.icbc.component.utils.CommonUtil;
import com.icbc.component.webview.NativeWebViewCoreProxy;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.product.ui.OrderCommitActivity;
import com.icbc.product.ui.ProductDetailTest;
import com.icbc.ui.fragemnt.MyShopTabFragment;
import com.icbc.utils.Util;
import com.safeview.safeEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends HttpStandInTest {

	/** Logs in with the password typed on the safe keyboard; returns the finished screen. */
	private LoginActivity login(String name, String password) throws Exception {
		// The default intent only names the login screen and carries no extras; callers that need
		// another result code pass the intent another screen started.
		return login(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), name, password);
	}

	/** The same on the login screen opened with the given intent. */
	static LoginActivity login(Intent intent, String name, String password) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// as on a first start: no wrong password before, so no captcha (the flag outlives a screen)
		CommonUtil.writeSharedPreferences("CheckVerifyCodeFlag", "0");
		// setup() takes the screen through create, start and resume before anything is typed, so
		// its views and listeners exist when submit looks them up.
		return submit(Robolectric.buildActivity(LoginActivity.class, intent).setup().get(), name, password);
	}

	/** Types the name and the password on the screen, taps login; returns once it finished or told something. */
	private static LoginActivity submit(LoginActivity activity, String name, String password) throws Exception {
		// Without this reset, a toast left by an earlier submit, such as the wrong-password one in
		// the captcha test, would end the wait loop below at once.
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.login_id)).setText(name);
		safeEditText passwordField = (safeEditText) activity.findViewById(R.id.login_password);
		// focusing the field opens the safe keyboard on an empty field
		passwordField.clearFocus();
		// Clearing first forces a real focus change even when the field already has focus, as on a
		// second submit on the same screen; without it the keyboard dialog would not be opened
		// again.
		passwordField.requestFocus();
		// The keyboard dialog is posted to the main looper; it has to be shown before
		// getLatestDialog can return it.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup keyboard = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// Each character is typed by clicking the keyboard button labelled with it. A character
		// with no such button makes key return null, and the click then fails the test with a
		// NullPointerException.
		for (char c : password.toCharArray()) {
			key(keyboard, String.valueOf(c)).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The wait allows up to 200 rounds of 50 ms, about ten seconds, and each round idles the
		// looper so posted results reach the screen. It stops early once the screen finishes,
		// which means success, or once any toast appears, which means refusal. If the time runs
		// out, the screen is returned as it is.
		activity.findViewById(R.id.login_btn).performClick();
		for (int i = 0; i < 200 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/**
	 * Searches depth-first for a Button whose text equals the label and returns the first one
	 * found, or null. A matching subtree is searched a second time to return its result.
	 */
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
		// A plain login finishes with result code 101. When the login is opened from the bank menu
		// it finishes with 10 instead, so the code depends on the intent the screen was started
		// with.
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
	public void afterAWrongPasswordTheCaptchaWithTheRightPasswordLogsIn() throws Exception {
		LoginActivity activity = login("zhangsan", "abc124");
		assertEquals("登录名或登录密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.verifycode_layout).getVisibility());
		// the captcha image the screen loads; its randomId names the code the server keeps
		View image = activity.findViewById(R.id.verifycode_imageview);
		// The captcha image URL is stored as the view's AQuery URL tag once loading starts; the
		// loop waits up to about ten seconds for a URL that carries randomId.
		for (int i = 0; i < 200 && !String.valueOf(image.getTag(AQuery.TAG_URL)).contains("randomId="); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The greedy pattern removes everything up to and including the last "randomId=", so
		// ".../captcha?randomId=abc" leaves "abc". That value is the key into the server's
		// captchas map.
		String randomId = String.valueOf(image.getTag(AQuery.TAG_URL)).replaceAll(".*randomId=", "");
		((EditText) activity.findViewById(R.id.login_verifycode)).setText(server.captchas.get(randomId));

		// The same screen is reused, so the captcha typed above stays in its field, and submit
		// only types the name and password again.
		submit(activity, "zhangsan", "abc123");
		assertTrue(activity.isFinishing());
		assertEquals(101, shadowOf(activity).getResultCode());
	}

	@Test
	public void loggingInFromTheOrderPageReturnsToTheOrderPage() throws Exception {
		OrderCommitActivity order = ProductDetailTest.orderShoes();
		// The first href whose value contains /phonelogin is taken from the order page as the
		// server returns it; group 1 is the link without its quotes.
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]*/phonelogin[^\"]*)\"").matcher(ProductDetailTest.page(order));
		assertTrue(link.find());
		WebView page = (WebView) order.findViewById(R.id.webview);
		// Passing the link to the page's web view client acts like a tap on it and makes the order
		// screen start the login screen, whose intent is read next.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
		Intent loginIntent = shadowOf(order).getNextStartedActivity();
		LoginActivity login = login(loginIntent, "zhangsan", "abc123");
		// The login's result code and intent are delivered to the order screen as the answer to
		// that same intent, as the framework would do once the login screen closes.
		shadowOf(order).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// After the login, the order screen reloads its commit URL with a requestStr query, and
		// the page returned for that URL still shows the chosen shoe and its createOrder link.
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(UrlStrs.URL_PRODUCT_COMMITNEW + "?requestStr="));
		String shown = ProductDetailTest.page(order);
		assertTrue(shown, shown.contains("运动鞋 1000703 × 1") && shown.contains("native://createOrder_params"));
	}

	@Test
	public void emptyLoginNameOrPasswordIsRefused() throws Exception {
		LoginActivity activity = login("", "abc123");
		assertFalse(activity.isFinishing());
		assertEquals("登录名或登录密码不能为空", ShadowToast.getTextOfLatestToast());
		// Each login call builds a new screen and resets the captcha flag, so the second case is
		// not affected by the first refusal.
		activity = login("zhangsan", "");
		assertFalse(activity.isFinishing());
		assertEquals("登录名或登录密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutLinkClearsTheMallSession() throws Exception {
		// The mall session cookie for the service URL comes from logging in directly, without the
		// login screen.
		RechargeActivityTest.logIn("0200000000000001");
		assertNotNull(CookieManager.getInstance().getCookie(UrlStrs.URL_SERVICE));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewCanShowMenu.class)
				.putExtra("httpurl", UrlStrs.URL_SERVICE + "/mobile/member/index.jhtml");
		WebViewCanShowMenu activity = Robolectric.buildActivity(WebViewCanShowMenu.class, intent).setup().get();
		WebView page = (WebView) activity.findViewById(R.id.webview);
		// The logout URL is handled by the web view client itself; the assertion shows the mall
		// session cookie is removed without a page being loaded.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, UrlStrs.URL_SERVICE + "/mobile/phonelogout.jhtml");
		assertNull(CookieManager.getInstance().getCookie(UrlStrs.URL_SERVICE));
	}

	@Test
	public void financeMenuLogsOnToTheBankAndOpensTheMenuWithTheBankSession() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab index 3 is the member tab.
		WebView memberPage = MainActivityTest.touchTab(main, 3, MyShopTabFragment.class);
		shadowOf(memberPage).getWebViewClient().shouldOverrideUrlLoading(memberPage,
				UrlStrs.URL_SERVICE + "/mobile/member/myFinancePage.jhtml?menuId=PBL200501");
		Intent menu = shadowOf(main).getNextStartedActivity();
		WebViewForDirectBankActivity bank = Robolectric.buildActivity(WebViewForDirectBankActivity.class, menu).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WebView bankPage = bank.getWebView();
		// The first load of the bank page asks for the menu with menuLoginFlag=1, because there is
		// no bank session yet.
		assertTrue(shadowOf(bankPage).getLastLoadedUrl(), shadowOf(bankPage).getLastLoadedUrl().contains("menuLoginFlag=1"));

		// the bank page, given no session, asks for the logon to the menu
		((NativeWebViewCoreProxy) shadowOf(bankPage).getJavascriptInterface("Native")).returnToTarget("PBL200501");
		// The login screen is not started at once after returnToTarget, so the loop polls the bank
		// screen's started intents for up to about ten seconds.
		Intent login = null;
		for (int i = 0; i < 200 && login == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			login = shadowOf(bank).getNextStartedActivity();
		}
		// Opened from the bank screen's intent, a successful login ends with result code 10.
		assertEquals(10, shadowOf(login(login, "zhangsan", "abc123")).getResultCode());

		// Result code 10 is handed to the bank screen directly with request code 0 and no data,
		// which is enough for it to reload the menu.
		bank.onActivityResult(0, 10, null);
		shadowOf(Looper.getMainLooper()).idle();
		String menuUrl = shadowOf(bankPage).getLastLoadedUrl();
		String session = UserSessionInfo.getInstance().getDseSessionId();
		// The reloaded menu URL carries the bank session id held in UserSessionInfo, the menu id
		// and menuLoginFlag=0.
		assertTrue(menuUrl, menuUrl.contains("dse_sessionId=" + session + "&menuId=PBL200501&") && menuUrl.contains("menuLoginFlag=0"));
		// The menu URL is fetched again outside the web view to check the page greets the
		// logged-in customer.
		assertTrue(new String(Util.getHtmlByteArray(menuUrl), "UTF-8").contains("尊敬的张三"));
	}
}
