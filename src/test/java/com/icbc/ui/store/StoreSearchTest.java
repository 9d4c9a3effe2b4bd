/*
 * Drives StoreActivity under Robolectric, opened on the shop 201 index URL, and checks three
 * paths. A keyword typed into the search box plus the search button makes the web view load a
 * store-search URL. The title bar lays out its back, search and category words. A group link taken
 * from the page fills the category drawer, whose rows each load a group search. Each test builds
 * its own activity through openStore, so no state is shared between tests, and the loops poll the
 * main looper until the expected load shows up.
 */
package com.icbc.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.icbc.HttpStandInTest;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A store page's search: after the mall validates the keyword, the page searches that store's goods. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchTest extends HttpStandInTest {

	/**
	 * Single source of the store URL: openStore passes it as the httpurl extra, and the search
	 * test compares against it to see when the web view has moved on.
	 */
	private static String store() {
		return UrlStrs.URL_SERVICE + "/mobile/mobileStroe/index.jhtml?shopId=201";
	}

	/**
	 * setup() runs create, start and resume, so the views exist and the first page load has been
	 * issued when this returns.
	 */
	private static StoreActivity openStore() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("httpurl", store());
		return Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
	}

	@Test
	public void searchLoadsTheStoreSearchUrl() throws Exception {
		StoreActivity activity = openStore();
		WebView page = (WebView) activity.findViewById(R.id.webview);
		((EditText) activity.findViewById(R.id.homeActivity_autoComplete)).setText("耳机");
		activity.findViewById(R.id.home_search_tv).performClick();
		// Polls at most 200 times 50 ms, about 10 s, while the last loaded URL is still the store
		// page. The loop stops at the first other URL, so the assertion below sees that load, or
		// fails with the store URL if none came.
		for (int i = 0; i < 200 && store().equals(shadowOf(page).getLastLoadedUrl()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// queryParam holds the typed keyword percent-encoded as UTF-8, the filter fields are sent
		// empty, and shopId=201 is carried over from the store URL.
		assertEquals(UrlStrs.URL_SERVICE + "/mobile/search.jhtml?searchType=storeSearch&catId=&catName=&queryParam=%E8%80%B3%E6%9C%BA"
				+ "&sortFilter=&dirFilter=&priceMinFilter=&priceMaxFilter=&priceMinOrign=&priceMaxOrign=&channel=&storeFilter="
				+ "&categoryFilter=&brandFilter=&shopId=201", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void titleBarShowsBackSearchAndCategoryWords() {
		StoreActivity activity = openStore();
		// Idling lets pending layout run, so the heights and widths checked below are non-zero
		// only if the views were really laid out.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.title_back).getHeight() > 0);
		// The back label is read as the second child of title_back's parent, so this assertion
		// depends on that child order in the layout.
		assertEquals("返回", ((TextView) ((ViewGroup) activity.findViewById(R.id.title_back).getParent()).getChildAt(1)).getText().toString());
		assertEquals("搜索", text(activity, R.id.home_search_tv));
		assertEquals("分类", text(activity, R.id.home_search_button_tip_tv));
	}

	/**
	 * Fails unless the view is shown with a laid-out width, so a hidden or collapsed label cannot
	 * pass on its text alone.
	 */
	private static String text(android.app.Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		assertTrue(view.isShown() && view.getWidth() > 0);
		return view.getText().toString();
	}

	@Test
	public void categoryDrawerListsTheStoreGroupsAndOpensOne() throws Exception {
		StoreActivity activity = openStore();
		WebView page = (WebView) activity.findViewById(R.id.webview);
		String html;
		// Fetches the same store page the activity loaded, so the category link is the one the
		// page itself emits.
		try (InputStream in = new URL(store()).openStream()) {
			// The \A delimiter makes next() return the whole stream as one token.
			html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		Matcher link = Pattern.compile("native://mobileStoreGroup\\?[^']*").matcher(html);
		// If the page holds no such link, group() below throws IllegalStateException and the test
		// errors.
		link.find();
		// The page's category button hands its group data to the app as this link.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group());
		shadowOf(Looper.getMainLooper()).idle();

		// the menu names the store's company and service phone
		assertEquals("公司名称：数码科技有限公司", ((TextView) activity.findViewById(R.id.tv_company_name)).getText().toString());
		assertEquals("客服电话：400-000-0201", ((TextView) activity.findViewById(R.id.tv_tel_num)).getText().toString());
		ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.categroy_listview);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("手机耳机", adapter.getGroup(0));
		assertEquals("电脑", adapter.getGroup(1));
		// The second row's group_name loads a store search for that group with groupId=2 and an
		// empty queryParam, and without the filter fields the keyword search sends.
		groups.getChildAt(1).findViewById(R.id.group_name).performClick();
		assertEquals(UrlStrs.URL_SERVICE + "/mobile/search.jhtml?searchType=storeSearch&queryParam=&shopId=201&groupId=2",
				shadowOf(page).getLastLoadedUrl());
	}
}
