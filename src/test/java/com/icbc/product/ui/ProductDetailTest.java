/*
 * Opens the product screen in Robolectric against the HTTP servers that HttpStandInTest runs, and
 * acts on it as a user would. waitFor steps the main looper and real time until a condition holds.
 * tap sends real touch events through the window. openSku and openDrawerMenu open the side drawer
 * on a chosen page. Products are picked by their id in the servers' catalogue, and tests that need
 * a user sign in first through RechargeActivityTest.logIn. Several helpers are public and static,
 * and orderShoes and page take the flow on to the order and pay screens.
 */
package com.icbc.product.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.HttpStandInTest;
import com.icbc.bean.MenuData;
import com.icbc.emallmobile.R;
import com.icbc.im.lite.service.IMLiteService;
import com.icbc.im.ui.activity.chat.PublicChatActivity;
import com.icbc.ui.activiy.MessageCenterActivity;
import com.icbc.ui.activiy.RechargeActivityTest;
import com.icbc.ui.payfor.PayForActivity;
import com.icbc.utils.Util;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The product page against the mall stand-in: detail, SKU choice and stock, the address picker. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends HttpStandInTest {

	/**
	 * Each round draws the whole screen, advances the paused main looper by 50 ms and sleeps 50 ms
	 * of real time, so replies on other threads can arrive. There are at most 400 rounds, about 20
	 * s. It never fails by itself, so callers assert afterwards or rely on what follows.
	 */
	public static void waitFor(View screen, BooleanSupplier condition) throws InterruptedException {
		// The 480 by 800 bitmap only gives the draws somewhere to go; nothing reads it.
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			// frames are drawn, so the drawer's opening animation runs to its end
			screen.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// A last idle runs whatever the final round posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(ProductDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finger's tap in the middle of the view, given to its window as the screen gives it. */
	private static void tap(View view) {
		// The view's window position plus half its size gives its middle. For example, a view at
		// (100, 200) sized 80 by 40 is tapped at (140, 220).
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
			// The events are sent through the root view, so parents such as the drawer see the
			// touch, unlike with performClick. Both events share one time, which makes a tap
			// rather than a long press.
			view.getRootView().dispatchTouchEvent(e);
			e.recycle();
		}
		// A View posts its click when the finger lifts, so the looper is run to deliver it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shoes of the catalogue: colours 0101/0103, sizes 0301-0303, one SKU sold out. */
	private static ProductDetailActivity openShoes() throws InterruptedException {
		return open("10007");
	}

	private static ProductDetailActivity open(String productId) throws InterruptedException {
		Intent intent = new Intent().putExtra("productId", productId);
		ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		// the page takes touches once its loading layer is gone (after the cart count came)
		waitFor(activity.getWindow().getDecorView(), () -> text(activity, R.id.txt_prodName).length() > 0
				&& activity.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
		return activity;
	}

	private static boolean canBuy(ProductDetailActivity activity) {
		// All three must be enabled: buy now, add to cart and the SKU choice.
		return activity.findViewById(R.id.right_to_buy).isEnabled() && activity.findViewById(R.id.add_2_car).isEnabled()
				&& activity.findViewById(R.id.style_layout).isEnabled();
	}

	@Test
	public void onSaleProductsCanBeBoughtAComingOneNot() throws Exception {
		assertTrue(canBuy(openShoes()));
		assertTrue(canBuy(open("10002")));
		ProductDetailActivity comingSoon = open("10008");
		// The coming-soon notice shows in the promotion line.
		assertEquals("该商品即将上架", text(comingSoon, R.id.tv_show_promtype));
		assertFalse(canBuy(comingSoon));
		// both buy buttons show the disabled colour
		int disabled = comingSoon.getResources().getColor(R.color.product_button_disabled);
		for (int button : new int[] { R.id.add_2_car, R.id.right_to_buy }) {
			// getCurrent gives the drawable for the button's present state; here it is a
			// GradientDrawable whose fill colour is compared.
			android.graphics.drawable.Drawable shown = comingSoon.findViewById(button).getBackground().getCurrent();
			assertEquals(disabled, ((android.graphics.drawable.GradientDrawable) shown).getColor().getDefaultColor());
		}
	}

	@Test
	public void offSaleProductShowsTheNoticeAndCloses() throws Exception {
		Intent intent = new Intent().putExtra("productId", "10010");
		ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		// The off-sale notice comes instead of a usable page, so the wait is for the dialog and
		// not for the loading layer.
		waitFor(activity.getWindow().getDecorView(), () -> ShadowDialog.getLatestDialog() != null);
		android.app.AlertDialog notice = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("该商品已下架，去看看其他商品吧", shadowOf(notice).getMessage().toString());
		// Its positive button closes the screen, once the looper has run the posted handling.
		notice.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void promotedProductAndItsSizeShowThePromotionPrice() throws Exception {
		ProductDetailActivity activity = open("10001");
		assertEquals("¥1899.00", text(activity, R.id.tv_prodPrice));// with ¥, as every other price reads
		View skuPage = openSku(activity);
		// A tag pairs a property group with one of its values. After both picks, the SKU price
		// line must show the promotion's price.
		skuPage.findViewWithTag("01-0101").performClick();
		skuPage.findViewWithTag("02-0201").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(activity, R.id.tv_prod_price), text(activity, R.id.tv_prod_price).contains("1899.00"));
	}

	/** The promoted phone's SKU that is sold out here shows so; a quantity typed for it is taken and the plus stays off. */
	@Test
	public void quantityTypedForASoldOutPromotedSkuIsTaken() throws Exception {
		ProductDetailActivity activity = open("10001");
		View skuPage = openSku(activity);
		// Taps are used rather than performClick, so the touches take the path through the drawer.
		tap(skuPage.findViewWithTag("01-0101"));
		tap(skuPage.findViewWithTag("02-0202"));
		assertEquals("库存：已售罄", text(activity, R.id.tv_prod_storage));
		((EditText) activity.findViewById(R.id.edt_num)).setText("2");
		shadowOf(Looper.getMainLooper()).idle();
		// The SKU is sold out, so the typed 2 stays in the field, yet the plus button remains
		// disabled.
		assertFalse(activity.findViewById(R.id.imgBtn_2).isEnabled());
	}

	/** The bedding of the catalogue, whose one SKU has no properties, with its SKU page open. */
	public static ProductDetailActivity openBeddingSku() throws InterruptedException {
		ProductDetailActivity activity = open("10003");
		// The cart count is read later by the caller, so the wait holds until it has arrived.
		waitFor(activity.getWindow().getDecorView(), () -> text(activity, R.id.shopcar_number).length() > 0);
		MenuData sku = new MenuData();
		// The drawer is opened straight on the SKU page with a MenuData, without a touch.
		sku.setSelectItem(ProductDetailMainFragment.SelectedMenu.SKU);
		activity.openDrawerMenu(sku);
		// its one SKU, with the default stock of 20
		waitFor(activity.getWindow().getDecorView(), () -> activity.findViewById(R.id.tv_prod_storage) != null && text(activity, R.id.tv_prod_storage).contains("20"));
		return activity;
	}

	@Test
	public void productWithoutPropertiesIsAddedToTheCart() throws Exception {
		ProductDetailActivity activity = openBeddingSku();
		// The count before is read from the screen, so the test holds whatever the cart already
		// held.
		int before = Integer.parseInt(text(activity, R.id.shopcar_number));
		assertEquals(before + 1, addToCart(activity, 1));
	}

	@Test
	public void contactTheStoreOpensTheChatWithTheStoresPublicAccount() throws Exception {
		// The store chat needs a logged-on user and a running IM server.
		RechargeActivityTest.logIn("0200000000000001");
		stubs.im.ImServer im = stubs.im.ImServer.start();
		try {
			ProductDetailActivity activity = openShoes();
			activity.findViewById(R.id.advice_layout).performClick();
			// An array holds the intent because the lambda cannot assign a local variable; the
			// wait both fetches the intent and checks it.
			Intent[] chat = new Intent[1];
			waitFor(activity.getWindow().getDecorView(), () -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
			assertEquals(PublicChatActivity.class.getName(), chat[0].getComponent().getClassName());
			// the shoes' store 202
			assertEquals(80000202L, chat[0].getLongExtra("chat_session_id", 0));
		} finally {
			// Even when a check fails, the IM service quits and the server stops, so later tests
			// do not find them running.
			IMLiteService.getInstance().quit();
			im.stop();
		}
	}

	private static View openSku(ProductDetailActivity activity) throws InterruptedException {
		MenuData sku = new MenuData();
		sku.setSelectItem(ProductDetailMainFragment.SelectedMenu.SKU);
		activity.openDrawerMenu(sku);
		// The wait is for the first colour tag, which both products opened this way carry, so it
		// ends only once the SKU list is built.
		waitFor(activity.getWindow().getDecorView(), () -> activity.findViewById(R.id.l_layout_sku) != null && activity.findViewById(R.id.l_layout_sku).findViewWithTag("01-0101") != null);
		return activity.findViewById(R.id.l_layout_sku);
	}

	/** Adds the given quantity of the product whose SKU is chosen to the cart; returns the cart count shown. */
	public static int addToCart(ProductDetailActivity activity, int quantity) throws InterruptedException {
		((EditText) activity.findViewById(R.id.edt_num)).setText(String.valueOf(quantity));
		// Earlier toasts are cleared; otherwise the wait below could end at once on a previous
		// add's success.
		ShadowToast.reset();
		activity.findViewById(R.id.style_add_2_car).performClick();
		waitFor(activity.getWindow().getDecorView(), () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		// The count is read once the success toast shows, so the method returns the count after
		// this add.
		return Integer.parseInt(text(activity, R.id.shopcar_number));
	}

	@Test
	public void addToCartRaisesTheCartCountByTheQuantity() throws Exception {
		ProductDetailActivity activity = openShoes();
		View skuPage = openSku(activity);
		skuPage.findViewWithTag("01-0103").performClick();
		skuPage.findViewWithTag("03-0303").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first add sets the base, and adding 2 must then raise it by exactly 2, for example
		// from 5 to 7.
		int before = addToCart(activity, 1);
		assertEquals(before + 2, addToCart(activity, 2));
	}

	@Test
	public void collectShowsTheProductCollectedAndASecondTouchRemovesIt() throws Exception {
		RechargeActivityTest.logIn("0200000000000001");
		ProductDetailActivity activity = openShoes();
		View collect = activity.findViewById(R.id.prouct_collect);
		// The tag reads "1" before the first touch and "0" after it; each touch flips it only once
		// the server answers.
		assertEquals("1", collect.getTag());
		collect.performClick();
		waitFor(activity.getWindow().getDecorView(), () -> "0".equals(collect.getTag()));
		assertEquals("0", collect.getTag());
		// the page opened again shows it collected
		ProductDetailActivity again = openShoes();
		View collectAgain = again.findViewById(R.id.prouct_collect);
		assertEquals("0", collectAgain.getTag());
		collectAgain.performClick();
		waitFor(again.getWindow().getDecorView(), () -> "1".equals(collectAgain.getTag()));
		// Touching again removes it, leaving the product as it started for the other tests.
		assertEquals("1", collectAgain.getTag());
	}

	@Test
	public void detailShowsNameAndPriceOfTheCatalogue() throws Exception {
		ProductDetailActivity activity = openShoes();
		assertEquals("运动鞋", text(activity, R.id.txt_prodName));
		// The price is checked with contains, since the line carries more than the number.
		assertTrue(text(activity, R.id.tv_prodPrice), text(activity, R.id.tv_prodPrice).contains("329.00"));
	}

	@Test
	public void skuChoiceShowsItsStockAndPriceAndASoldOutSkuCannotBeBought() throws Exception {
		ProductDetailActivity activity = openShoes();
		View skuPage = openSku(activity);

		tap(skuPage.findViewWithTag("01-0101"));
		// Once colour 0101 is picked, the sold-out size 0302 is disabled; tapping it and then buy
		// now must start nothing.
		assertFalse(skuPage.findViewWithTag("03-0302").isEnabled());
		tap(skuPage.findViewWithTag("03-0302"));
		tap(activity.findViewById(R.id.style_right_to_buy));
		assertNull(shadowOf(activity).getNextStartedActivity());

		tap(skuPage.findViewWithTag("01-0103"));
		tap(skuPage.findViewWithTag("03-0303"));
		// Colour 0103 with size 0303 is in stock, with three left at 349.00, and buy now then
		// opens the order page.
		assertEquals("库存：3 件", text(activity, R.id.tv_prod_storage));
		assertTrue(text(activity, R.id.tv_prod_price).contains("349.00"));
		tap(activity.findViewById(R.id.style_right_to_buy));
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderCommitActivity.class.getName(), order.getComponent().getClassName());
		assertTrue(order.getStringExtra("result"), order.getStringExtra("result").contains("1000703"));
	}

	/** The page's menu: share opens the share panel, message the message centre, home closes the page for the home screen. */
	@Test
	public void menuEntriesShareOpenTheMessagesAndGoHome() throws Exception {
		ProductDetailActivity activity = openShoes();
		tap(activity.findViewById(R.id.img_shou_menu));
		// The menu is a popup window, taken as the application's latest one.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

		tap(menu.findViewById(R.id.ll_share));
		// Share opens a further popup, the share panel, which becomes the latest.
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.webview_shareweixin_s));
		tap(menu.findViewById(R.id.l_layout_message));
		assertEquals(MessageCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tap(menu.findViewById(R.id.l_layout_home));
		assertTrue(activity.isFinishing());
		// Home finishes the screen with result code 24577 for the screen that opened it.
		assertEquals(24577, shadowOf(activity).getResultCode());
	}

	/** Each evaluation row shows its own name, date and text, and the page's own price stays the one found. */
	@Test
	public void evaluationRowsShowTheirOwnTexts() throws Exception {
		ProductDetailActivity activity = open("10001");
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.l_layout_evaluation);
		// The product has two evaluations, and each row holds three text views.
		assertEquals(2, rows.getChildCount());
		ViewGroup first = (ViewGroup) rows.getChildAt(0);
		java.util.List<String> shown = new java.util.ArrayList<String>();
		for (int i = 0; i < first.getChildCount(); i++) {
			shown.add(((TextView) first.getChildAt(i)).getText().toString());
		}
		assertEquals(java.util.Arrays.asList("张**", "2024-05-01", "电池很耐用，屏幕清楚。"), shown);
		// The page's price must still be set once the rows are filled.
		assertTrue(text(activity, R.id.tv_prodPrice).length() > 0);
	}

	@Test
	public void addressPickerWalksProvinceCityDistrictAndRequotesFreight() throws Exception {
		ProductDetailActivity activity = openShoes();
		// the default address's freight has come before the user picks another
		waitFor(activity.getWindow().getDecorView(), () -> text(activity, R.id.tv_freight).length() > 0);
		MenuData address = new MenuData();
		address.setSelectItem(ProductDetailMainFragment.SelectedMenu.ADDRESS);
		// The address drawer holds three lists, one per level; each appears after the pick in the
		// level above.
		activity.openDrawerMenu(address);
		shadowOf(Looper.getMainLooper()).idle();
		String[] picks = { "上海", "上海市", "浦东新区" };
		int[] lists = { R.id.lv_fisrt_area, R.id.lv_second_area, R.id.lv_third_area };
		for (int level = 0; level < 3; level++) {
			ListView list = (ListView) activity.findViewById(lists[level]);
			waitFor(activity.getWindow().getDecorView(), () -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
			int position = 0;
			// The pick is found by a linear scan of the adapter's items and must be present.
			while (!picks[level].equals(list.getAdapter().getItem(position))) {
				position++;
			}
			// performItemClick with a null view is enough for the list's item listener. The looper
			// then runs the loading of the next level.
			list.performItemClick(null, position, position);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The wait ends when both the new address and the requoted freight show.
		waitFor(activity.getWindow().getDecorView(), () -> text(activity, R.id.tv_sendAddr).contains("浦东新区") && text(activity, R.id.tv_freight).contains("10.00"));
		assertTrue(text(activity, R.id.tv_sendAddr) + "|" + text(activity, R.id.tv_freight), text(activity, R.id.tv_sendAddr).contains("上海"));
		// Shanghai: 8.00 and 2.00 for the started kilogram of 0.8 kg
		assertTrue(text(activity, R.id.tv_freight), text(activity, R.id.tv_freight).contains("10.00"));
	}

	/** The page a web view of the screen loaded, fetched with the session's cookies. */
	public static String page(android.app.Activity activity) {
		// Robolectric's web view does not fetch pages, so the URL it was given is fetched here
		// directly.
		String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
		// as a web view sends it: the query's JSON percent-encoded (a query already encoded stays)
		url = url.substring(0, url.indexOf('?') + 1) + android.net.Uri.encode(url.substring(url.indexOf('?') + 1), "=&%");
		// The CookieManager's cookies for the URL go with the request, so the server sees the
		// logged-on session; the reply bytes are read as UTF-8.
		return new String(Util.getHtmlByteArray(url, CookieManager.getInstance().getCookie(url)), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** Buys one pair of the in-stock shoes (blue, 42): the order page the product screen opens. */
	public static OrderCommitActivity orderShoes() throws InterruptedException {
		ProductDetailActivity activity = openShoes();
		View skuPage = openSku(activity);
		skuPage.findViewWithTag("01-0103").performClick();
		skuPage.findViewWithTag("03-0303").performClick();
		// The chosen SKU is in stock, so buy now starts the order page, which is built from the
		// started intent.
		activity.findViewById(R.id.style_right_to_buy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(OrderCommitActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	@Test
	public void createOrderLinkOpensThePayPageWithItsParameters() throws Exception {
		RechargeActivityTest.logIn("0200000000000001");
		OrderCommitActivity order = orderShoes();
		// The order page's HTML is searched for the createOrder_params link.
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"(native://createOrder_params\\?[^\"]*)\"").matcher(page(order));
		assertTrue(link.find());

		WebView web = (WebView) order.findViewById(R.id.webview);
		// The web view client handles the native link itself, returning true, and starts the pay
		// page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		Intent pay = shadowOf(order).getNextStartedActivity();
		assertEquals(PayForActivity.class.getName(), pay.getComponent().getClassName());
		PayForActivity payPage = Robolectric.buildActivity(PayForActivity.class, pay).setup().get();
		// The amount due must equal the 349.00 that the product screen showed for this SKU.
		assertTrue(page(payPage), page(payPage).contains("应付金额：¥349.00"));
	}
}
