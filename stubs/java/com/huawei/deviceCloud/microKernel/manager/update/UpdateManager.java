// Stand-in for the Huawei device-cloud micro-kernel's update manager (com.huawei.deviceCloud.
// microKernel.manager.update.UpdateManager), whose runnable (UpdateRunnable) the first commit holds:
// it keeps key/value settings and tells the callback when one is applied.
package com.huawei.deviceCloud.microKernel.manager.update;

import java.util.HashMap;
import java.util.Map;

public class UpdateManager {
	private final Map<String, String> mValues = new HashMap<String, String>();

	/** Applies one update for UpdateRunnable. */
	static void access$1600(UpdateManager owner, String key, String value, UpdateCallback callback) {
		owner.mValues.put(key, value);
		if (callback != null) {
			callback.onUpdated(key, value);
		}
	}
}
