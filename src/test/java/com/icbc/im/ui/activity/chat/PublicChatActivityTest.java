/*
 * Exercises the store chat screen end to end. openChat starts the IM through
 * IMLiteService.initIMLite, catches the activity start that triggers and builds that
 * PublicChatActivity with Robolectric. The tests then drive the footer, smiley and attachment
 * panels by view id name through MResource. The store on the ImStandIns server answers each text
 * with ANSWER followed by the text, and texts reads those rows back from the list's adapter.
 * Picture tests write a JPEG, hand it back as the picker's or camera's result, confirm it in
 * ImageProcessorActivity, then check the bytes the server received and the pixels drawn.
 */
package com.icbc.im.ui.activity.chat;

import static com.icbc.im.ImStandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.emallmobile.R;
import com.icbc.im.ImStandIns;
import com.icbc.im.constant.Constant_ArrayData;
import com.icbc.im.lite.service.IMLiteService;
import com.icbc.im.ui.chatview.AttachmentPanel;
import com.icbc.im.utils.MResource;
import com.icbc.ui.activiy.ChatListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A shop user in the store's chat, as "contact the store" opens it, with both stand-ins running. */
@RunWith(RobolectricTestRunner.class)
public class PublicChatActivityTest {
	/**
	 * The prefix the first store's answers carry before the user's own text; the tests match on
	 * prefix plus text.
	 */
	private static final String ANSWER = "您好，客服已收到您的消息：";

	@Rule
	public final ImStandIns standIns = new ImStandIns();
	/**
	 * The application Robolectric built, whose started activities openChat and the chat-list test
	 * read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** "Contact the store" for shop user 1001: the chat screen the IM start asks for, created and shown. */
	private ActivityController<PublicChatActivity> openChat() throws InterruptedException {
		// The store most tests use; sendFromPreview looks up sent images under this id.
		return openChat(80000001L);
	}

	private ActivityController<PublicChatActivity> openChat(long store) throws InterruptedException {
		IMLiteService.getInstance().initIMLite(1, app, "1001", store);
		Intent[] open = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the array keeps the first one
		// found; polling again would otherwise lose it.
		assertTrue(await(30, () -> (open[0] = open[0] != null ? open[0] : shadowOf(app).getNextStartedActivity()) != null));
		assertEquals(PublicChatActivity.class.getName(), open[0].getComponent().getClassName());
		// setup takes the activity through create, start and resume, so its views exist and are
		// shown.
		return Robolectric.buildActivity(PublicChatActivity.class, open[0]).setup();
	}

	private static View view(Activity screen, String id) {
		// Ids are resolved by name at run time through MResource, not through R fields.
		return screen.findViewById(MResource.getIdByName(screen, "id", id));
	}

	private static View view(View root, String id) {
		return root.findViewById(MResource.getIdByName(root.getContext(), "id", id));
	}

	/** The footer's text input, switched to from the store's menu bar when that shows. */
	private static EditText textInput(PublicChatActivity chat) {
		View keyboard = view(chat, "switch2input_ibtn");
		// The keyboard switch is shown only while the store's menu bar replaces the input;
		// clicking it brings the input back.
		if (keyboard.isShown()) {
			keyboard.performClick();
		}
		return (EditText) view(chat, "sendmessage_et");
	}

	private static void send(PublicChatActivity chat, String text) {
		textInput(chat).setText(text);
		// Send is visible only after non-blank text is set, so the text has to go in first.
		view(chat, "chatfooter_view_send_btn").performClick();
	}

	private static ListView list(PublicChatActivity chat) {
		return (ListView) view(chat, "listview");
	}

	/** The message texts the list shows, top to bottom. */
	private static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for every position, so rows
			// off screen count too.
			View row = rows.getView(i, null, list);
			TextView content = row == null ? null : (TextView) view(row, "tv_chatcontent");
			// Rows without tv_chatcontent, such as picture rows, add nothing.
			if (content != null) {
				texts.add(content.getText().toString());
			}
		}
		return texts;
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same, x is fixed at 10 and no meta keys are pressed;
		// only the action and y vary.
		MotionEvent e = MotionEvent.obtain(now, now, action, 10, y, 0);
		view.dispatchTouchEvent(e);
		// The event goes back to MotionEvent's pool once it has been dispatched.
		e.recycle();
	}

	/** A text typed and sent from the footer shows in the list, and so does the store's answer to it. */
	@Test
	public void sentTextAndStoreReplyShowInTheChat() throws Exception {
		PublicChatActivity chat = openChat().get();
		send(chat, "有货吗");

		ListView list = list(chat);
		// The user's own text shows as soon as it is sent; only the answer needs the wait.
		assertTrue(texts(list).contains("有货吗"));
		assertTrue(await(30, () -> texts(list).contains(ANSWER + "有货吗")));
	}

	/** A text with double quotes reaches the store whole, and its answer shows. */
	@Test
	public void textWithQuotesIsAnswered() throws Exception {
		PublicChatActivity chat = openChat().get();
		send(chat, "有\"红色\"的吗");

		ListView list = list(chat);
		assertTrue(await(30, () -> texts(list).contains(ANSWER + "有\"红色\"的吗")));
	}

	/**
	 * With nothing or only blanks typed there is no send button to tap, so nothing goes out: once
	 * a real text is answered, the list holds just that text and its answer.
	 */
	@Test
	public void emptyTextIsNotSent() throws Exception {
		PublicChatActivity chat = openChat().get();
		EditText input = textInput(chat);
		View send = view(chat, "chatfooter_view_send_btn");
		ListView list = list(chat);
		// Counted before anything is sent, so the check below catches any extra row.
		int rows = list.getAdapter().getCount();

		// The send button stays hidden both for empty input and for blanks only.
		assertFalse(send.isShown());
		input.setText("   ");
		assertFalse(send.isShown());

		input.setText("在吗");
		assertTrue(send.isShown());
		send.performClick();
		assertTrue(await(30, () -> texts(list).contains(ANSWER + "在吗")));
		// Exactly two new rows, the question and its answer; a blank that had gone out would add
		// more.
		assertEquals(rows + 2, list.getAdapter().getCount());
	}

	/** Once a typed text is sent and the input is empty again, the attachments can be opened again. */
	@Test
	public void attachmentsShowAgainAfterATextIsSent() throws Exception {
		PublicChatActivity chat = openChat().get();
		send(chat, "在吗");
		// Sending empties the input, which has to bring the attachment button back.
		assertTrue(view(chat, "attachment_ibtn").isShown());
	}

	/** A smiley picked in the footer's smiley panel (ICBC tab) goes into the input as its code. */
	@Test
	public void pickedSmileyIsInsertedAsItsCode() throws Exception {
		PublicChatActivity chat = openChat().get();
		EditText input = textInput(chat);

		view(chat, "chatting_expression_ibtn").performClick();
		assertTrue(view(chat, "chat_smiley_panel").isShown());
		view(chat, "smiley_tabwidget_icbc").performClick();
		// The tab switch is posted to the main looper and has to run before its grid is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup pages = (ViewGroup) view(view(chat, "smiley_panel_group_icbc"), "smiley_panel_grid_container");
		GridView grid = (GridView) pages.getChildAt(0);
		// Position 1 is the second smiley on the tab's first page.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

		assertEquals("[icbc02]", input.getText().toString());
	}

	/** A red 1024x768 JPEG written to {@code file}, as a camera or the gallery holds it. */
	private static void writePhoto(File file) throws Exception {
		// A 4:3 picture, so a scale to 800 pixels wide gives 600 high, as the tests that send it
		// check.
		Bitmap photo = Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The cache or camera directory may not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Touches the footer's attachment entry with the given action; returns the intent the chat then starts. */
	private static Intent attach(PublicChatActivity chat, int actionId) {
		view(chat, "attachment_ibtn").performClick();
		GridView grid = (GridView) ((ViewGroup) view(chat, "attachment_panel_grid_container")).getChildAt(0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			// Every item whose holder carries the requested action id is clicked; the loop does
			// not stop at the first match.
			if (((AttachmentPanel.AttachmentPanelAdater.ViewHolder) item.getTag()).actionId == actionId) {
				grid.performItemClick(item, i, i);
			}
		}
		// The chat's next started activity, or null when no item matched.
		return shadowOf(chat).getNextStartedActivity();
	}

	/** Sends the picture from the preview the chat opens, and waits until the store has it; returns its bytes. */
	private byte[] sendFromPreview(PublicChatActivity chat) throws InterruptedException {
		// Receiving the pick or camera result makes the chat start the preview; that intent is
		// taken here.
		Intent preview = shadowOf(chat).getNextStartedActivity();
		ImageProcessorActivity processor = Robolectric.buildActivity(ImageProcessorActivity.class, preview).setup().get();
		view(processor, "layout_imagepro_send").performClick();
		// Hands the preview's result back to the chat, as returning from it would.
		shadowOf(chat).receiveResult(preview, shadowOf(processor).getResultCode(), shadowOf(processor).getResultIntent());
		// Waits for exactly one image from A to store 80000001; a second send in the same test
		// would fail this.
		assertTrue(await(30, () -> standIns.im.imagesSent(2400001001L, 80000001L).size() == 1));
		return standIns.im.imagesSent(2400001001L, 80000001L).get(0);
	}

	/**
	 * A picture picked from the footer's attachments, previewed and sent reaches the stand-in as the
	 * chat sends it, no larger than 800 pixels, and shows in its row when the list is laid out and drawn.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedPictureIsSentToTheStoreAndShownInItsRow() throws Exception {
		File picture = new File(app.getCacheDir(), "photo.jpg");
		writePhoto(picture);
		PublicChatActivity chat = openChat().get();

		Intent pick = attach(chat, Constant_ArrayData.ATTACHMENT_PICTURE_ACTION_ID);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The picker's result names the written file as its data.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		byte[] sent = sendFromPreview(chat);
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(sent, 0, sent.length, size);
		// Traced: 1024x768 scaled to 800 wide gives 768 * 800 / 1024 = 600 high.
		assertEquals(800, size.outWidth);
		assertEquals(600, size.outHeight);

		ListView list = list(chat);
		// Lets the list lay out the new picture row before children are read.
		shadowOf(Looper.getMainLooper()).idle();
		View image = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			// Keeps the first laid-out child holding iv_chatcontent; later children no longer
			// change it.
			image = image != null ? image : view(list.getChildAt(i), "iv_chatcontent");
		}
		assertTrue(image != null && image.getWidth() > 0 && image.getHeight() > 0);
		// The list is drawn into a bitmap, and the pixel at the centre of the image view must be
		// mainly red. On failure the message gives the pixel in hex.
		Bitmap drawn = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
		list.draw(new Canvas(drawn));
		Rect shown = new Rect();
		image.getDrawingRect(shown);
		list.offsetDescendantRectToMyCoords(image, shown);
		int pixel = drawn.getPixel(shown.centerX(), shown.centerY());
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60);
	}

	/** The row's content, in the list's coordinates. */
	private static Rect shownIn(ListView list, View content) {
		Rect shown = new Rect();
		// The view's own drawing rectangle, mapped through its parents into the list's
		// coordinates.
		content.getDrawingRect(shown);
		list.offsetDescendantRectToMyCoords(content, shown);
		return shown;
	}

	/**
	 * Two texts sent, their answers and a picture sent: the answers stand at the left, portrait
	 * outermost and with no spinner; the user's texts and picture at the right, portrait at the right.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "+h800dp") // a phone tall enough to show the five rows under the open attachments
	public void answersStandAtTheLeftAndWhatTheUserSentAtTheRight() throws Exception {
		File picture = new File(app.getCacheDir(), "photo.jpg");
		writePhoto(picture);
		PublicChatActivity chat = openChat().get();
		ListView list = list(chat);
		for (String text : new String[] { "有货吗", "几天到" }) {
			send(chat, text);
			// Each answer is awaited before the next text, so rows come in question-then-answer
			// order.
			assertTrue(await(30, () -> texts(list).contains(ANSWER + text)));
		}
		Intent pick = attach(chat, Constant_ArrayData.ATTACHMENT_PICTURE_ACTION_ID);
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		sendFromPreview(chat);
		// Lets the list lay out every row before positions are measured.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = chat.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// The whole screen is saved as a PNG under target/screens for inspection; nothing here
		// reads it back.
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/chat-rows.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The list's horizontal middle separates the left side from the right.
		int middle = list.getWidth() / 2, answers = 0, sent = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Text rows carry tv_chatcontent and picture rows iv_chatcontent.
			View content = view(row, "tv_chatcontent") != null ? view(row, "tv_chatcontent") : view(row, "iv_chatcontent");
			if (content == null) {
				continue; // the pull-to-load header
			}
			Rect shown = shownIn(list, content), portrait = shownIn(list, view(row, "iv_userhead"));
			View spinner = view(row, "progressbar");
			if (content instanceof TextView && ((TextView) content).getText().toString().startsWith(ANSWER)) {
				answers++;
				// An answer sits left of the middle, with its portrait wholly left of the content.
				assertTrue(shown.left < middle && portrait.right <= shown.left);
				assertTrue(spinner == null || !spinner.isShown());
			} else {
				sent++;
				// A sent row sits right of the middle, with its portrait wholly right of the
				// content.
				assertTrue(shown.right > middle && portrait.left >= shown.right);
			}
		}
		assertEquals(2, answers);
		// Three sent rows: the two texts and the picture.
		assertEquals(3, sent);
	}

	/** A photo taken with the camera from the footer's attachments is registered with the media store and sent. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoTakenIsSentToTheStore() throws Exception {
		PublicChatActivity chat = openChat().get();

		Intent camera = attach(chat, Constant_ArrayData.ATTACHMENT_PHOTO_ACTION_ID);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names the file the photo should be written to.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes the photo where the camera would, since no camera runs.
		writePhoto(new File(output.getPath()));
		// An empty result intent, since the photo is already in the file the chat named.
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());

		// The chat's first insert into the content resolver must carry the photo's path as its
		// data column.
		assertEquals(output.getPath(), shadowOf(chat.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		byte[] sent = sendFromPreview(chat);
		BitmapFactory.decodeByteArray(sent, 0, sent.length, size);
		// Same 1024 wide source, scaled down to 800.
		assertEquals(800, size.outWidth);
	}

	/**
	 * On a later visit the chat shows the last ten messages; pulling the list down from its top
	 * loads the older ones.
	 */
	@Test
	public void pullingTheListLoadsOlderMessages() throws Exception {
		ActivityController<PublicChatActivity> first = openChat();
		ListView firstList = list(first.get());
		for (int i = 1; i <= 6; i++) {
			send(first.get(), "问题" + i);
			// A fresh effectively final local each round, so the lambda can capture it.
			int shown = 2 * i; // each question and its answer, in that order
			assertTrue(await(30, () -> texts(firstList).size() == shown));
		}
		// The first screen is destroyed and the IM quit, so the next openChat starts over and
		// loads from history.
		first.pause().stop().destroy();
		IMLiteService.getInstance().quit();

		PublicChatActivity chat = openChat().get();
		ListView list = list(chat);
		// Of the twelve stored messages only the last ten show at first.
		assertEquals(10, texts(list).size());
		shadowOf(Looper.getMainLooper()).idle();
		// The pull only loads more from the top of the list.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// a finger's drag: a row may take the touch until the list intercepts the move
		touch(list, MotionEvent.ACTION_DOWN, 10);
		// Moves run at y 40, 70 and so on up to 280, before the finger lifts at 300.
		for (int y = 40; y <= 300; y += 30) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 300);

		List<String> all = texts(list);
		// All twelve now show, oldest first: the first question, then its answer.
		assertEquals(12, all.size());
		assertEquals("问题1", all.get(0));
		assertEquals(ANSWER + "问题1", all.get(1));
	}

	/**
	 * The message list of shop user 1001 after chatting with two stores lists both, with name, last
	 * message and time, and a touch on a row opens that store's chat; with no chat it says so.
	 */
	@Test
	public void chatListShowsEachChatAndOpensItOrSaysThereIsNone() throws Exception {
		// Logs on before the list screen opens, so the empty list is built on a logged-on client.
		standIns.logOn();
		ChatListActivity none = Robolectric.buildActivity(ChatListActivity.class, new Intent().putExtra("userId", "1001")).setup().get();
		assertTrue(none.findViewById(R.id.nomessage).isShown());
		assertEquals("暂无消息", ((TextView) none.findViewById(R.id.nomessage)).getText().toString());

		for (long store : new long[] { 80000001L, 80000201L }) {
			ActivityController<PublicChatActivity> chat = openChat(store);
			send(chat.get(), "在吗");
			assertTrue(await(30, () -> texts(list(chat.get())).size() == 2));
			// Each chat screen is destroyed before the next store's chat opens.
			chat.pause().stop().destroy();
		}
		ChatListActivity chats = Robolectric.buildActivity(ChatListActivity.class, new Intent().putExtra("userId", "1001")).setup().get();
		// Lets the list lay out its rows, so getChildCount counts them.
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) chats.findViewById(R.id.listview);
		assertEquals(2, rows.getChildCount());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			View row = rows.getChildAt(i);
			assertTrue(((TextView) row.findViewById(R.id.lasttime)).getText().length() > 0);
			// Name and last content are joined with a bar, so one string matches both.
			shown.add(((TextView) row.findViewById(R.id.merchantname)).getText() + "|" + ((TextView) row.findViewById(R.id.lastcontent)).getText());
		}
		// The second store answers with its own name rather than ANSWER.
		assertTrue(shown.toString(), shown.contains("数码旗舰店|数码旗舰店已收到：在吗"));
		// The first store's name comes from the public account the IM holds.
		assertTrue(shown.toString(), shown.contains(IMLiteService.getInstance().getPublicAccount(80000001L).getPublic_account_user_name() + "|" + ANSWER + "在吗"));

		int digital = shown.indexOf("数码旗舰店|数码旗舰店已收到：在吗");
		rows.performItemClick(rows.getChildAt(digital), digital, digital);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(PublicChatActivity.class.getName(), opened.getComponent().getClassName());
		// The opened chat carries the second store's id as its session id.
		assertEquals(80000201L, opened.getLongExtra("chat_session_id", 0));
	}

	/**
	 * The store's answer to a text is pushed while the user is away from the chat: it is notified
	 * (and not while the chat is on screen), and the notification opens the chat with the answer.
	 */
	@Test
	public void answerPushedWhileAwayIsNotifiedAndOpensTheChat() throws Exception {
		NotificationManager bar = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ActivityController<PublicChatActivity> chat = openChat();
		send(chat.get(), "在吗");
		assertTrue(await(30, () -> texts(list(chat.get())).contains(ANSWER + "在吗")));
		// Two seconds of main-looper time, so any notification posted after the answer would be
		// there by now; none is expected while the chat is on screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, shadowOf(bar).size());

		send(chat.get(), "发货了吗");
		// The screen is gone before the answer comes back, so the answer must produce a
		// notification.
		chat.pause().stop().destroy();
		assertTrue(await(30, () -> shadowOf(bar).size() == 1));

		// Sending the notification's PendingIntent starts its activity; Robolectric records that
		// start on the application.
		shadowOf(bar).getAllNotifications().get(0).contentIntent.send();
		Intent tapped = shadowOf(app).getNextStartedActivity();
		assertEquals(PublicChatActivity.class.getName(), tapped.getComponent().getClassName());
		PublicChatActivity reopened = Robolectric.buildActivity(PublicChatActivity.class, tapped).setup().get();
		// The rebuilt chat shows the answer that arrived while it was closed.
		assertTrue(texts(list(reopened)).contains(ANSWER + "发货了吗"));
	}
}
