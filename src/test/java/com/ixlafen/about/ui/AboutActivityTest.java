package com.ixlafen.about.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.emallmobile.R;
import com.ixlafen.about.pojo.ActivityDataDefault;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** About and Contact as the web page's native://newAbout and native://contactToIcbc open them. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	private static Intent withData(Class<?> screen) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// The component is set by class name in the app package, so the intent targets the screen
		// without needing a Context.
		intent.setClassName("com.icbc.emallmobile", screen.getName());
		// Both screens read their settings from the data extra; with ActivityDataDefault, About
		// lists only the two rows checked below.
		intent.putExtra("data", new ActivityDataDefault());
		return intent;
	}

	@Test
	public void aboutShowsVersionAndListAndMoreAppsOpensTheConfiguredPage() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, withData(AboutActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// Only the prefix is checked, so the test does not depend on the installed version number.
		assertTrue(((TextView) about.findViewById(R.id.ebdpabt_version_tv)).getText().toString().startsWith("版本号: "));
		// app type 1 starts its copyright in 2011 (res/xml/ebdpabt_app_info.xml)
		assertTrue(((TextView) about.findViewById(R.id.ebdpabt_copyright2)).getText().toString().startsWith("版权所有 © 2011-" + Calendar.getInstance().get(Calendar.YEAR)));
		ListView list = (ListView) about.findViewById(R.id.ebdpabt_about_list);
		// no QR code and no optional listeners: check update and more apps only
		assertEquals(2, list.getAdapter().getCount());
		TextView last = (TextView) list.getChildAt(1).findViewById(R.id.ebdpabt_item_name);
		assertEquals("更多工行应用", last.getText().toString());

		// Runs the list's item listener as a tap on the last row would.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		// The URL comes from the screen's configuration, not from the intent built here.
		assertEquals("http://127.0.0.1:8010/icbc/moreapps.html", next.getStringExtra(WebViewActivity.URL_KEY));
	}

	@Test
	public void contactDialsTheHotlineAndAsksTheRobotWithTheAppType() throws Exception {
		ActivityController<ContactActivity> c = Robolectric.buildActivity(ContactActivity.class, withData(ContactActivity.class)).setup();
		ContactActivity contact = c.get();

		// ebdpabt_item_layout is the hotline row; ACTION_DIAL opens the dialer with the number
		// filled in rather than placing a call.
		contact.findViewById(R.id.ebdpabt_item_layout).performClick();
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:95588"), dial.getData());

		((TextView) contact.findViewById(R.id.ebdpabt_robot_etxt)).setText("信用卡 还款");
		// The input is 6 characters, the space included, and 54 remain, so the limit works out to
		// 60.
		assertEquals("您还可以输入54个字", ((TextView) contact.findViewById(R.id.ebdpabt_robot_input_number_hint)).getText().toString());
		contact.findViewById(R.id.ebdpabt_robot_button).performClick();
		Intent robot = shadowOf(contact).getNextStartedActivity();
		// URLEncoder turns the space in the question into a plus.
		assertEquals("http://127.0.0.1:8010/icbc/robot.html?appType=1&title="
				+ java.net.URLEncoder.encode("信用卡 还款", "UTF-8"), robot.getStringExtra(WebViewActivity.URL_KEY));
	}
}
