/*
 * Feeds a token bundle through PushService.deliver and checks that it ends up in the
 * about_push_token preferences under huawei_token.
 */
package com.icbc.im.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.api.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HuaweiPushReceiverTest {

	/** The push service hands the manifest's HuaweiPushReceiver a token, which it keeps for the IM login. */
	@Test
	public void tokenFromPushServiceIsStored() {
		Context app = RuntimeEnvironment.getApplication();
		Bundle token = new Bundle();
		token.putString("token", "0861234567890123");
		token.putString("belongId", "1");

		PushService.deliver(app, token);
		// Delivery is posted to the main looper, so it has to run before the preference is read.
		ShadowLooper.idleMainLooper();

		assertEquals("0861234567890123",
				app.getSharedPreferences("about_push_token", 0).getString("huawei_token", null));
	}
}
