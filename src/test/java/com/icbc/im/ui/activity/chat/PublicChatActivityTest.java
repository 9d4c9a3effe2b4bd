package com.icbc.im.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.im.lite.service.IMLiteService;
import com.icbc.im.utils.MResource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.http.StandInServer;
import stubs.im.ImServer;

/** The store's chat as "contact the store" opens it, with both stand-ins running. */
@RunWith(RobolectricTestRunner.class)
public class PublicChatActivityTest {
	private StandInServer http;
	private ImServer im;
	private Application app;

	@Before
	public void startServers() throws Exception {
		http = StandInServer.start();
		im = ImServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stop() throws Exception {
		IMLiteService.getInstance().quit();
		im.stop();
		http.stop();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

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

	/** A text typed and sent from the footer shows in the list, and so does the store's answer to it. */
	@Test
	public void sentTextAndStoreReplyShowInTheChat() throws Exception {
		IMLiteService.getInstance().initIMLite(1, app, "1001", 80000001L);
		Intent[] open = new Intent[1];
		await(() -> (open[0] = open[0] != null ? open[0] : shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(PublicChatActivity.class.getName(), open[0].getComponent().getClassName());
		PublicChatActivity chat = Robolectric.buildActivity(PublicChatActivity.class, open[0]).setup().get();

		EditText input = (EditText) chat.findViewById(MResource.getIdByName(chat, "id", "sendmessage_et"));
		input.setText("有货吗");
		chat.findViewById(MResource.getIdByName(chat, "id", "chatfooter_view_send_btn")).performClick();

		ListView list = (ListView) chat.findViewById(MResource.getIdByName(chat, "id", "listview"));
		assertTrue(shows(list, "有货吗"));
		await(() -> shows(list, "您好，客服已收到您的消息：有货吗"));
	}
}
