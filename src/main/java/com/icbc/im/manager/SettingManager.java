/*
 * Holds five setting objects, each tied to a file path from UserEnvCreator. initSettings
 * constructs and loads them, saveSettings writes each one back, and resetSettings drops them.
 * initSettings must run before saveSettings, because after construction or after resetSettings the
 * fields are null and saving throws NullPointerException.
 */
package com.icbc.im.manager;

import android.content.Context;

import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.setting.DataFlowSetting;
import com.icbc.im.setting.IMReportSetting;
import com.icbc.im.setting.SysContactSetting;
import com.icbc.im.setting.ThemeSetting;
import com.icbc.im.setting.UserSetting;

public class SettingManager {

	/**
	 * Public fields read directly by callers. They stay null until initSettings runs.
	 */
	public ThemeSetting mThemeSetting;
	public IMReportSetting mIMReportSetting;
	public DataFlowSetting mDataFlowSetting;
	public UserSetting mUserSetting;
	public SysContactSetting mSysContactSetting;

	public void initSettings(Context context) {
		mDataFlowSetting = new DataFlowSetting(
				context,
				UserEnvCreator.ABS_DATAFLOW_SETTING_FILE_PATH
		);
		mIMReportSetting = new IMReportSetting(
				context,
				UserEnvCreator.ABS_REPORT_SETTING_FILE_PATH
		);
		mThemeSetting = new ThemeSetting(
				context,
				UserEnvCreator.ABS_THEME_SETTING_FILE_PATH
		);
		mUserSetting = new UserSetting(
				context,
				UserEnvCreator.ABS_USER_SETTING_FILE_PATH
		);
		mSysContactSetting = new SysContactSetting(context,
				UserEnvCreator.ABS_USER_SERVER_ADDRESS_FILE_PATH);
		// All five are constructed before any is loaded. They load in the same order that
		// saveSettings later writes them.
		mDataFlowSetting.loadData();
		mIMReportSetting.loadData();
		mThemeSetting.loadData();
		mUserSetting.loadData();
		mSysContactSetting.loadData();
	}
	
	public void saveSettings() {
		mDataFlowSetting.saveData();
		mIMReportSetting.saveData();
		mThemeSetting.saveData();
		mUserSetting.saveData();
		mSysContactSetting.saveData();
	}
	
	public void resetSettings() {
		mDataFlowSetting = null;
		mIMReportSetting = null;
		mThemeSetting = null;
		mUserSetting = null;
		mSysContactSetting = null;
	}
}
