/*
 * A singleton that starts the chat client's connection and logon and holds flags for which card
 * downloads have finished. startLogin connects when nav data is present, then clears that data if
 * it was fetched on a different day. The flags are set through the setters, and only the self-card
 * flag decides isCompleteDownloadData.
 */
package com.icbc.im.manager;

import android.os.Handler;

import com.icbc.im.application.IMApp;
import com.icbc.im.setting.SystemSetting;
import com.icbc.im.utils.IMLog;

import java.util.Calendar;
import java.util.TimeZone;

public class LogonManager {

	/**
	 * Created when the class loads. The constructor reads IMApp's application to bind a Handler to
	 * the main looper, so IMApp must already exist.
	 */
	private static LogonManager instance = new LogonManager();

	private boolean isDownloadedSelfCard = false;
	private boolean isDownloadedContactFriendCard = false;
	private boolean isDownloadedGroupMemberCard = false;
	private boolean isDownloadedPublicAccountCard = false;
	
	private Handler handler = null;

	public static LogonManager getInstance() {
		return instance;
	}

	private LogonManager() {
		handler = new Handler(IMApp.getInstance().getApplication().getMainLooper());
	}

	public void cleanNavSettings() {

		SystemSetting systemSetting = IMApp.getInstance().getSystemSetting();
		systemSetting.clearData();
	}

	/**
	 * 连接服务器，开始自动登录
	 */
	public void startLogin() {
		startLogin(true);
	}

	/**
	 * 连接服务器
	 * 
	 * @param isAutoLogon
	 *            是否是自动登录
	 */
	public void startLogin(boolean isAutoLogon) {
		IMApp app = IMApp.getInstance();
		// A manual logon (isAutoLogon false) always goes ahead. An automatic one goes ahead only
		// when the user has not exited and is registered, and the client exists and is neither
		// logged on nor logging on.
		SystemSetting systemSetting = app.getSystemSetting();
		// 如果是用户主动连接，比如在登录页面输入用户名和密码登录，就不能再判断nav是否为空
		if (!isAutoLogon
				|| (!systemSetting.mIsExit && systemSetting.hasRegistered()
						&& app.getCinClientManager() != null && !app
						.getCinClientManager().isLogonOK() && !app
						.getCinClientManager().isLogingOn())) {
			// Automatic logon re-initializes the client before connecting. The manual path
			// initializes it only if no client exists yet.
			if (isAutoLogon) {
				IMApp.getInstance().getCinClientManager().Initialize();
			}
			// 有nav信息，直接进入登录状态
				if (!systemSetting.isNavEmpty()) {
					if(IMApp.getInstance().getCinClientManager().getClient()==null){
						IMApp.getInstance().getCinClientManager().Initialize();
					}
					IMLog.println("===LogonManager startLogin===");
					IMApp.getInstance().getCinClientManager().connect();
				// Compares the day of the year of the nav fetch time with that of now, both in
				// GMT. For example, nav fetched at 23:00 GMT and checked at 01:00 GMT the next day
				// counts as a new day, so nav data is cleared after connect has already been
				// called.
				Calendar lastCalendar = Calendar.getInstance(TimeZone
						.getTimeZone("GMT"));
				lastCalendar
						.setTimeInMillis(systemSetting.mNavGetTime);
				Calendar curCalendar = Calendar.getInstance(TimeZone
						.getTimeZone("GMT"));
				curCalendar.setTimeInMillis(System.currentTimeMillis());
				int lastDay = lastCalendar.get(Calendar.DAY_OF_YEAR);
				int curDay = curCalendar.get(Calendar.DAY_OF_YEAR);
				// 如果上一次获取nav的日期跟当前日期不是同一天，清除nav数据
				if (lastDay != curDay) {
					systemSetting.clearData();
				}
			}
		}

	}

	/**
	 * Logon data counts as complete as soon as the self card is downloaded; the other three flags
	 * do not affect the result.
	 */
	public boolean isCompleteDownloadData() {
		IMLog.i("isDownloadedSelfCard===" + isDownloadedSelfCard);
		return isDownloadedSelfCard;
	}
	
	public boolean isDownloadedSelfCard() {
		return isDownloadedSelfCard;
	}

	public void setDownloadedSelfCard(boolean isDownloadedSelfCard) {
		this.isDownloadedSelfCard = isDownloadedSelfCard;
	}

	public boolean isDownloadedContactFriendCard() {
		return isDownloadedContactFriendCard;
	}

	public void setDownloadedContactFriendCard(
			boolean isDownloadedContactFriendCard) {
		this.isDownloadedContactFriendCard = isDownloadedContactFriendCard;
	}

	public boolean isDownloadedPublicAccountCard() {
		return isDownloadedPublicAccountCard;
	}

	public void setDownloadedPublicAccountCard(
			boolean isDownloadedPublicAccountCard) {
		this.isDownloadedPublicAccountCard = isDownloadedPublicAccountCard;
	}

	public boolean isDownloadedGroupMemberCard() {
		return isDownloadedGroupMemberCard;
	}

	public void setDownloadedGroupMemberCard(boolean isDownloadedGroupMemberCard) {
		this.isDownloadedGroupMemberCard = isDownloadedGroupMemberCard;
	}

}
