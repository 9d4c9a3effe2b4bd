/*
 * Holds the app's current connection state and network type as bytes, and merges state changes
 * into one DataMonitor notification. Each setNetWorkState call restarts a 100 ms timer, so
 * UNCONNECT followed by CONNECTING within 100 ms yields a single notify. Type changes notify
 * nothing.
 */
package com.icbc.im.network;

import android.os.Handler;

import com.icbc.im.center.DataMonitor;

public class NetworkState {
	
	public static final byte NETWORK_STATE_UNCONNECT = 0;
	public static final byte NETWORK_STATE_CONNECTING = 1;
	public static final byte NETWORK_STATE_CONNECTED = 2;
	public static final byte NETWORK_STATE_BAD = -1;
	
	public static final byte NETWORK_TYPE_NULL = 0;
	public static final byte NETWORK_TYPE_GPRS = 1;
	public static final byte NETWORK_TYPE_WIFI = 2;
	
	private static final String[] networkTypeArray = {"null", "gprs", "wifi"};
	
	private byte mState = 0;
	
	private byte mType = 0;
	
	public void setNetWorkState(byte state)
	{
		mState = state;
		
		notifyData();
	}
	
	//网络通知延迟，防止瞬间变化，造成不稳定
	private Handler mHandler=new Handler();
	
	private Runnable updateRunnable = new Runnable() {
		
		@Override
		public void run() {
			DataMonitor.getInstance().notifyDataListener(1, 1048577, null);
		}
	};
	
	public void notifyData()
	{
		mHandler.removeCallbacks(updateRunnable);
		mHandler.postDelayed(updateRunnable, 100);
	}
	
	public byte getNetworkState()
	{
		return mState;
	}
	
	public void setNetWorkType(byte type)
	{
		mType = type;
	}
	
	public byte getNetworkType()
	{
		return mType;
	}
	
	public String getNetworkTypeString()
	{
		// mType indexes the array directly, so only the values 0 to 2 of the NETWORK_TYPE
		// constants have a name; any other value throws ArrayIndexOutOfBoundsException.
		return networkTypeArray[mType];
	}
	
	public boolean isNetworkConnected()
	{
		return mState == NETWORK_STATE_CONNECTED;
	}
	
	public boolean isNetworkUnConnected()
	{
		return mState == NETWORK_STATE_UNCONNECT;
	}
	
	public boolean isNetworkConnecting()
	{
		return mState == NETWORK_STATE_CONNECTING;
	}
	
	public boolean isNetworkBad()
	{
		return mState == NETWORK_STATE_BAD;
	}
}
