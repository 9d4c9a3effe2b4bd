/*
 * Opens SecKillProductDetailActivity on sale URLs of the local server from HttpStandInTest, then
 * reads the countdown text, the stock text and whether the buy button is enabled. openSale and
 * waitFor run the main looper and sleep in 50 ms steps until a condition holds, because replies
 * and images arrive from background threads. Buying after RechargeActivityTest.logIn opens the
 * dialog tagged "verification_code". The server's captchas map, keyed by the uuid cookie, gives
 * the right code.
 */
package com.icbc.ui.seckill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.HttpStandInTest;
import com.icbc.emallmobile.R;
import com.icbc.product.ui.OrderCommitActivity;
import com.icbc.ui.activiy.RechargeActivityTest;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.http.StandInServer;

/**
 * The sale state a seckill page shows from the server's clock and the sale's times and stock, as the
 * home page's seckill link opens it against the mall stand-in (sale 221 runs, 222 has not begun, 223
 * is sold out, 224 has ended).
 */
@RunWith(RobolectricTestRunner.class)
public class SecKillStateTest extends HttpStandInTest {

	private static SecKillProductDetailActivity openSale(String actyId) throws InterruptedException {
		Intent intent = new Intent().putExtra("httpurl", "http://127.0.0.1:8010/mobile/mobileSeckill/mobileSeckillDetail.jhtml?actyId=" + actyId);
		SecKillProductDetailActivity activity = Robolectric.buildActivity(SecKillProductDetailActivity.class, intent).setup().get();
		// Waits, for at most 200 rounds, until the kill time text is non-empty, which happens only
		// once the sale reply is handled.
		for (int i = 0; i < 200 && text(activity, R.id.sec_kill_detail_fragment_kill_time).length() == 0; i++) {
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
		// A running sale shows the time left as " ( hh:mm:ss )", with two digits in each field.
		assertTrue(text(running, R.id.sec_kill_detail_fragment_kill_time).matches(" \\( \\d\\d:\\d\\d:\\d\\d \\)"));
		assertTrue(canBuy(running));

		SecKillProductDetailActivity notBegun = openSale("0000000222");
		assertEquals(notBegun.getString(R.string.sec_kill_start), text(notBegun, R.id.sec_kill_detail_fragment_countdown_state_text));
		// A sale that has not begun, or is sold out, keeps the buy button disabled.
		assertFalse(canBuy(notBegun));

		SecKillProductDetailActivity soldOut = openSale("0000000223");
		assertEquals("已售罄", text(soldOut, R.id.sec_kill_detail_fragment_buy_num_info));
		assertFalse(canBuy(soldOut));

		SecKillProductDetailActivity ended = openSale("0000000224");
		// For an ended sale, the state text and the time text together make one message, however
		// it is split between them.
		assertEquals("该商品秒杀活动已经结束", text(ended, R.id.sec_kill_detail_fragment_countdown_state_text) + text(ended, R.id.sec_kill_detail_fragment_kill_time));
		assertFalse(canBuy(ended));
	}

	@Test
	public void aCaptchaCheckThatGetsNoReplySaysSoAndClearsTheCode() throws Exception {
		RechargeActivityTest.logIn("0200000000000001");
		SecKillProductDetailActivity activity = openSale("0000000221");
		View dialog = openCaptcha(activity);
		EditText code = (EditText) dialog.findViewById(R.id.sec_kill_please_verification_code_et);
		// With the server stopped, the check gets no reply. The toast and the cleared code are
		// what the dialog shows for that.
		server.stop();
		try {
			code.setText("1234");
			dialog.findViewById(R.id.sec_kill_verification_code_ok_btn).performClick();
			waitFor(() -> ShadowToast.showedToast("验证码验证失败，请重试"));
			assertTrue(ShadowToast.showedToast("验证码验证失败，请重试"));
			assertEquals("", code.getText().toString());
		} finally {
			// the next image, asked for after the failure, comes or fails before the dialog closes
			View image = dialog.findViewById(R.id.sec_kill_verification_code_img);
			Drawable shown = image.getBackground();
			// The server is started again so the dialog's next image request has something to
			// answer it. The wait accepts either a new image or the image failure toast.
			server = StandInServer.start();
			waitFor(() -> image.getBackground() != shown || ShadowToast.showedToast("验证码请求失败，请重试"));
			dialog.findViewById(R.id.sec_kill_verification_code_cancel_btn).performClick();
			// The test ends only after the dialog fragment is gone.
			waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("verification_code") == null);
		}
	}

	@Test
	public void tappingTheNameOfASaleNotBegunAsksNoCaptcha() throws Exception {
		RechargeActivityTest.logIn("0200000000000001");
		SecKillProductDetailActivity notBegun = openSale("0000000222");
		notBegun.findViewById(R.id.sec_kill_detail_fragment_product_name).performClick();
		// Up to 60 rounds give a dialog time to appear before checking that none did.
		for (int i = 0; i < 60 && notBegun.getSupportFragmentManager().findFragmentByTag("verification_code") == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertNull(notBegun.getSupportFragmentManager().findFragmentByTag("verification_code"));
	}

	@Test
	public void captchaTypedAfterTheScreenTurnsAsksToReopenTheSale() throws Exception {
		RechargeActivityTest.logIn("0200000000000001");
		ActivityController<SecKillProductDetailActivity> turned = Robolectric.buildActivity(SecKillProductDetailActivity.class, new Intent()
				.putExtra("httpurl", "http://127.0.0.1:8010/mobile/mobileSeckill/mobileSeckillDetail.jhtml?actyId=0000000221")).setup();
		waitFor(() -> text(turned.get(), R.id.sec_kill_detail_fragment_kill_time).length() > 0);
		View image = openCaptcha(turned.get()).findViewById(R.id.sec_kill_verification_code_img);
		waitFor(() -> image.getBackground() != null);
		// recreate destroys and rebuilds the activity. The fragment manager restores the dialog,
		// and the wait below finds it on the new activity.
		turned.recreate();
		waitFor(() -> turned.get().getSupportFragmentManager().findFragmentByTag("verification_code") != null);
		View dialog = ((DialogFragment) turned.get().getSupportFragmentManager().findFragmentByTag("verification_code")).getDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.sec_kill_please_verification_code_et)).setText("1234");
		// Reset so that the latest toast can only be the one this click shows.
		ShadowToast.reset();
		dialog.findViewById(R.id.sec_kill_verification_code_ok_btn).performClick();
		// The toast is read without idling the looper, so it is shown on the click itself.
		assertEquals("活动的id为空，请退出重新进入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectTogglesTheSaleProduct() throws Exception {
		RechargeActivityTest.logIn("0200000000000001");
		SecKillProductDetailActivity activity = openSale("0000000221");
		ImageView collect = (ImageView) activity.findViewById(R.id.sec_kill_detail_fragment_prouct_collect);
		collect.performClick();
		waitFor(() -> icon(collect) == R.drawable.pd_collect_p);
		assertEquals(R.drawable.pd_collect_p, icon(collect));
		// The second tap waits until the icon is enabled again; that tap turns it back to
		// pd_collect_n.
		waitFor(collect::isEnabled);
		collect.performClick();
		waitFor(() -> icon(collect) == R.drawable.pd_collect_n);
		assertEquals(R.drawable.pd_collect_n, icon(collect));
	}

	private static int icon(ImageView view) {
		// The resource id the drawable was created from, which tells pd_collect_p from
		// pd_collect_n.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 400 rounds, each of 50 ms looper time and 50 ms sleep. It returns without
		// failing, so callers assert after it.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/** Buys: the login check passes and the captcha dialog opens with its image. */
	private static View openCaptcha(SecKillProductDetailActivity activity) throws InterruptedException {
		activity.findViewById(R.id.sec_kill_detail_fragment_commit).performClick();
		// Waits for both the dialog and at least one captcha stored on the server, which shows the
		// image was asked for.
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("verification_code") != null && !server.captchas.isEmpty());
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("verification_code")).getDialog().getWindow().getDecorView();
	}

	@Test
	public void runningSaleAsksTheCaptchaRefusesWrongOrEmptyCodesAndTheRightOneOpensTheOrder() throws Exception {
		RechargeActivityTest.logIn("0200000000000001");
		SecKillProductDetailActivity activity = openSale("0000000221");
		View dialog = openCaptcha(activity);
		EditText code = (EditText) dialog.findViewById(R.id.sec_kill_please_verification_code_et);
		TextView hint = (TextView) dialog.findViewById(R.id.sec_kill_please_input_verification_code_hint_tv);
		View ok = dialog.findViewById(R.id.sec_kill_verification_code_ok_btn);

		// An empty code is answered at once with the input hint, with no waiting.
		ok.performClick();
		assertEquals(activity.getString(R.string.sec_kill_please_input_verification_code_hint_text), hint.getText().toString());

		code.setText("abcd");
		ok.performClick();
		// A wrong code is answered with an error hint, and the wait also needs a captcha to be
		// held by the server.
		waitFor(() -> hint.getText().toString().contains("错误") && !server.captchas.isEmpty());
		assertEquals("验证码输入错误，请重新输入", hint.getText().toString());

		// the code the server keeps for the uuid cookie the check sends
		String checkUrl = com.icbc.constans.UrlStrs.URL_SERVICE + "/shopSeckill/confirmIdentifyCodes.jhtml";
		// the captcha image's reply sets the uuid cookie on its own thread
		waitFor(() -> String.valueOf(android.webkit.CookieManager.getInstance().getCookie(checkUrl)).contains("uuid="));
		String cookie = android.webkit.CookieManager.getInstance().getCookie(checkUrl);
		// The uuid value runs up to the next semicolon; the server's captchas map holds the code
		// under that value.
		java.util.regex.Matcher uuid = java.util.regex.Pattern.compile("uuid=([^;]+)").matcher(cookie);
		assertTrue(cookie, uuid.find());
		waitFor(() -> server.captchas.containsKey(uuid.group(1)));
		code.setText(server.captchas.get(uuid.group(1)));
		ok.performClick();
		// A one-element array lets the lambda keep the intent it found.
		Intent[] order = new Intent[1];
		waitFor(() -> (order[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(OrderCommitActivity.class.getName(), order[0].getComponent().getClassName());
		// the sale's product, 10004: one item at the sale's price
		OrderCommitActivity orderPage = Robolectric.buildActivity(OrderCommitActivity.class, order[0]).setup().get();
		String shown = com.icbc.product.ui.ProductDetailTest.page(orderPage);
		assertTrue(shown, shown.contains("电饭煲 4L 1000400 × 1") && shown.contains("合计：¥199.00"));
	}
}
