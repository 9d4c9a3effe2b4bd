package com.icbc.im.ui.activity.chat;

import static com.icbc.im.ImStandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.im.ImStandIns;
import com.icbc.im.lite.service.IMLiteService;
import com.icbc.im.utils.MResource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's chat as "contact the store" opens it, with both stand-ins running. */
@RunWith(RobolectricTestRunner.class)
public class PublicChatActivityTest {
	@Rule
	public final ImStandIns standIns = new ImStandIns();

	private static boolean shows(ListView list, String text) {
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			TextView content = row == null ? null
					: (TextView) row.findViewById(MResource.getIdByName(row.getContext(), "id", "tv_chatcontent"));
			if (content != null && text.equals(content.getText().toString())) {
				return true;
			}
		}
		return false;
	}

	private static View view(Activity screen, String id) {
		return screen.findViewById(MResource.getIdByName(screen, "id", id));
	}

	private static View view(View root, String id) {
		return root.findViewById(MResource.getIdByName(root.getContext(), "id", id));
	}

	/** "Contact the store" for shop user 1001: the chat screen it opens once the IM is logged on. */
	private static PublicChatActivity openStoreChat() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		IMLiteService.getInstance().initIMLite(1, app, "1001", 80000001L);
		Intent[] open = new Intent[1];
		assertTrue(await(30, () -> (open[0] = open[0] != null ? open[0] : shadowOf(app).getNextStartedActivity()) != null));
		assertEquals(PublicChatActivity.class.getName(), open[0].getComponent().getClassName());
		return Robolectric.buildActivity(PublicChatActivity.class, open[0]).setup().get();
	}

	/** The footer's text input, switched to from the store's menu bar when that shows. */
	private static EditText textInput(PublicChatActivity chat) {
		View keyboard = view(chat, "switch2input_ibtn");
		if (keyboard.isShown()) {
			keyboard.performClick();
		}
		return (EditText) view(chat, "sendmessage_et");
	}

	/** A text typed and sent from the footer shows in the list, and so does the store's answer to it. */
	@Test
	public void sentTextAndStoreReplyShowInTheChat() throws Exception {
		PublicChatActivity chat = openStoreChat();

		EditText input = textInput(chat);
		input.setText("有货吗");
		view(chat, "chatfooter_view_send_btn").performClick();

		ListView list = (ListView) view(chat, "listview");
		assertTrue(shows(list, "有货吗"));
		assertTrue(await(30, () -> shows(list, "您好，客服已收到您的消息：有货吗")));
	}

	/**
	 * With nothing or only blanks typed there is no send button to tap, so nothing goes out: once
	 * a real text is answered, the list holds just that text and its answer.
	 */
	@Test
	public void emptyTextIsNotSent() throws Exception {
		PublicChatActivity chat = openStoreChat();
		EditText input = textInput(chat);
		View send = view(chat, "chatfooter_view_send_btn");
		ListView list = (ListView) view(chat, "listview");
		int rows = list.getAdapter().getCount();

		assertFalse(send.isShown());
		input.setText("   ");
		assertFalse(send.isShown());

		input.setText("在吗");
		assertTrue(send.isShown());
		send.performClick();
		assertTrue(await(30, () -> shows(list, "您好，客服已收到您的消息：在吗")));
		assertEquals(rows + 2, list.getAdapter().getCount());
	}

	/** A smiley picked in the footer's smiley panel (ICBC tab) goes into the input as its code. */
	@Test
	public void pickedSmileyIsInsertedAsItsCode() throws Exception {
		PublicChatActivity chat = openStoreChat();
		EditText input = textInput(chat);

		view(chat, "chatting_expression_ibtn").performClick();
		assertTrue(view(chat, "chat_smiley_panel").isShown());
		view(chat, "smiley_tabwidget_icbc").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup pages = (ViewGroup) view(view(chat, "smiley_panel_group_icbc"), "smiley_panel_grid_container");
		GridView grid = (GridView) pages.getChildAt(0);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

		assertEquals("[icbc02]", input.getText().toString());
	}
}
