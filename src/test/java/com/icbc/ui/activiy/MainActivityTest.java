/*
 * Builds the main screen in Robolectric and checks its tabs through FragmentTabHost, finding each
 * tab's fragment by the fragment class name used as its tag. Pages shown in web views are checked
 * by fetching the last loaded URL again with the cookie manager's cookies, and links found in that
 * HTML are passed to the web view client to follow the flow to the next screen. Work that the main
 * looper receives later is awaited with loops that sleep 50 ms and idle the looper up to 200
 * times. Logged-in tests first call RechargeActivityTest.logIn, so the mall's session cookie is in
 * place before the screen is built.
 */
package com.icbc.ui.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.icbc.HttpStandInTest;
import com.icbc.PhoneApplication;
import com.icbc.emallmobile.R;
import com.icbc.constans.UrlStrs;
import com.icbc.product.ui.ProductDetailActivity;
import com.icbc.product.ui.ProductDetailTest;
import com.icbc.product.utils.HistoryUtils;
import com.icbc.ui.fragemnt.HomeTabFragment;
import com.icbc.ui.fragemnt.MyShopTabFragment;
import com.icbc.ui.fragemnt.SearchTabFragmentNew;
import com.icbc.ui.payfor.PayForActivity;
import com.icbc.ui.shoppingcart.ShoppingCartFragment;
import com.icbc.utils.Util;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen: its four tabs, the tab that a result code asks for, the home tab filled from the mall, the cart tab and the cart badge. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends HttpStandInTest {

	@Test
	public void fourTabsOpenOnHomeAndGoToCartResultSwitchesToTheCart() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// The tab widget must show four tabs, and the home fragment's class name is the current
		// tag right after setup.
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals(HomeTabFragment.class.getName(), tabs.getCurrentTabTag());

		// Result code 0x6002 asks the main screen to switch to the cart tab; the request code and
		// data are not needed for that.
		main.onActivityResult(1, 0x6002, null);
		// The tab change is posted, so the looper is idled before the current tag is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(ShoppingCartFragment.class.getName(), tabs.getCurrentTabTag());
	}

	@Test
	public void homeTabShowsTheCatalogueFromTheMall() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView choiceness = (ListView) main.findViewById(R.id.lv_home_choiceness);
		// The home list fills only after the catalogue request answers, so the loop waits up to
		// about ten seconds for its first row.
		for (int i = 0; i < 200 && choiceness.getChildCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(View.VISIBLE, choiceness.getVisibility());
		// catalogue.json: the first choice is product 10001
		TextView firstName = (TextView) choiceness.getChildAt(0).findViewById(R.id.home_product_item_name);
		assertEquals("智能手机 64G", firstName.getText().toString());

		// Each row holds two cells; the click goes to the left cell's layout, which carries the
		// first product of that row.
		choiceness.getChildAt(0).findViewById(R.id.home_product_item_layout).performClick();
		Intent product = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("10001", product.getStringExtra("productId"));
	}

	@Test
	public void pullDownRefreshKeepsOneFooterUnderTheChoices() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView choiceness = (ListView) main.findViewById(R.id.lv_home_choiceness);
		for (int i = 0; i < 200 && choiceness.getChildCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The home list starts with exactly one footer view once it is filled.
		assertEquals(1, choiceness.getFooterViewsCount());

		// the user scrolls back to the top, pulls the home page down and lets go
		PullToRefreshScrollView pull = (PullToRefreshScrollView) main.findViewById(R.id.pull_refresh_scrollview);
		// The pull is only recognised from the top of the scroll view, so it is scrolled back
		// there before the touches.
		pull.getRefreshableView().scrollTo(0, 0);
		for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } }) {
			// The touch goes down at y 10, moves to 200 and then 600, and is released at 600, a
			// pull of 590 px, always at x 100. Down time and event time are both 0.
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
		}
		shadowOf(Looper.getMainLooper()).idle();

		// A refresh after the pull must not add a second footer under the choices.
		assertEquals(1, choiceness.getFooterViewsCount());
	}

	@Test
	public void eachTabOpensWhenTouchedAndTheCategoryTabLoadsItsPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		String[] expected = { HomeTabFragment.class.getName(), SearchTabFragmentNew.class.getName(),
				ShoppingCartFragment.class.getName(), MyShopTabFragment.class.getName() };
		// Tabs are touched from last to first because home is already current; touching tab 0
		// first would not switch anything, and the check would not show that the touch works.
		for (int i = expected.length - 1; i >= 0; i--) {
			tabs.getTabWidget().getChildTabViewAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(expected[i], tabs.getCurrentTabTag());
		}
		// Touching tab 1 again makes the category fragment the current one, so its view is there
		// for the web view lookup below.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView categoryPage = (WebView) main.getSupportFragmentManager()
				.findFragmentByTag(SearchTabFragmentNew.class.getName()).getView().findViewById(R.id.webview);
		assertEquals(UrlStrs.URL_SEARCH_CATEGORY, shadowOf(categoryPage).getLastLoadedUrl());
	}

	@Test
	public void cartBadgeShowsTheLoggedInUsersCountFromTheMall() throws Exception {
		RechargeActivityTest.logIn("0200000000000001");// zhangsan: 2 + 1 pieces in carts.json
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The cart tab is opened through the 0x6002 result code, as in the first test.
		main.onActivityResult(1, 0x6002, null);
		shadowOf(Looper.getMainLooper()).idle();
		WebView cartPage = (WebView) main.getSupportFragmentManager()
				.findFragmentByTag(ShoppingCartFragment.class.getName()).getView().findViewById(R.id.webview);

		// The native URL is handled by the web view client. The count comes from the mall
		// afterwards, so the loop below waits for the badge to read 3.
		shadowOf(cartPage).getWebViewClient().shouldOverrideUrlLoading(cartPage, "native://requestShopCartNum");
		TextView badge = (TextView) main.findViewById(R.id.cart_num);
		for (int i = 0; i < 200 && !"3".equals(badge.getText().toString()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// The count is also kept in the static PhoneApplication.cartNum, not only in the badge.
		assertEquals("3", PhoneApplication.cartNum);
		assertEquals("3", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
	}

	/** The page that a web view loaded last, asked as the web view asks it, with its cookies. */
	static String page(WebView web) {
		String url = shadowOf(web).getLastLoadedUrl();
		return new String(Util.getHtmlByteArray(url, CookieManager.getInstance().getCookie(url)), StandardCharsets.UTF_8);
	}

	/** Touches the bottom tab and gives the web view of the tab's fragment. */
	static WebView touchTab(MainActivity main, int tab, Class<?> fragment) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment is found by its class name, the same tag the tab host uses for that tab.
		return (WebView) main.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView().findViewById(R.id.webview);
	}

	static String link(String page, String scheme) {
		Matcher link = Pattern.compile("href=\"(" + scheme + "[^\"]*)\"").matcher(page);
		assertTrue(page, link.find());
		return link.group(1);
	}

	@Test
	public void cartTabListsTheCartAndItsCommitLeadsToTheOrderAndPayPages() throws Exception {
		RechargeActivityTest.logIn("0200000000000001");// zhangsan: 2 phones of SKU 1000101 and 1 rice in carts.json
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView cartPage = touchTab(main, 2, ShoppingCartFragment.class);
		String cart = page(cartPage);
		assertTrue(cart, cart.contains("智能手机 64G</a> ¥1999.00 × 2") && cart.contains("东北大米 5kg</a> ¥59.90 × 1"));

		// Following the cart's commit link makes the main screen start the order screen with the
		// cart's selection.
		shadowOf(cartPage).getWebViewClient().shouldOverrideUrlLoading(cartPage, link(cart, "native://commit_params\\?"));
		Intent commit = shadowOf(main).getNextStartedActivity();
		assertEquals(ShoppingCartCommitActivity.class.getName(), commit.getComponent().getClassName());
		ShoppingCartCommitActivity orderScreen = Robolectric.buildActivity(ShoppingCartCommitActivity.class, commit).setup().get();
		WebView orderPage = (WebView) orderScreen.findViewById(R.id.webview);
		String order = page(orderPage);
		// The order total is 2 × 1999.00 + 59.90 = 3998.00 + 59.90 = 4057.90.
		assertTrue(order, order.contains("合计：¥4057.90"));

		shadowOf(orderPage).getWebViewClient().shouldOverrideUrlLoading(orderPage, link(order, "native://createOrder_params\\?"));
		Intent pay = shadowOf(orderScreen).getNextStartedActivity();
		assertEquals(PayForActivity.class.getName(), pay.getComponent().getClassName());
		String payPage = page((WebView) Robolectric.buildActivity(PayForActivity.class, pay).setup().get().findViewById(R.id.webview));
		// The pay page asks for the same 4057.90 that the order page totalled.
		assertTrue(payPage, payPage.contains("应付金额：¥4057.90"));
	}

	@Test
	public void cartTabListsWhatALoggedInUserAddedNativelyWithHisOwnLines() throws Exception {
		RechargeActivityTest.logIn("0200000000000001");// zhangsan: 2 phones and 1 rice in carts.json
		// The bedding SKU is added through the product screen, not through the mall's cart page.
		ProductDetailTest.addToCart(ProductDetailTest.openBeddingSku(), 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String cart = page(touchTab(main, 2, ShoppingCartFragment.class));
		// The checkout button counts pieces: 2 phones + 1 rice + 1 bedding = 4.
		assertTrue(cart, cart.contains("智能手机 64G</a> ¥1999.00 × 2") && cart.contains("东北大米 5kg</a> ¥59.90 × 1")
				&& cart.contains("纯棉四件套</a> ¥259.00 × 1") && cart.contains("结算(4)"));
	}

	@Test
	public void myShopTabGreetsTheUserAndItsFinanceMenuOpensTheBankScreen() throws Exception {
		RechargeActivityTest.logIn("0200000000000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView memberPage = touchTab(main, 3, MyShopTabFragment.class);
		String member = page(memberPage);
		// The member page shows the cart count of 3 from carts.json (2 phones and 1 rice).
		assertTrue(member, member.contains("你好，张三") && member.contains("购物车(3)"));

		// The pattern matches any href that contains myFinancePage, whatever comes before it.
		shadowOf(memberPage).getWebViewClient().shouldOverrideUrlLoading(memberPage, link(member, "[^\"]*myFinancePage"));
		Intent menu = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewForDirectBankActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("PBL200501", menu.getStringExtra("menuId"));// the first finance menu of member.json
	}

	/** Opens the product of the home's first or second row, left cell, and waits until its view is in the browse history. */
	private static void view(MainActivity main, ListView choiceness, int row, String productId) throws Exception {
		choiceness.getChildAt(row).findViewById(R.id.home_product_item_layout).performClick();
		// The product screen is built from the intent the click started, since Robolectric does
		// not start it by itself; the view is recorded while that screen sets up.
		Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		// The wait ends once the mall history cookie names the product. String.valueOf turns a
		// missing cookie into "null", so the loop keeps waiting instead of failing.
		for (int i = 0; i < 200 && !String.valueOf(CookieManager.getInstance().getCookie(UrlStrs.URL_MALLHISTORY)).contains(productId); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Reads the text of the TextView with the given id in the given row of the list.
	 */
	private static String name(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void homeBottomRecommendsFromTheProductsViewed() throws Exception {
		HistoryUtils.hm.clear();// a new start: nothing viewed yet
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView choiceness = (ListView) main.findViewById(R.id.lv_home_choiceness);
		// Two rows are needed because the products to view sit in the left cells of rows 0 and 1.
		for (int i = 0; i < 200 && choiceness.getChildCount() < 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		view(main, choiceness, 0, "10001");// store 201
		view(main, choiceness, 1, "10003");// store 202

		ScrollView home = ((PullToRefreshScrollView) main.findViewById(R.id.pull_refresh_scrollview)).getRefreshableView();
		// Scrolling to the height of the scroll view's content reaches the bottom, which loads the
		// recommendation rows; the loop then waits for rows 2 and 3.
		home.scrollTo(0, home.getChildAt(0).getHeight());
		for (int i = 0; i < 200 && choiceness.getChildCount() < 4; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// the viewed products' stores first (201: 10002, 10008; 202: 10007), then the next other product
		assertEquals("无线耳机|运动鞋|笔记本电脑|电饭煲 4L", name(choiceness, 2, R.id.home_product_item_name) + "|" + name(choiceness, 2, R.id.home_product_item_name1)
				+ "|" + name(choiceness, 3, R.id.home_product_item_name) + "|" + name(choiceness, 3, R.id.home_product_item_name1));
		// priced in the phone's currency, yuan
		assertEquals("¥399.00|¥4,999.00", name(choiceness, 2, R.id.home_product_item_price) + "|" + name(choiceness, 3, R.id.home_product_item_price));
	}
}
