/*
 * Background service that restarts logon on every start request, but only when the client manager
 * exists, is not logged on and reports that it needs to reconnect; otherwise a start does nothing.
 */
package com.icbc.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.icbc.im.application.IMApp;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.manager.LogonManager;
import com.icbc.im.utils.IMLog;

/**
 * The IM's background service. Started after logon and every minute by WatchService; each start
 * reconnects the socket when it has dropped.
 */
public class MainService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CinClientManager ccm = IMApp.getInstance().getCinClientManager();
		if (ccm != null && !ccm.isLogonOK() && ccm.needReconnect()) {
			IMLog.i("com.icbc.im", "MainService reconnect");
			LogonManager.getInstance().startLogin();
		}
		return START_STICKY;
	}
}
