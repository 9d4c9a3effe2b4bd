/*
 * Stores keep-alive timing, the logon flag and a package name, writing each value to its key as
 * soon as a save method is called. The load methods read storage directly and never update the
 * public fields. Those fields hold only what this instance last saved.
 */
package com.icbc.im.setting;

import android.content.Context;

import com.icbc.im.utils.android.SharedPreferenceUtil;

/**
 * 保活相关设置：最后保活时间、过期时间、登录状态及包名
 */

public class KeepAliveSetting {
	public long mLastKeepAliveTime;
	public long mExpireTime;
	public boolean mIsLogonOK;
	public String mPackageName;

	SharedPreferenceUtil mSharedPreferenceUtil;

	public KeepAliveSetting(Context context, String userSettingFilePath) {
		mSharedPreferenceUtil = new SharedPreferenceUtil(context, userSettingFilePath);
	}

	public void saveLastKeepAliveTime(long keepAliveTime) {
		mLastKeepAliveTime = keepAliveTime;
		mSharedPreferenceUtil.writeLongValue("keepalive_last_time", mLastKeepAliveTime);
	}

	public void saveExpireKeepAliveTime(long expireKeepAliveTime) {
		mExpireTime = expireKeepAliveTime;
		mSharedPreferenceUtil.writeLongValue("keepalive_expire_time", mExpireTime);
	}

	public void saveLogonState(boolean logonState) {
		mIsLogonOK = logonState;
		mSharedPreferenceUtil.writeBooleanValue("keepalive_islogonok", mIsLogonOK);
	}

	public long loadLastKeepAliveTime() {
		// With no stored value, the current time is returned, so a missing last-keep-alive time
		// reads as just now.
		return mSharedPreferenceUtil.getLongValue("keepalive_last_time", System.currentTimeMillis());

	}

	public boolean loadLogonState() {
		return mSharedPreferenceUtil.getBooleanValue("keepalive_islogonok", false);
	}

	/**
	 * Same fallback as loadLastKeepAliveTime: a missing expire time reads as the current time.
	 */
	public long loadExpireTime() {
		return mSharedPreferenceUtil.getLongValue("keepalive_expire_time", System.currentTimeMillis());
	}
	
	public void savePackageName(String name){
		this.mPackageName = name;
		mSharedPreferenceUtil.writeStringValue("system_package_name", mPackageName);
	}
	
	/**
	 * Reads storage, not mPackageName. It returns the empty string when nothing is stored or when
	 * there is no SharedPreferenceUtil.
	 */
	public String getPackageName(){
		if(null != mSharedPreferenceUtil){
			return mSharedPreferenceUtil.getStringValue("system_package_name", ""); 
		}else{
			return "";
		}
		
	}
}
