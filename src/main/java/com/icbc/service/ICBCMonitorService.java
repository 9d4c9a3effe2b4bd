/*
 * A started service with no binding: onBind returns null, so bindService gets no interface from
 * it.
 */
package com.icbc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service the splash screen starts. Nothing in the app binds to it or reads
 * anything from it; it only keeps the app's process a started service.
 */
public class ICBCMonitorService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
