// Stand-in of the Xiaomi push service itself (no class of the SDK): delivers a MiPushMessage or a
// MiPushCommandMessage to each PushMessageReceiver that the app's manifest declares, on the main
// thread, as the system delivers a broadcast.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;

public final class PushService {
	public static void deliver(final Context context, Serializable message) {
		try {
			ActivityInfo[] receivers = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
			for (ActivityInfo info : receivers == null ? new ActivityInfo[0] : receivers) {
				Class<?> type = receiverClass(context, info.name);
				if (type != null && PushMessageReceiver.class.isAssignableFrom(type)) {
					final BroadcastReceiver receiver = (BroadcastReceiver) type.newInstance();
					final Intent intent = new Intent().setClassName(context, info.name)
							.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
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
