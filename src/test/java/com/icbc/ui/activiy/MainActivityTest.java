package com.icbc.ui.activiy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.HttpStandInTest;
import com.icbc.PhoneApplication;
import com.icbc.emallmobile.R;
import com.icbc.constans.UrlStrs;
import com.icbc.product.ui.ProductDetailActivity;
import com.icbc.ui.fragemnt.HomeTabFragment;
import com.icbc.ui.fragemnt.MyShopTabFragment;
import com.icbc.ui.fragemnt.SearchTabFragmentNew;
import com.icbc.ui.shoppingcart.ShoppingCartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen: its four tabs, the tab that a result code asks for, the home tab filled from the mall, and the cart badge. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends HttpStandInTest {

	@Test
	public void fourTabsOpenOnHomeAndGoToCartResultSwitchesToTheCart() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals(HomeTabFragment.class.getName(), tabs.getCurrentTabTag());

		main.onActivityResult(1, 0x6002, null);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(ShoppingCartFragment.class.getName(), tabs.getCurrentTabTag());
	}

	@Test
	public void homeTabShowsTheCatalogueFromTheMall() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView choiceness = (ListView) main.findViewById(R.id.lv_home_choiceness);
		for (int i = 0; i < 200 && choiceness.getChildCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(View.VISIBLE, choiceness.getVisibility());
		// catalogue.json: the first choice is product 10001
		TextView firstName = (TextView) choiceness.getChildAt(0).findViewById(R.id.home_product_item_name);
		assertEquals("智能手机 64G", firstName.getText().toString());

		choiceness.getChildAt(0).findViewById(R.id.home_product_item_layout).performClick();
		Intent product = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("10001", product.getStringExtra("productId"));
	}

	@Test
	public void eachTabOpensWhenTouchedAndTheCategoryTabLoadsItsPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		String[] expected = { HomeTabFragment.class.getName(), SearchTabFragmentNew.class.getName(),
				ShoppingCartFragment.class.getName(), MyShopTabFragment.class.getName() };
		for (int i = expected.length - 1; i >= 0; i--) {
			tabs.getTabWidget().getChildTabViewAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(expected[i], tabs.getCurrentTabTag());
		}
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
		main.onActivityResult(1, 0x6002, null);
		shadowOf(Looper.getMainLooper()).idle();
		WebView cartPage = (WebView) main.getSupportFragmentManager()
				.findFragmentByTag(ShoppingCartFragment.class.getName()).getView().findViewById(R.id.webview);

		shadowOf(cartPage).getWebViewClient().shouldOverrideUrlLoading(cartPage, "native://requestShopCartNum");
		TextView badge = (TextView) main.findViewById(R.id.cart_num);
		for (int i = 0; i < 200 && !"3".equals(badge.getText().toString()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals("3", PhoneApplication.cartNum);
		assertEquals("3", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
	}
}
