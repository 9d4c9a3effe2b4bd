package com.icbc.product.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.HttpStandInTest;
import com.icbc.bean.MenuData;
import com.icbc.emallmobile.R;
import com.icbc.ui.activiy.RechargeActivityTest;
import com.icbc.ui.payfor.PayForActivity;
import com.icbc.utils.Util;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The product page against the mall stand-in: detail, SKU choice and stock, the address picker. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends HttpStandInTest {

	private static void waitFor(View screen, BooleanSupplier condition) throws InterruptedException {
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			// frames are drawn, so the drawer's opening animation runs to its end
			screen.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(ProductDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The shoes of the catalogue: colours 0101/0103, sizes 0301-0303, one SKU sold out. */
	private static ProductDetailActivity openShoes() throws InterruptedException {
		Intent intent = new Intent().putExtra("productId", "10007");
		ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		waitFor(activity.getWindow().getDecorView(), () -> text(activity, R.id.txt_prodName).length() > 0);
		return activity;
	}

	private static View openSku(ProductDetailActivity activity) throws InterruptedException {
		MenuData sku = new MenuData();
		sku.setSelectItem(ProductDetailMainFragment.SelectedMenu.SKU);
		activity.openDrawerMenu(sku);
		waitFor(activity.getWindow().getDecorView(), () -> activity.findViewById(R.id.l_layout_sku) != null && activity.findViewById(R.id.l_layout_sku).findViewWithTag("01-0101") != null);
		return activity.findViewById(R.id.l_layout_sku);
	}

	/** Adds the given quantity of the in-stock shoes to the cart; returns the cart count shown. */
	private static int addToCart(ProductDetailActivity activity, int quantity) throws InterruptedException {
		((EditText) activity.findViewById(R.id.edt_num)).setText(String.valueOf(quantity));
		ShadowToast.reset();
		activity.findViewById(R.id.style_add_2_car).performClick();
		waitFor(activity.getWindow().getDecorView(), () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		return Integer.parseInt(text(activity, R.id.shopcar_number));
	}

	@Test
	public void addToCartRaisesTheCartCountByTheQuantity() throws Exception {
		ProductDetailActivity activity = openShoes();
		View skuPage = openSku(activity);
		skuPage.findViewWithTag("01-0103").performClick();
		skuPage.findViewWithTag("03-0303").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int before = addToCart(activity, 1);
		assertEquals(before + 2, addToCart(activity, 2));
	}

	@Test
	public void collectShowsTheProductCollectedAndASecondTouchRemovesIt() throws Exception {
		RechargeActivityTest.logIn("0200000000000001");
		ProductDetailActivity activity = openShoes();
		View collect = activity.findViewById(R.id.prouct_collect);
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
		assertEquals("1", collectAgain.getTag());
	}

	@Test
	public void detailShowsNameAndPriceOfTheCatalogue() throws Exception {
		ProductDetailActivity activity = openShoes();
		assertEquals("运动鞋", text(activity, R.id.txt_prodName));
		assertTrue(text(activity, R.id.tv_prodPrice), text(activity, R.id.tv_prodPrice).contains("329.00"));
	}

	@Test
	public void skuChoiceShowsItsStockAndPriceAndASoldOutSkuCannotBeBought() throws Exception {
		ProductDetailActivity activity = openShoes();
		View skuPage = openSku(activity);

		skuPage.findViewWithTag("01-0101").performClick();
		skuPage.findViewWithTag("03-0302").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(activity, R.id.tv_prod_storage), text(activity, R.id.tv_prod_storage).contains("无货"));
		activity.findViewById(R.id.style_right_to_buy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		skuPage.findViewWithTag("01-0103").performClick();
		skuPage.findViewWithTag("03-0303").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("库存：3 件", text(activity, R.id.tv_prod_storage));
		assertTrue(text(activity, R.id.tv_prod_price).contains("349.00"));
		activity.findViewById(R.id.style_right_to_buy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderCommitActivity.class.getName(), order.getComponent().getClassName());
		assertTrue(order.getStringExtra("result"), order.getStringExtra("result").contains("1000703"));
	}

	@Test
	public void addressPickerWalksProvinceCityDistrictAndRequotesFreight() throws Exception {
		ProductDetailActivity activity = openShoes();
		// the default address's freight has come before the user picks another
		waitFor(activity.getWindow().getDecorView(), () -> text(activity, R.id.tv_freight).length() > 0);
		MenuData address = new MenuData();
		address.setSelectItem(ProductDetailMainFragment.SelectedMenu.ADDRESS);
		activity.openDrawerMenu(address);
		shadowOf(Looper.getMainLooper()).idle();
		String[] picks = { "上海", "上海市", "浦东新区" };
		int[] lists = { R.id.lv_fisrt_area, R.id.lv_second_area, R.id.lv_third_area };
		for (int level = 0; level < 3; level++) {
			ListView list = (ListView) activity.findViewById(lists[level]);
			waitFor(activity.getWindow().getDecorView(), () -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
			int position = 0;
			while (!picks[level].equals(list.getAdapter().getItem(position))) {
				position++;
			}
			list.performItemClick(null, position, position);
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitFor(activity.getWindow().getDecorView(), () -> text(activity, R.id.tv_sendAddr).contains("浦东新区") && text(activity, R.id.tv_freight).contains("10.00"));
		assertTrue(text(activity, R.id.tv_sendAddr) + "|" + text(activity, R.id.tv_freight), text(activity, R.id.tv_sendAddr).contains("上海"));
		// Shanghai: 8.00 and 2.00 for the started kilogram of 0.8 kg
		assertTrue(text(activity, R.id.tv_freight), text(activity, R.id.tv_freight).contains("10.00"));
	}

	/** The page a web view of the screen loaded, fetched with the session's cookies. */
	private static String page(android.app.Activity activity) {
		String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
		// as a web view sends it: the query's JSON percent-encoded
		url = url.substring(0, url.indexOf('?') + 1) + android.net.Uri.encode(url.substring(url.indexOf('?') + 1), "=&");
		return new String(Util.getHtmlByteArray(url, CookieManager.getInstance().getCookie(url)), java.nio.charset.StandardCharsets.UTF_8);
	}

	@Test
	public void createOrderLinkOpensThePayPageWithItsParameters() throws Exception {
		RechargeActivityTest.logIn("0200000000000001");
		ProductDetailActivity activity = openShoes();
		View skuPage = openSku(activity);
		skuPage.findViewWithTag("01-0103").performClick();
		skuPage.findViewWithTag("03-0303").performClick();
		activity.findViewById(R.id.style_right_to_buy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		OrderCommitActivity order = Robolectric.buildActivity(OrderCommitActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"(native://createOrder_params\\?[^\"]*)\"").matcher(page(order));
		assertTrue(link.find());

		WebView web = (WebView) order.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		Intent pay = shadowOf(order).getNextStartedActivity();
		assertEquals(PayForActivity.class.getName(), pay.getComponent().getClassName());
		PayForActivity payPage = Robolectric.buildActivity(PayForActivity.class, pay).setup().get();
		assertTrue(page(payPage), page(payPage).contains("应付金额：¥349.00"));
	}
}
