package com.icbc.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.icbc.HttpStandInTest;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The keyword box over the category page: the mall validates the keyword before the results open; the results' title bar. */
@RunWith(RobolectricTestRunner.class)
public class SearchCatergoaryActivityTest extends HttpStandInTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent search(String keyword) throws Exception {
		SearchCatergoaryActivity activity = Robolectric.buildActivity(SearchCatergoaryActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.homeActivity_autoComplete)).setText(keyword);
		activity.findViewById(R.id.home_search_button).performClick();
		Intent next = null;
		for (int i = 0; i < 200 && next == null && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void validKeywordOpensTheResults() throws Exception {
		Intent results = search("耳机");
		assertEquals(SearchActivity.class.getName(), results.getComponent().getClassName());
		assertEquals(UrlStrs.URL_NEW_SEARCH + "%E8%80%B3%E6%9C%BA", results.getStringExtra("httpurl"));
		assertEquals("耳机", results.getStringExtra("searchWords"));
	}

	@Test
	public void resultsScreenShowsBackSearchAndTheFilterThePageAsksFor() {
		Intent intent = new Intent(app, SearchActivity.class).putExtra("httpurl", UrlStrs.URL_NEW_SEARCH + "tea");
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View back = activity.findViewById(R.id.title_back);
		assertTrue(back.getHeight() > 0);
		assertEquals("返回", ((TextView) ((ViewGroup) back.getParent()).getChildAt(1)).getText().toString());
		assertEquals("搜索", shownText(activity, R.id.home_search_button));

		// what the results page's prompt "showJsonFilterButton" sends
		activity.sendBroadcast(new Intent("showJsonFilterButton"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("筛选", shownText(activity, R.id.home_search_button_tip));
	}

	private static String shownText(SearchActivity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		assertTrue(view.isShown() && view.getWidth() > 0);
		return view.getText().toString();
	}

	@Test
	public void refusedKeywordShowsTheMallsMessage() throws Exception {
		assertNull(search("违禁品"));
		assertEquals("搜索关键字包含不允许的内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyKeywordIsRefused() throws Exception {
		assertNull(search(""));
		assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
	}
}
