/*
 * Sends a successful register command and then an ordinary message through PushService.deliver
 * under the default application. It checks that the registration id lands in the about_push_token
 * preferences under mi_token, and that neither delivery throws.
 */
package com.icbc.im.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MiPushReceiverTest {

	/** Under PhoneApplication (no MainApp log handler) the receiver keeps the registration id and takes messages without failing. */
	@Test
	public void registrationIdIsStoredAndMessagesAreTaken() {
		Context app = RuntimeEnvironment.getApplication();

		// A successful register command; its argument list holds the registration id the assertion
		// expects back.
		PushService.deliver(app, new MiPushCommandMessage("register", Arrays.asList("mi-reg-0042"), ErrorCode.SUCCESS, null));
		// A message is delivered too, so that any failure in the receiver's message path shows up
		// as an exception in this test.
		PushService.deliver(app, new MiPushMessage("{\"session\":1}", true));
		// Both deliveries are posted to the main looper and only take effect once it runs.
		ShadowLooper.idleMainLooper();

		assertEquals("mi-reg-0042", app.getSharedPreferences("about_push_token", 0).getString("mi_token", null));
	}
}
