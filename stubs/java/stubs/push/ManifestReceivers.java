// Stand-in helper for the push services (shared by the Xiaomi and Huawei PushService stand-ins, no
// class of either SDK): delivers an intent to each receiver of a given type that the app's manifest
// declares, on the main thread, as the system delivers a broadcast.
package stubs.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public final class ManifestReceivers {
	public static void deliver(final Context context, Class<? extends BroadcastReceiver> type, Intent intent) {
		try {
			ActivityInfo[] receivers = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
			for (ActivityInfo info : receivers == null ? new ActivityInfo[0] : receivers) {
				Class<?> declared = receiverClass(context, info.name);
				// Receivers are picked by class alone; intent filters, permissions and the enabled
				// flag, which the system checks before delivering a broadcast, are not looked at.
				if (declared != null && type.isAssignableFrom(declared)) {
					final BroadcastReceiver receiver = (BroadcastReceiver) declared.newInstance();
					final Intent delivered = new Intent(intent).setClassName(context, info.name);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							receiver.onReceive(context.getApplicationContext(), delivered);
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
