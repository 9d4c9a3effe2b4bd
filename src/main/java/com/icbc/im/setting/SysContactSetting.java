/*
 * Holds two per-user contact values in one preference file: a server address version and a
 * fetch-complete flag. The constructor loads both, so the fields are valid right after
 * construction. Each save method writes its single key immediately, while saveData writes both.
 */
package com.icbc.im.setting;

import android.content.Context;

import com.icbc.im.utils.android.SharedPreferenceUtil;

/**
 * 用户通讯录设置类
 *
 *
 */

public class SysContactSetting extends BaseSetting {

	// ----------------------------------------- variable
	public static int DEFAULT_USER_SERVER_ADDRESS_VERSION = -1;
	public static boolean DEFAULT_FETCH_COMPLETE = false;

	/**
	 * SERVER_ADDRESS的版本号
	 */
	public long mUserServerAddressVersion;

	/**
	 * 用户信息拉取完成标志
	 */
	public boolean mIsFetchComplete;

	String mUserSettingFilePath;

	SharedPreferenceUtil mSharedPreferenceUtil;

	// ----------------------------------------- method

	/**
	 * 构造函数
	 *
	 * @param context
	 *            上下文
	 * @param userSettingFilePath
	 *            用户本地存储文件路径
	 */
	public SysContactSetting(Context context, String userSettingFilePath) {
		// The preference file must be opened before loadData runs in the next step, because
		// loadData reads through it.
		mUserSettingFilePath = userSettingFilePath;
		mSharedPreferenceUtil = new SharedPreferenceUtil(context, mUserSettingFilePath);

		// 构造时即加载文件存储
		loadData();
	}

	@Override
	public void loadData() {

		// The int default of -1 widens to long, so an absent version reads as -1 and an absent
		// flag reads as false.
		mUserServerAddressVersion = mSharedPreferenceUtil.getLongValue("user_server_addressversion",
				DEFAULT_USER_SERVER_ADDRESS_VERSION);
		
		
		mIsFetchComplete = mSharedPreferenceUtil.getBooleanValue("user_fetch_icbcim_complete",
				DEFAULT_FETCH_COMPLETE);

	}

	@Override
	public void saveData() {

		mSharedPreferenceUtil.writeLongValue("user_server_addressversion", mUserServerAddressVersion);

		mSharedPreferenceUtil.writeBooleanValue("user_fetch_icbcim_complete", mIsFetchComplete);
	}

	/**
	 * Updates the field and its key together, so no separate saveData call is needed.
	 */
	public void saveUserServerAddressVersion(long version) {
		mUserServerAddressVersion = version;
		mSharedPreferenceUtil.writeLongValue("user_server_addressversion", mUserServerAddressVersion);
	}

	public void saveFetchCompleteFlag(boolean fetchCompleteFlag) {
		mIsFetchComplete = fetchCompleteFlag;
		mSharedPreferenceUtil.writeBooleanValue("user_fetch_icbcim_complete", mIsFetchComplete);
	}

}
