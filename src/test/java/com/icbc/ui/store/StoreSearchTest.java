package com.icbc.ui.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.http.StandInServer;

/** A store page's search: after the mall validates the keyword, the page searches that store's goods. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchTest {

	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void searchLoadsTheStoreSearchUrl() throws Exception {
		String store = UrlStrs.URL_SERVICE + "/mobile/mobileStroe/index.jhtml?shopId=201";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("httpurl", store);
		StoreActivity activity = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
		WebView page = (WebView) activity.findViewById(R.id.webview);
		((EditText) activity.findViewById(R.id.homeActivity_autoComplete)).setText("耳机");
		activity.findViewById(R.id.home_search_tv).performClick();
		for (int i = 0; i < 200 && store.equals(shadowOf(page).getLastLoadedUrl()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(UrlStrs.URL_SERVICE + "/mobile/search.jhtml?searchType=storeSearch&catId=&catName=&queryParam=耳机"
				+ "&sortFilter=&dirFilter=&priceMinFilter=&priceMaxFilter=&priceMinOrign=&priceMaxOrign=&channel=&storeFilter="
				+ "&categoryFilter=&brandFilter=&shopId=201", shadowOf(page).getLastLoadedUrl());
	}
}
