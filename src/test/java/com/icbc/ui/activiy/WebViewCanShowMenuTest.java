/*
 * Each test builds WebViewCanShowMenu with an httpurl extra, calls changeMenu(2, …) with a
 * CategorySelect or changeMenu(3, …) with a StoreProe, and advances the main looper by a second so
 * the slide and fragment work finish. The tests then act inside the menu and check that it closed,
 * that the content slid back, and which URL the web view inside rl_content last loaded. The filter
 * cases cover a plain confirm, reopening with fresh region objects, a search without price
 * regions, and the exact query string built from a chosen category and price.
 */
package com.icbc.ui.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.bean.CategorySelect;
import com.icbc.bean.PriceRegion;
import com.icbc.bean.SearchCatetory;
import com.icbc.bean.StoreProe;
import com.icbc.bean.StoreProeGroup;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The filter and store menus of a web page slide out on changeMenu; a confirmed filter or a touched store group loads into the page's own web view. */
@RunWith(RobolectricTestRunner.class)
public class WebViewCanShowMenuTest {

	@Test
	public void filterMenuOpensAndClosesOnConfirm() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewCanShowMenu.class)
				.putExtra("httpurl", "http://127.0.0.1/mobile/search.jhtml");
		WebViewCanShowMenu activity = Robolectric.buildActivity(WebViewCanShowMenu.class, intent).setup().get();
		View content = activity.findViewById(R.id.rl_content);
		// Checked before changeMenu, so the later assertion shows that the call is what opens the
		// menu.
		assertFalse(activity.getSlidingMenu().isMenuShowing());

		CategorySelect filter = new CategorySelect();
		filter.setCatetories(new ArrayList<SearchCatetory>());
		filter.setPriceRegions(new ArrayList<PriceRegion>());
		filter.setQueryParam("tea");
		filter.setAction("/mobile/search.jhtml");
		activity.changeMenu(2, filter);
		// idleFor moves the paused main looper's clock forward, so timed animation steps run; a
		// plain idle would run only work that is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertTrue(activity.getSlidingMenu().isMenuShowing());
		// Example: with a width of 480, the expected translation is -(480 - 60) = -420.
		int width = activity.getSlidingMenu().getWidth();
		// RIGHT mode: the content moves left by the menu's width, leaving width/8 of it visible.
		assertEquals(-(width - width / 8), (int) ((View) content.getParent()).getTranslationX());
		View confirm = activity.findViewById(R.id.bt_ok);
		assertNotNull("the menu fragment sits in the behind view", confirm);
		assertEquals("确定", ((TextView) confirm).getText().toString());
		// A positive height shows the price row was laid out inside the open menu, not left gone.
		assertTrue(activity.findViewById(R.id.ll_select_price).getHeight() > 0);

		confirm.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertFalse(activity.getSlidingMenu().isMenuShowing());
		// Zero means the content's parent has slid fully back.
		assertEquals(0, (int) ((View) content.getParent()).getTranslationX());
		// the page's own web view, the one the user sees, shows the filtered search
		WebView page = (WebView) content.findViewById(R.id.webview);
		// isShown is true only when the view and all its ancestors are visible, so a hidden page
		// view fails here.
		assertTrue(page.isShown());
		// Only queryParam is checked here; chosenCategoryAndPriceMakeTheFilterUrl pins the whole
		// URL.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("queryParam=tea"));
	}

	/** The page's filter: two price regions, the last one "300以上" with no top price. */
	private static CategorySelect filterWithAnOpenTopRegion() {
		PriceRegion low = new PriceRegion();
		low.setPriceMinOrign("0");
		low.setPriceMaxOrign("300");
		PriceRegion high = new PriceRegion();
		high.setPriceMinOrign("300");
		CategorySelect filter = new CategorySelect();
		filter.setCatetories(new ArrayList<SearchCatetory>());
		// Arrays.asList gives a fixed-size list; the copy is an ordinary ArrayList.
		filter.setPriceRegions(new ArrayList<PriceRegion>(Arrays.asList(low, high)));
		filter.setQueryParam("tea");
		filter.setAction("/mobile/search.jhtml");
		return filter;
	}

	@Test
	public void filterMenuOpensAgainAfterItsRegionsWereConfirmed() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewCanShowMenu.class)
				.putExtra("httpurl", "http://127.0.0.1/mobile/search.jhtml");
		WebViewCanShowMenu activity = Robolectric.buildActivity(WebViewCanShowMenu.class, intent).setup().get();
		// Each call builds new PriceRegion objects, so the second changeMenu gets equal content in
		// different instances.
		activity.changeMenu(2, filterWithAnOpenTopRegion());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.findViewById(R.id.bt_ok).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The menu must be closed first, or the isMenuShowing check after reopening would pass
		// without proving anything.
		assertFalse(activity.getSlidingMenu().isMenuShowing());

		// the page hands the same regions again, as new objects
		activity.changeMenu(2, filterWithAnOpenTopRegion());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Fails if anything kept from the first confirm stops the menu from opening for the fresh
		// regions.
		assertTrue(activity.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void filterMenuOfASearchWithoutPriceRegionsOpens() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewCanShowMenu.class)
				.putExtra("httpurl", "http://127.0.0.1/mobile/search.jhtml");
		WebViewCanShowMenu activity = Robolectric.buildActivity(WebViewCanShowMenu.class, intent).setup().get();
		// setPriceRegions is never called, so the regions are whatever a new CategorySelect holds.
		CategorySelect filter = new CategorySelect();
		filter.setCatetories(new ArrayList<SearchCatetory>());
		filter.setQueryParam("kettle");
		filter.setAction("/mobile/search.jhtml");
		activity.changeMenu(2, filter);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertTrue(activity.getSlidingMenu().isMenuShowing());
		// The text the menu shows in place of a price list when the search offers no price
		// regions.
		assertEquals("暂无价格区间", ((TextView) activity.findViewById(R.id.tv_price_description)).getText().toString());
	}

	@Test
	public void storeGroupOpensInThePagesOwnWebView() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewCanShowMenu.class)
				.putExtra("httpurl", "http://127.0.0.1/mobile/mobileStroe/index.jhtml?shopId=201");
		WebViewCanShowMenu activity = Robolectric.buildActivity(WebViewCanShowMenu.class, intent).setup().get();
		StoreProeGroup group = new StoreProeGroup();
		group.setGroupName("手机耳机");
		// "[]" is an empty JSON array, giving the group no child groups; its url is what the touch
		// must load.
		group.setChildGroupList("[]");
		group.setUrl("http://127.0.0.1/mobile/search.jhtml?searchType=storeSearch&shopId=201&groupId=1");
		StoreProe store = new StoreProe();
		store.setStoreName("数码旗舰店");
		store.setStoreProeGroups(new ArrayList<StoreProeGroup>(Arrays.asList(group)));
		activity.changeMenu(3, store);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// getChildAt(0) is the first row laid out, which exists only because the looper was idled
		// after changeMenu.
		ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.categroy_listview);
		groups.getChildAt(0).findViewById(R.id.group_name).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertFalse(activity.getSlidingMenu().isMenuShowing());
		WebView page = (WebView) activity.findViewById(R.id.rl_content).findViewById(R.id.webview);
		// The group's URL lands in the page's web view exactly as given.
		assertEquals(group.getUrl(), shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void chosenCategoryAndPriceMakeTheFilterUrl() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewCanShowMenu.class)
				.putExtra("httpurl", "http://127.0.0.1/mobile/search.jhtml");
		WebViewCanShowMenu activity = Robolectric.buildActivity(WebViewCanShowMenu.class, intent).setup().get();
		// Two categories, 11 and 12; the click below picks position 1, so the URL ends with
		// categoryFilter=12.
		ArrayList<SearchCatetory> categories = new ArrayList<SearchCatetory>();
		for (String id : new String[] { "11", "12" }) {
			SearchCatetory category = new SearchCatetory();
			category.setCategoryId(id);
			category.setCategoryName("cat" + id);
			categories.add(category);
		}
		ArrayList<PriceRegion> regions = new ArrayList<PriceRegion>();
		// Two regions, 0 to 100 and 100 to 900; picking dialog row 1 yields priceMinFilter=0 and
		// priceMaxFilter=100, the bounds of the first region.
		for (String[] bounds : new String[][] { { "0", "100" }, { "100", "900" } }) {
			PriceRegion region = new PriceRegion();
			region.setPriceMinOrign(bounds[0]);
			region.setPriceMaxOrign(bounds[1]);
			regions.add(region);
		}
		CategorySelect filter = new CategorySelect();
		filter.setCatetories(categories);
		filter.setPriceRegions(regions);
		filter.setAction("/mobile/search.jhtml");
		filter.setQueryParam("teapot");
		filter.setPriceMinOrign("0");
		filter.setPriceMaxOrign("900");
		// Each remaining parameter is an empty string, so each appears in the URL as name= with
		// nothing after it.
		filter.setSearchType("");
		filter.setTableType("");
		filter.setCatId("");
		filter.setCatName("");
		filter.setSortFilter("");
		filter.setDirFilter("");
		filter.setStoreFilter("");
		activity.changeMenu(2, filter);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		ListView categoryList = (ListView) activity.findViewById(R.id.search_xlistview);
		// Calling performItemClick on the list fires its item click listener for position 1, the
		// second category.
		categoryList.performItemClick(categoryList.getChildAt(1), 1, 0);
		activity.findViewById(R.id.ll_select_price).performClick();
		// The price choices open in a dialog, not in the menu, so their list is found through the
		// latest dialog.
		ListView priceList = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_price);
		shadowOf(priceList).performItemClick(1);
		activity.findViewById(R.id.bt_ok).performClick();
		// Confirm is clicked twice; the assertion reads only the last loaded URL, so the second
		// click must not change it.
		activity.findViewById(R.id.bt_ok).performClick();

		WebView page = (WebView) activity.findViewById(R.id.rl_content).findViewById(R.id.webview);
		// Must match character for character: the filter's values in a fixed order, with
		// channel=Slide, which the test never sets, between dirFilter and storeFilter, then the
		// picked price bounds and category id.
		assertEquals(UrlStrs.URL_SERVICE + "/mobile/search.jhtml?searchType=&tableType=&catId=&catName=&queryParam=teapot"
				+ "&sortFilter=&priceMinOrign=0&priceMaxOrign=900&dirFilter=&channel=Slide&storeFilter="
				+ "&priceMinFilter=0&priceMaxFilter=100&categoryFilter=12", shadowOf(page).getLastLoadedUrl());
	}
}
