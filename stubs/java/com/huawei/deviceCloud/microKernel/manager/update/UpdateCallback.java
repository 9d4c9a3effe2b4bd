// Stand-in for the Huawei device-cloud micro-kernel's update callback (com.huawei.deviceCloud.
// microKernel.manager.update.UpdateCallback).
package com.huawei.deviceCloud.microKernel.manager.update;

public interface UpdateCallback {
	void onUpdated(String key, String value);
}
