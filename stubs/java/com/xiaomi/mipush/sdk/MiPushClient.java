// Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush.sdk.MiPushClient): registering asks
// the stand-in push service (PushService), which answers with a "register" command result whose
// argument is this device's registration id for the app.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.provider.Settings;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

	public static void registerPush(Context context, String appId, String appKey) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Derived locally, so it is the same for each app and device; the SDK's id is issued by
		// Xiaomi's push server.
		String regId = UUID.nameUUIDFromBytes((appId + "/" + context.getPackageName() + "/" + device).getBytes())
				.toString();
		PushService.deliver(context, new MiPushCommandMessage("register", Collections.singletonList(regId),
				ErrorCode.SUCCESS, null));
	}
}
