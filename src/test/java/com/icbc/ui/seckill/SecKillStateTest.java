package com.icbc.ui.seckill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.icbc.emallmobile.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.http.StandInServer;

/**
 * The sale state a seckill page shows from the server's clock and the sale's times and stock, as the
 * home page's seckill link opens it against the mall stand-in (sale 221 runs, 222 has not begun, 223
 * is sold out).
 */
@RunWith(RobolectricTestRunner.class)
public class SecKillStateTest {

	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static SecKillProductDetailActivity openSale(String actyId) throws InterruptedException {
		Intent intent = new Intent().putExtra("httpurl", "http://127.0.0.1:8010/mobile/mobileSeckill/mobileSeckillDetail.jhtml?actyId=" + actyId);
		SecKillProductDetailActivity activity = Robolectric.buildActivity(SecKillProductDetailActivity.class, intent).setup().get();
		for (int i = 0; i < 200 && text(activity, R.id.sec_kill_detail_fragment_countdown_state_text).length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		return activity;
	}

	private static String text(SecKillProductDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean canBuy(SecKillProductDetailActivity activity) {
		return activity.findViewById(R.id.sec_kill_detail_fragment_commit).isEnabled();
	}

	@Test
	public void runningSaleCanBeBoughtOthersNot() throws Exception {
		SecKillProductDetailActivity running = openSale("0000000221");
		assertEquals(running.getString(R.string.sec_kill_end), text(running, R.id.sec_kill_detail_fragment_countdown_state_text));
		assertTrue(canBuy(running));

		SecKillProductDetailActivity notBegun = openSale("0000000222");
		assertEquals(notBegun.getString(R.string.sec_kill_start), text(notBegun, R.id.sec_kill_detail_fragment_countdown_state_text));
		assertFalse(canBuy(notBegun));

		assertFalse(canBuy(openSale("0000000223")));
	}
}
