package com.icbc.im.web;

import static com.icbc.im.ImStandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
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
		standIns.logOn();
	}

	private static WebViewActivity open(String url) {
		return Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
	}

	/**
	 * The IM server decides (I0056) whether a page may be visited: a permitted host opens quietly,
	 * any other gets the "forbidden" alert, whose button closes the page.
	 */
	@Test
	public void prohibitedPageIsAlertedAndClosed() throws Exception {
		WebViewActivity permitted = open("http://127.0.0.1:8010/mobile/order/list.jhtml?id=1");
		assertFalse(await(3, () -> ShadowDialog.getLatestDialog() != null));
		assertFalse(permitted.isFinishing());

		WebViewActivity prohibited = open("http://203.0.113.7/page.html");
		assertTrue(await(20, () -> ShadowDialog.getLatestDialog() != null));
		Dialog alert = ShadowDialog.getLatestDialog();
		TextView text = (TextView) alert.findViewById(MResource.getIdByName(prohibited, "id", "alertdialog_onebutton_textview"));
		assertEquals("禁止访问该地址", text.getText().toString());
		alert.findViewById(MResource.getIdByName(prohibited, "id", "alertdialog_onebutton_sure")).performClick();
		assertTrue(prohibited.isFinishing());
	}

	private static boolean carries(CinRequest message, String text) {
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
	@Test
	public void forwardedPageReachesTheChosenChat() throws Exception {
		// an earlier chat with 李四 (IM user 2400001002, not on line)
		IMApp.getInstance().getSessionManager().createSessionSingle(2400001002L, -1, true);
		WebViewActivity page = open("http://127.0.0.1:8010/mobile/order/list.jhtml?id=1");
		page.findViewById(MResource.getIdByName(page, "id", "webview_forward")).performClick();
		GridView share = (GridView) page.findViewById(MResource.getIdByName(page, "id", "webview_sharegrid"));
		share.performItemClick(share.getAdapter().getView(0, null, share), 0, 0);

		Intent pick = shadowOf(page).getNextStartedActivity();
		assertEquals(ForwardSelectActivity.class.getName(), pick.getComponent().getClassName());
		ForwardSelectActivity forward = Robolectric.buildActivity(ForwardSelectActivity.class, pick).setup().get();
		ListView chats = (ListView) forward.findViewById(MResource.getIdByName(forward, "id", "forwardlistview"));
		chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(forward.isFinishing());
		assertTrue(await(20, () -> standIns.im.kept(2400001002L).stream()
				.anyMatch(m -> carries(m, "\"url\":\"http://127.0.0.1:8010/mobile/order/list.jhtml?id=1"))));
	}
}
