package com.icbc.ui.activiy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.icbc.HttpStandInTest;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.net.NetworkManager;
import com.icbc.utils.StreamUtils;
import com.icbc.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The recharge screen checks the typed number and the chosen amount with the mall. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends HttpStandInTest {

	@Before
	public void logInZhangsan() throws Exception {
		// The customer code is zhangsan's, whose carts and member pages the other tests check.
		logIn("0200000000000001");
	}

	/** Types the number once the amounts are loaded (100 is chosen by default); returns the screen. */
	private RechargeActivity check(String number) throws Exception {
		RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		TextView amount100 = (TextView) activity.findViewById(R.id.tv_label3);
		// The 100 amount label becomes clickable only once the amounts are loaded; typing before
		// that would check the number with no amount chosen.
		for (int i = 0; i < 200 && !amount100.isClickable(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		((EditText) activity.findViewById(R.id.et_phonenumber)).setText(number);
		TextView message = (TextView) activity.findViewById(R.id.tv_message);
		TextView price = (TextView) activity.findViewById(R.id.tv_price);
		// Either a message, when the number is refused, or a price, when it is accepted, ends the
		// wait, so one helper covers both outcomes.
		for (int i = 0; i < 200 && message.length() == 0 && price.length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void validNumberGetsItsOperatorAndPrice() throws Exception {
		RechargeActivity activity = check("13800138000");
		// The default 100 amount costs 99.60 for this number.
		assertEquals("99.60", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
		assertEquals("中国移动", ((TextView) activity.findViewById(R.id.tv_phonetype)).getText().toString());
	}

	@Test
	public void numberOfNoOperatorIsRefused() throws Exception {
		RechargeActivity activity = check("12300138000");
		assertEquals("请输入正确的手机号码", ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());
		assertEquals("", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
	}

	@Test
	public void confirmedRechargeOpensTheOrderPageAndKeepsTheNumber() throws Exception {
		RechargeActivity activity = check("13800138000");
		TextView price = (TextView) activity.findViewById(R.id.tv_price);
		// The fifth label chooses 50, which costs 49.80; the price changes after a round trip, so
		// the loop waits for it.
		activity.findViewById(R.id.tv_label5).performClick();
		for (int i = 0; i < 200 && !"49.80".equals(price.getText().toString()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Recharging first asks for confirmation; the positive button of the latest AlertDialog
		// confirms it.
		activity.findViewById(R.id.bt_chongzhi).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewCanShowMenu.class.getName(), order.getComponent().getClassName());
		// The order URL carries the number as mobNum and the chosen amount as rechargeValue=50,
		// not its 49.80 price.
		assertEquals(UrlStrs.URL_RECHARGE_COMMIT + "?mobNum=13800138000&rechargeValue=50", order.getStringExtra("httpurl"));
		// A new screen fills in the number that was confirmed, so it outlives the screen that
		// confirmed it.
		RechargeActivity again = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		assertEquals("13800138000", ((EditText) again.findViewById(R.id.et_phonenumber)).getText().toString());
	}

	/** Logs the bank customer in to the mall as the login screen's CAS ticket does. */
	public static void logIn(String ciscode) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("status", "1"));
		params.add(new BasicNameValuePair("tranData", ciscode));
		params.add(new BasicNameValuePair("merSignMsg", "sign"));
		params.add(new BasicNameValuePair("signFlag", "1"));
		// The ticket is read from the JSON answer of a POST to the customer-code URL; status 1 and
		// signFlag 1 go with the customer code in tranData.
		String ticket = new JSONObject(StreamUtils.loadToString(
				NetworkManager.getInstance().sendPostRequest(UrlStrs.URL_COMPCISCODE, params))).getString("ticket");
		// A one-element array lets the anonymous handler set the flag, since a captured local must
		// be effectively final.
		final boolean[] done = new boolean[1];
		// Any message on the handler counts as done, and the handler runs on the main looper, so
		// the loop below idles that looper.
		Util.malllogin(ticket, RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				done[0] = true;
			}
		}, false);
		// The wait gives up after about ten seconds and returns without an error even if the
		// handler never ran.
		for (int i = 0; i < 200 && !done[0]; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
