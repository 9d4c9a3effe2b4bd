package com.icbc.ui.seckill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.icbc.emallmobile.R;
import com.icbc.product.ui.OrderCommitActivity;
import com.icbc.ui.activiy.RechargeActivityTest;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	@Test
	public void runningSaleAsksTheCaptchaRefusesWrongOrEmptyCodesAndTheRightOneOpensTheOrder() throws Exception {
		RechargeActivityTest.logIn("0200000000000001");
		SecKillProductDetailActivity activity = openSale("0000000221");
		activity.findViewById(R.id.sec_kill_detail_fragment_commit).performClick();
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("verification_code") != null && !server.captchas.isEmpty());
		View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("verification_code")).getDialog().getWindow().getDecorView();
		EditText code = (EditText) dialog.findViewById(R.id.sec_kill_please_verification_code_et);
		TextView hint = (TextView) dialog.findViewById(R.id.sec_kill_please_input_verification_code_hint_tv);
		View ok = dialog.findViewById(R.id.sec_kill_verification_code_ok_btn);

		ok.performClick();
		assertEquals(activity.getString(R.string.sec_kill_please_input_verification_code_hint_text), hint.getText().toString());

		code.setText("abcd");
		ok.performClick();
		waitFor(() -> hint.getText().toString().contains("错误") && !server.captchas.isEmpty());
		assertEquals("验证码输入错误，请重新输入", hint.getText().toString());

		// the code the server keeps for the uuid cookie the check sends
		String checkUrl = com.icbc.constans.UrlStrs.URL_SERVICE + "/shopSeckill/confirmIdentifyCodes.jhtml";
		// the captcha image's reply sets the uuid cookie on its own thread
		waitFor(() -> String.valueOf(android.webkit.CookieManager.getInstance().getCookie(checkUrl)).contains("uuid="));
		String cookie = android.webkit.CookieManager.getInstance().getCookie(checkUrl);
		java.util.regex.Matcher uuid = java.util.regex.Pattern.compile("uuid=([^;]+)").matcher(cookie);
		assertTrue(cookie, uuid.find());
		waitFor(() -> server.captchas.containsKey(uuid.group(1)));
		code.setText(server.captchas.get(uuid.group(1)));
		ok.performClick();
		Intent[] order = new Intent[1];
		waitFor(() -> (order[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(OrderCommitActivity.class.getName(), order[0].getComponent().getClassName());
		// the sale's product, 10004
		assertTrue(order[0].getStringExtra("result"), order[0].getStringExtra("result").contains("0000010004"));
	}
}
