// Stand-in of the Xiaomi push service itself (no class of the SDK): delivers a MiPushMessage or a
// MiPushCommandMessage to each PushMessageReceiver that the app's manifest declares, on the main
// thread, as the system delivers a broadcast.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import stubs.push.ManifestReceivers;

public final class PushService {
	public static void deliver(Context context, Serializable message) {
		ManifestReceivers.deliver(context, PushMessageReceiver.class,
				new Intent().putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
	}
}
