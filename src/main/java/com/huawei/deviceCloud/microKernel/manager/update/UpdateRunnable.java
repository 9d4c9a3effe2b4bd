/*
 * Holds an UpdateManager, a key, a value and an UpdateCallback, and when run forwards all four
 * unchanged to UpdateManager.access$1600 on whatever thread executes it.
 */
package com.huawei.deviceCloud.microKernel.manager.update;

final class UpdateRunnable implements Runnable
{
    final UpdateManager owner;
    final String key;
    final String value;
    final UpdateCallback callback;

    UpdateRunnable(UpdateManager owner, String key, String value, UpdateCallback callback)
    {
        this.owner = owner;
        this.key = key;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        UpdateManager.access$1600(this.owner, this.key, this.value, this.callback);
    }
}
