// Stand-in of the Huawei push service itself (no class of the SDK): delivers a token, a message or
// an event (extras as read by PushEventReceiver.onReceive) to each PushEventReceiver that the app's
// manifest declares, on the main thread, as the system delivers a broadcast.
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import stubs.push.ManifestReceivers;

public final class PushService {
	public static void deliver(Context context, Bundle extras) {
		ManifestReceivers.deliver(context, PushEventReceiver.class, new Intent().putExtras(extras));
	}
}
