/*
 * Debounces connectivity broadcasts and then updates the app-wide IMApp.mNetWorkState and the
 * CinClient connection. Each onReceive clears everything queued on the shared handler and posts
 * networkRunnable to run 6000 ms later, so a burst of changes leads to one check. The runnable
 * records the network type, with wifi preferred over mobile and NULL otherwise. It then sets the
 * connection state and, depending on network availability and the client manager's flags,
 * disconnects the client or asks the manager to connect. Any exception in that check sets the
 * state to BAD.
 */
package com.icbc.im.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.dalnetix.cinclient.CinClient;
import com.icbc.im.application.IMApp;
import com.icbc.im.utils.IMLog;

public class NetWorkChangeReceiver extends BroadcastReceiver{
	
	private static Handler sDelayHandler;
	
	public Runnable networkRunnable = new Runnable() {
		
		@Override
		public void run() {
			// needDisconnect stays true only when noUserActive() returns false and the shared
			// state is not CONNECTED; it gates both the disconnect and the reconnect branches
			// below.
			boolean needDisconnect = true;
			
			//无活跃用户
			if(IMApp.getInstance().getCinClientManager().noUserActive())
			{
				needDisconnect = false;
			}
			
			//已连接
			if(IMApp.mNetWorkState.isNetworkConnected())
			{
				needDisconnect = false;
			}
			
			try
			{
				Context appContext = IMApp.getInstance().getApplicationContext();
				// Cleared only when neither wifi nor mobile reports CONNECTED; it decides whether
				// a forced disconnect-then-connect happens.
				boolean needConnect = true;
				ConnectivityManager cm =(ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				
				//记录当前网络类型
				NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Wifi is tested first, so when both interfaces report CONNECTED the recorded type
				// is WIFI.
				if(wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)
				{
					IMLog.d("Network", "Network state: NetWorkChangeReceiver >> onReceive . type == NETWORK_TYPE_WIFI");
					IMApp.mNetWorkState.setNetWorkType(NetworkState.NETWORK_TYPE_WIFI);
				}
				else if(mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
				{
					IMLog.d("Network", "Network state: NetWorkChangeReceiver >> onReceive . type == NETWORK_TYPE_GPRS");
					IMApp.mNetWorkState.setNetWorkType(NetworkState.NETWORK_TYPE_GPRS);
				}
				else
				{
					IMLog.d("Network", "Network state: NetWorkChangeReceiver >> onReceive . type == NETWORK_TYPE_NULL");
					IMApp.mNetWorkState.setNetWorkType(NetworkState.NETWORK_TYPE_NULL);
					needConnect = false;
				}
				
				CinClient client = IMApp.getInstance().getCinClientManager().getClient();
				// With no active network, or an unavailable one, the state becomes BAD, and the
				// client is dropped only if needDisconnect holds and a client exists.
				if(info == null || info.isAvailable() == false)
				{
					IMApp.mNetWorkState.setNetWorkState(NetworkState.NETWORK_STATE_BAD);
					if(needDisconnect && client != null)
						client.disconnect(false);
				}
				else
				{	
					if(needDisconnect)
					{
						IMApp.mNetWorkState.setNetWorkState(NetworkState.NETWORK_STATE_UNCONNECT);
						
						if(client != null)
						{
							// needReconnect() takes precedence and connects without disconnecting
							// first; otherwise a connected wifi or mobile link forces disconnect
							// then connect.
							if(IMApp.getInstance().getCinClientManager().needReconnect())
							{
								//重连SDK
								IMLog.println( "===NetWorkChangeReceiver===" );
								IMApp.getInstance().getCinClientManager().connect();
							}
							else if(needConnect)
							{
								client.disconnect(false);
								//重连SDK
								IMApp.getInstance().getCinClientManager().connect();
							}
								
							// Set whenever a client exists, even if neither branch above started a
							// connection.
							IMApp.mNetWorkState.setNetWorkState(NetworkState.NETWORK_STATE_CONNECTING);
						}
					}
				}
			}catch(Exception e)
			{
				IMApp.mNetWorkState.setNetWorkState(NetworkState.NETWORK_STATE_BAD);
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		// The shared Handler binds to the Looper of the thread that first runs onReceive, so the
		// check runs there 6 s later.
		if(sDelayHandler == null)
			sDelayHandler = new Handler();
		final Handler delayHandler = sDelayHandler;
		
		IMLog.d("Network", "Network state: NetWorkChangeReceiver >> onReceive " + Thread.currentThread().getName() + " " +Thread.currentThread().getId());

		// Clearing with null removes every pending post on the shared handler, so only the newest
		// broadcast's check survives; three broadcasts 2 s apart give one check, 6 s after the
		// third.
		delayHandler.removeCallbacksAndMessages(null);
		delayHandler.postDelayed(networkRunnable, 6000);
	}

}
