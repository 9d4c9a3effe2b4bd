/*
 * On every broadcast it receives, logs the action and starts WatchService, without checking which
 * action or network state arrived.
 */
package com.icbc.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.icbc.im.service.WatchService;
import com.icbc.im.utils.IMLog;

public class NetWorkChangeReceiver extends BroadcastReceiver {
	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		IMLog.i("com.icbc.im", "NetWorkChangeReceiver:" + action);

		// start WatchService
		IMLog.i("com.icbc.im", "NetWorkChangeReceiver start WatchService....");
		Intent serviceIntent = new Intent(context, WatchService.class);
		// startService on an already running service delivers another start request to it instead
		// of creating a second instance.
		context.startService(serviceIntent);

	}
}
