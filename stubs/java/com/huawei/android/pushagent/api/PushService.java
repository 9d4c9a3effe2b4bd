// Stand-in of the Huawei push service itself (no class of the SDK): delivers a token, a message or
// an event (extras as read by PushEventReceiver.onReceive) to each PushEventReceiver that the app's
// manifest declares, on the main thread, as the system delivers a broadcast.
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class PushService {
	public static void deliver(final Context context, Bundle extras) {
		try {
			ActivityInfo[] receivers = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
			for (ActivityInfo info : receivers == null ? new ActivityInfo[0] : receivers) {
				Class<?> type = receiverClass(context, info.name);
				if (type != null && PushEventReceiver.class.isAssignableFrom(type)) {
					final BroadcastReceiver receiver = (BroadcastReceiver) type.newInstance();
					final Intent intent = new Intent().setClassName(context, info.name).putExtras(extras);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							receiver.onReceive(context.getApplicationContext(), intent);
						}
					});
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("push delivery failed", e);
		}
	}

	/** The receiver's class, or null for one the app declares but does not hold. */
	private static Class<?> receiverClass(Context context, String name) {
		try {
			return Class.forName(name, false, context.getClassLoader());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
