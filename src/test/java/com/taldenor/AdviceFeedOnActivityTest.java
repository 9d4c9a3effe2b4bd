/*
 * Starts StandInServer, which stores each feedback it receives as a folder under the directory
 * named by the feedback.dir property. The test submits through AdviceFeedOnActivity three times:
 * empty, with text and two pictures, and again too soon. The pictures go through
 * Bimp.tempSelectBitmap, a static list the screen sends and then empties. The finally block clears
 * the property and stops the server so that other tests see neither.
 */
package com.taldenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.zalvolin.photo.util.Bimp;
import com.zalvolin.photo.util.ImageItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.http.StandInServer;

/** The feedback screen as a web page's native://feedback opens it, submitting to the stand-in servlet. */
@RunWith(RobolectricTestRunner.class)
public class AdviceFeedOnActivityTest {

	@Test
	public void feedbackWithTwoPicturesReachesTheServerWhileEmptyOrRepeatedOnesAreRefused() throws Exception {
		// A fresh temp directory per run, so listFiles() sees only this test's messages.
		File received = Files.createTempDirectory("feedback").toFile();
		System.setProperty("feedback.dir", received.getPath());
		StandInServer server = StandInServer.start();
		try {
			// the app reads its config (UrlStrs) before any web page shows; native://feedback gives these
			// extras and no server, so the screen posts to the config's server_url
			assertEquals(StandInServer.serverUrl(), UrlStrs.URL_SERVICE);
			Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.icbc.emallmobile", AdviceFeedOnActivity.class.getName())
					.putExtra("appFlag", "5").putExtra("clientVersion", "1.0(1)").putExtra("OSType", "15")
					.putExtra("mobilePhoneBrand", "robolectric").putExtra("mobilePhoneModel", "robolectric");
			AdviceFeedOnActivity feedback = Robolectric.buildActivity(AdviceFeedOnActivity.class, intent).setup().get();

			// With no content yet, the click must show the empty-content toast and send nothing.
			feedback.findViewById(R.id.commitInfoBtn).performClick();
			assertEquals("亲，给些建议吧", ShadowToast.getTextOfLatestToast());

			// The static selection may hold pictures left by another test, so it is cleared before
			// the two test images are added.
			Bimp.tempSelectBitmap.clear();
			for (String path : new String[] { "/sdcard/DCIM/IMG_1.JPG", "/sdcard/DCIM/IMG_2.JPG" }) {
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				item.setBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
				Bimp.tempSelectBitmap.add(item);
			}
			((EditText) feedback.findViewById(R.id.tv_advice_content)).setText("页面加载太慢了");
			feedback.findViewById(R.id.commitInfoBtn).performClick();
			// Polls at most 200 rounds of 100 ms until the screen finishes, which the assertions
			// below tie to a successful send.
			for (int i = 0; i < 200 && !feedback.isFinishing(); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}

			assertTrue(feedback.isFinishing());
			assertEquals("感谢支持", ShadowToast.getTextOfLatestToast());
			assertEquals(0, Bimp.tempSelectBitmap.size());
			// The only subfolder holds one message: its fields in message.txt as Name=value lines
			// and the pictures as img_1.jpg and img_2.jpg.
			File message = received.listFiles()[0];
			String fields = new String(Files.readAllBytes(new File(message, "message.txt").toPath()), StandardCharsets.UTF_8);
			// TransChannel carries the appFlag extra 5 and Content carries the typed text.
			assertTrue(fields, fields.contains("TransChannel=5\n") && fields.contains("Content=页面加载太慢了\n"));
			assertTrue(new File(message, "img_1.jpg").length() > 0 && new File(message, "img_2.jpg").length() > 0);

			// a second message within 60 s is refused and not sent
			AdviceFeedOnActivity again = Robolectric.buildActivity(AdviceFeedOnActivity.class, intent).setup().get();
			((EditText) again.findViewById(R.id.tv_advice_content)).setText("还有一个建议给你们");
			again.findViewById(R.id.commitInfoBtn).performClick();
			assertEquals("亲，提交过于频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
			// Still one folder, so the refused message never reached the server.
			assertEquals(1, received.listFiles().length);
		} finally {
			System.clearProperty("feedback.dir");
			server.stop();
		}
	}
}
