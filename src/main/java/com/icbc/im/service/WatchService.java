/*
 * Keeps MainService running by asking Android to start it on every minute tick. Two receivers do
 * this. ScanReceiver is registered in onCreate for several system broadcasts but acts only on
 * ACTION_TIME_TICK. TimeReceiver is registered once, on the first onStartCommand. As a result,
 * each tick triggers both receivers. onDestroy unregisters both receivers and starts WatchService
 * again.
 */
package com.icbc.im.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.icbc.im.setting.KeepAliveSetting;
import com.icbc.im.utils.IMLog;

/**
 * 守护服务，定时拉起MainService
 * 
 */
public class WatchService extends Service {
	
	private TimeReceiver receiver;
	
	private ScanReceiver scanReceiver;
	
	private KeepAliveSetting mKeepAliveSetting;
	
	private static int CheckAppTaskIntevel = 60000;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		scanReceiver = new ScanReceiver();
		IntentFilter sintentFilter = new IntentFilter();
		sintentFilter.addAction(Intent.ACTION_TIME_TICK);
		sintentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		sintentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		sintentFilter.addAction(Intent.ACTION_SCREEN_ON);
		sintentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		sintentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		sintentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		sintentFilter.addAction("android.location.GPS_FIX_CHANGE");
		
		// ACTION_TIME_TICK reaches only receivers registered in code, which is why registration
		// happens here. The other actions listed in this filter are dropped again at the top of
		// ScanReceiver.onReceive.
		registerReceiver(scanReceiver, sintentFilter);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// onStartCommand runs for every startService call, so the null check stops later calls
		// from registering a second TimeReceiver.
		if (receiver == null) {
			IMLog.i("com.icbc.im", "WatchService start...");
			receiver = new TimeReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_TIME_TICK);
			registerReceiver(receiver, intentFilter);
		}
		
		return super.onStartCommand(intent, Service.START_STICKY, startId);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(scanReceiver);
		IMLog.i("com.icbc.im", "WatchService onDestroy");
		// Requests a new start of WatchService while it is being destroyed, so that watching
		// resumes with newly registered receivers.
		startService(new Intent(this, WatchService.class));
	}
	
	class TimeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			IMLog.i("com.icbc.im", "WatchService TimeReceiver"+intent.getAction());
			// Calling startService on a MainService that is already running does not create a
			// second instance. It only delivers another onStartCommand to the running one.
			WatchService.this.startService(new Intent(context, MainService.class));
		}
	}
	
	class ScanReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!Intent.ACTION_TIME_TICK.equals(intent.getAction())) return;
			IMLog.i("com.icbc.im", "WatchService "+intent.getAction());
			WatchService.this.startService(new Intent(context, MainService.class));
		}
		
	}

	public KeepAliveSetting getKeepAliveSetting() {
		
		// The setting is created on first use and then reused, so every caller gets the same
		// KeepAliveSetting. The key string is passed exactly as written.
		if(mKeepAliveSetting == null){
			mKeepAliveSetting = new KeepAliveSetting(this, "keepalive_setting_%_ACCOUNT_ID_%");
		}
		
		return mKeepAliveSetting;
	}
	
}
