/*
 * Drives the search entry screen and the SearchActivity it opens, polling the main looper because
 * keyword validation answers asynchronously. Helpers act for a real browser: page fetches the URL
 * a web view last loaded, follow finds a link in that HTML and hands it to the web view client,
 * and runScript replays the page script's prompt calls into the chrome client. Tests then check
 * started intents, toasts, view visibility and the fetched HTML.
 */
package com.icbc.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.icbc.HttpStandInTest;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.product.ui.ProductDetailTest;
import com.icbc.utils.Util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The search-box page: the mall validates the keyword before the results open; its category links open that category's results, which sort by price; the results' title bar. */
@RunWith(RobolectricTestRunner.class)
public class SearchCatergoaryActivityTest extends HttpStandInTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the next started activity's intent, or null once a toast appears or after 200 polls
	 * of 50 ms, about 10 s.
	 */
	private Intent search(String keyword) throws Exception {
		SearchCatergoaryActivity activity = Robolectric.buildActivity(SearchCatergoaryActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.homeActivity_autoComplete)).setText(keyword);
		activity.findViewById(R.id.home_search_button).performClick();
		Intent next = null;
		// Also stops on a toast, since a refused keyword opens nothing and would otherwise wait
		// the full 10 s.
		for (int i = 0; i < 200 && next == null && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			// Sleeping lets the asynchronous answer arrive; idle then runs whatever it posted to
			// the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void validKeywordOpensTheResults() throws Exception {
		Intent results = search("耳机");
		assertEquals(SearchActivity.class.getName(), results.getComponent().getClassName());
		// The URL carries the keyword percent-encoded, while searchWords keeps it as typed.
		assertEquals(UrlStrs.URL_NEW_SEARCH + "%E8%80%B3%E6%9C%BA", results.getStringExtra("httpurl"));
		assertEquals("耳机", results.getStringExtra("searchWords"));
	}

	@Test
	public void resultsScreenShowsBackSearchAndTheFilterThePageAsksFor() {
		Intent intent = new Intent(app, SearchActivity.class).putExtra("httpurl", UrlStrs.URL_NEW_SEARCH + "tea");
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// Runs posted work left after setup, before any size is read.
		shadowOf(Looper.getMainLooper()).idle();
		View back = activity.findViewById(R.id.title_back);
		// A positive height shows the back button was laid out, not merely present.
		assertTrue(back.getHeight() > 0);
		// The label is read as the second child of the back button's parent, so moving it in the
		// layout breaks this line.
		assertEquals("返回", ((TextView) ((ViewGroup) back.getParent()).getChildAt(1)).getText().toString());
		assertEquals("搜索", shownText(activity, R.id.home_search_button));

		// what the results page's prompt "showJsonFilterButton" sends
		activity.sendBroadcast(new Intent("showJsonFilterButton"));
		// The broadcast is delivered through the main looper, so the filter button changes only
		// after this idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("筛选", shownText(activity, R.id.home_search_button_tip));
	}

	private static String shownText(SearchActivity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		// Visible with a positive width means the view is shown and laid out, not just holding
		// text.
		assertTrue(view.isShown() && view.getWidth() > 0);
		return view.getText().toString();
	}

	@Test
	public void leavingBeforeTheKeywordIsValidatedOpensNothingAndStopsWatchingSms() throws Exception {
		ActivityController<SearchCatergoaryActivity> controller = Robolectric.buildActivity(SearchCatergoaryActivity.class).setup();
		ContentResolver resolver = controller.get().getContentResolver();
		Uri sms = Uri.parse("content://sms");
		assertFalse(shadowOf(resolver).getContentObservers(sms).isEmpty());
		((EditText) controller.get().findViewById(R.id.homeActivity_autoComplete)).setText("耳机");
		controller.get().findViewById(R.id.home_search_button).performClick();
		// Destroyed right after the click, before the validation answer can arrive.
		controller.pause().stop().destroy();
		// Destroying the activity must unregister the SMS observer.
		assertTrue(shadowOf(resolver).getContentObservers(sms).isEmpty());

		// the mall's answer comes after the page is gone
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After about 2 s of polling, the late answer has started no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void refusedKeywordShowsTheMallsMessage() throws Exception {
		assertNull(search("违禁品"));
		assertEquals("搜索关键字包含不允许的内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyKeywordIsRefused() throws Exception {
		// An empty keyword gets its own message, distinct from the refused-content one.
		assertNull(search(""));
		assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
	}

	private static String page(WebView web) {
		// Fetches the URL again because Robolectric's WebView renders nothing; the bytes are
		// decoded as UTF-8.
		return new String(Util.getHtmlByteArray(shadowOf(web).getLastLoadedUrl()), StandardCharsets.UTF_8);
	}

	/** Follows a link of the web view's page, as the page hands it to the app. */
	private static void follow(WebView web, String linkPattern) {
		// Captures the href that is followed directly by linkPattern, e.g. ">食品特产<" for link text
		// or " id=\"price-asc\"" for an attribute right after href.
		Matcher link = Pattern.compile("href=\"([^\"]*)\"" + linkPattern).matcher(page(web));
		assertTrue(link.find());
		// Calling shouldOverrideUrlLoading imitates a click the page passes on; the client decides
		// whether to start an activity or load the link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
	}

	private SearchActivity openCategory(String name) {
		SearchCatergoaryActivity activity = Robolectric.buildActivity(SearchCatergoaryActivity.class).setup().get();
		follow((WebView) activity.findViewById(R.id.webview), ">" + name + "<");
		// The category link starts SearchActivity; its intent is built here into a real activity.
		return Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	@Test
	public void categoryLinkOpensThatCategorysResults() {
		SearchActivity results = openCategory("食品特产");

		assertEquals("食品特产", ((EditText) results.findViewById(R.id.homeActivity_autoComplete)).getText().toString());
		String page = page((WebView) results.findViewById(R.id.webview));
		// The page is the assertion message, so a failure prints the HTML.
		assertTrue(page, page.contains("共2件商品") && page.contains("东北大米 5kg") && page.contains("茶叶礼盒"));
	}

	private static List<String> names(WebView web) {
		List<String> names = new ArrayList<String>();
		// A name is the link text after a product_<number>.jhtml href, up to the space before the
		// ￥ price.
		Matcher product = Pattern.compile("product_\\d+\\.jhtml\">([^<]*) ￥").matcher(page(web));
		while (product.find()) {
			names.add(product.group(1));
		}
		return names;
	}

	@Test
	public void priceUpAndDownSortTheResults() {
		WebView web = (WebView) openCategory("数码电器").findViewById(R.id.webview);

		// Each follow loads the sorted page into the same web view, so names reads the newest
		// result; descending is ascending reversed.
		follow(web, " id=\"price-asc\"");
		assertEquals("[电饭煲 4L, 无线耳机, 智能手机 64G, 笔记本电脑]", names(web).toString());
		follow(web, " id=\"price-desc\"");
		assertEquals("[笔记本电脑, 智能手机 64G, 无线耳机, 电饭煲 4L]", names(web).toString());
	}

	/** Runs the prompts of the page's script as the web view does: those at load, or those of the function the app called (javascript:name()). */
	private static void runScript(WebView web, String page) {
		// Adding 8 skips the "<script>" tag, which is 8 characters long.
		String script = page.substring(page.indexOf("<script>") + 8, page.indexOf("</script>"));
		String called = shadowOf(web).getLastLoadedUrl();
		// For a javascript:name() call, the name runs from index 11, just past "javascript:", to
		// the "("; the regex keeps only that function's body. Otherwise every function definition
		// is removed, leaving the statements run at load.
		String code = called.startsWith("javascript:") ? script.replaceAll(".*function " + called.substring(11, called.indexOf('(')) + "\\(\\)\\{([^}]*)\\}.*", "$1")
				: script.replaceAll("function \\w+\\(\\)\\{[^}]*\\}", "");
		// Matches prompt('name') or prompt('name','value'); group 2 is null when there is no
		// second argument.
		Matcher prompt = Pattern.compile("prompt\\('(\\w+)'(?:,'([^']*)')?\\)").matcher(code);
		while (prompt.find()) {
			shadowOf(web).getWebChromeClient().onJsPrompt(web, called, prompt.group(1), prompt.group(2), null);
		}
		// Runs what the prompts posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void resultsShowTheFilterButtonWhoseMenuNarrowsTheResults() throws Exception {
		SearchActivity results = openCategory("数码电器");
		WebView web = (WebView) results.findViewById(R.id.webview);
		String page = page(web);
		assertTrue(page, page.contains("共4件商品"));
		// Replays the load-time prompts, after which the filter button must show.
		runScript(web, page);
		assertEquals("筛选", shownText(results, R.id.home_search_button_tip));

		results.findViewById(R.id.home_search_button_tip).performClick();
		// If the filter click loaded a javascript: call, this replays only that function's
		// prompts.
		runScript(web, page);
		DrawerLayout drawer = (DrawerLayout) results.findViewById(R.id.search_activity_drawer_layout);
		// The drawer opens with an animation, so the test waits until it reports open.
		ProductDetailTest.waitFor(results.getWindow().getDecorView(), () -> drawer.isDrawerOpen(results.findViewById(R.id.search_activity_menu_layout)));
		assertTrue(drawer.isDrawerOpen(results.findViewById(R.id.search_activity_menu_layout)));
		results.findViewById(R.id.search_menu_cross_border_purchase_checkbox).performClick();
		// Confirm reloads the web view, and page then fetches the narrowed results.
		results.findViewById(R.id.bt_ok).performClick();

		String filtered = page(web);
		assertTrue(filtered, filtered.contains("共1件商品") && filtered.contains("无线耳机"));// the one cross-border product
	}
}
