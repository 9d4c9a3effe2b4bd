/*
 * Opens the IM web page screen in Robolectric, with the IM logged on before each test, and follows
 * its alert, its forward flow and its search bar. The forward tests share openForward, which first
 * creates one earlier chat so that the forward list has exactly one row. It then opens a page and
 * starts the picker from the share grid. The picker is driven by clicks and read back through
 * shown, which lists its visible views in a fixed order. What reaches the IM server is read back
 * from the messages the rule keeps for the peer.
 */
package com.icbc.im.web;

import static com.icbc.im.ImStandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.icbc.im.ImStandIns;
import com.icbc.im.application.IMApp;
import com.icbc.im.utils.MResource;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The IM web page screen, with the IM logged on to both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	@Rule
	public final ImStandIns standIns = new ImStandIns();

	@Before
	public void logOn() throws Exception {
		// Every page opens with the IM session already up, since whether a page may be visited is
		// asked of the IM server.
		standIns.logOn();
	}

	private static WebViewActivity open(String url) {
		// The url extra is the page to load; setup takes the activity through create, start and
		// resume.
		return Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
	}

	/**
	 * The IM server decides (I0056) whether a page may be visited: a permitted host opens quietly,
	 * any other gets the "forbidden" alert, whose button closes the page.
	 */
	@Test
	public void prohibitedPageIsAlertedAndClosed() throws Exception {
		WebViewActivity permitted = open("http://127.0.0.1:8010/mobile/order/list.jhtml?id=1");
		// No alert is expected here, so the short wait must run to its end and return false. The
		// page must also stay open.
		assertFalse(await(3, () -> ShadowDialog.getLatestDialog() != null));
		assertFalse(permitted.isFinishing());

		WebViewActivity prohibited = open("http://203.0.113.7/page.html");
		// The alert comes only after the IM server's reply, hence the longer wait.
		assertTrue(await(20, () -> ShadowDialog.getLatestDialog() != null));
		Dialog alert = ShadowDialog.getLatestDialog();
		TextView text = (TextView) alert.findViewById(MResource.getIdByName(prohibited, "id", "alertdialog_onebutton_textview"));
		assertEquals("禁止访问该地址", text.getText().toString());
		// Pressing the alert's one button finishes the screen.
		alert.findViewById(MResource.getIdByName(prohibited, "id", "alertdialog_onebutton_sure")).performClick();
		assertTrue(prohibited.isFinishing());
	}

	private static boolean carries(CinRequest message, String text) {
		// Each body's bytes are read as UTF-8 text and searched for the given piece. A message
		// with no bodies carries nothing and gives false.
		for (CinBody body : message.getBodys()) {
			if (new String(body.getValue(), StandardCharsets.UTF_8).contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The page forwarded ("转发" in the forward grid) to the chat picked in the forward list and
	 * confirmed goes out as a link to that chat's peer 李四, for whom the stand-in keeps it.
	 */
	/** "转发" in the page's forward grid, after an earlier chat with 李四 (IM user 2400001002, not on line): the screen it opens. */
	private static ForwardSelectActivity openForward() {
		// A single chat with that user is created first, so the forward list shows the one row
		// that the tests pick and count.
		IMApp.getInstance().getSessionManager().createSessionSingle(2400001002L, -1, true);
		WebViewActivity page = open("http://127.0.0.1:8010/mobile/order/list.jhtml?id=1");
		page.findViewById(MResource.getIdByName(page, "id", "webview_forward")).performClick();
		GridView share = (GridView) page.findViewById(MResource.getIdByName(page, "id", "webview_sharegrid"));
		// Item 0 of the share grid is the forward entry. Clicking it starts the picker, so the
		// started intent is checked and then built into a screen.
		share.performItemClick(share.getAdapter().getView(0, null, share), 0, 0);

		Intent pick = shadowOf(page).getNextStartedActivity();
		assertEquals(ForwardSelectActivity.class.getName(), pick.getComponent().getClassName());
		return Robolectric.buildActivity(ForwardSelectActivity.class, pick).setup().get();
	}

	@Test
	public void forwardedPageReachesTheChosenChat() throws Exception {
		ForwardSelectActivity forward = openForward();
		ListView chats = (ListView) forward.findViewById(MResource.getIdByName(forward, "id", "forwardlistview"));
		// Row 0 is the chat made in openForward. Picking it raises a confirm dialog, whose
		// positive button sends the link.
		chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is run so the work posted by the confirm finishes before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(forward.isFinishing());
		// The matched text ends right after the URL's query, so the JSON may carry more after it.
		assertTrue(await(20, () -> standIns.im.kept(2400001002L).stream()
				.anyMatch(m -> carries(m, "\"url\":\"http://127.0.0.1:8010/mobile/order/list.jhtml?id=1"))));
	}

	private static View view(Activity screen, String id) {
		return screen.findViewById(MResource.getIdByName(screen, "id", id));
	}

	/** What the forward screen shows, top to bottom (the shown words and the lists' rows). */
	private static String shown(ForwardSelectActivity forward) {
		StringBuilder shown = new StringBuilder();
		// The ids are in the screen's order from top to bottom, so the built string reads as the
		// screen does.
		for (String id : new String[] { "title", "tv_search_des", "et_real_search_view", "tv_cancel_search_des", "forward_explain", "forwardlistview", "listview_result" }) {
			View view = view(forward, id);
			// isShown holds only when the view and all its ancestors are visible, so views inside
			// a hidden bar drop out.
			if (view.isShown()) {
				// TextViews, EditText included, add their text after an equals sign, and list
				// views add their row count. Other views, such as forward_explain, give only their
				// id.
				shown.append(id).append(view instanceof TextView ? "=" + ((TextView) view).getText() : "").append(view instanceof ListView ? "=" + ((ListView) view).getCount() : "").append(' ');
			}
		}
		return shown.toString().trim();
	}

	/**
	 * The forward screen opens with its title, the search bar, the explanation and the chats;
	 * touching the bar and typing a name shows the contacts found and the cancel, which returns to
	 * the first state.
	 */
	@Test
	public void forwardScreenOpensOnTheChatsAndSearchesContacts() throws Exception {
		ForwardSelectActivity forward = openForward();
		// The first state shows the title, the search hint, the explanation and the one chat row.
		String first = "title=选择会话 tv_search_des=搜索 forward_explain forwardlistview=1";
		assertEquals(first, shown(forward));

		// Touching the bar swaps the hint for the real search field and the cancel.
		view(forward, "ll_chat_list_search").performClick();
		((EditText) view(forward, "et_real_search_view")).setText("张");
		// The chat list's entry is removed before comparing, so the check holds whether or not
		// that list stays shown behind the results.
		assertEquals("title=选择会话 et_real_search_view=张 tv_cancel_search_des=取消 listview_result=1", shown(forward).replace(" forwardlistview=1", ""));
		ListView found = (ListView) view(forward, "listview_result");
		assertEquals("张三", ((TextView) found.getAdapter().getView(0, null, found).findViewById(MResource.getIdByName(forward, "id", "user_name"))).getText().toString());

		// Cancel must bring back exactly the first state.
		view(forward, "tv_cancel_search_des").performClick();
		assertEquals(first, shown(forward));
	}
}
