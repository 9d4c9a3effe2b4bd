/*
 * Runs at each start of an app process. It deletes an old ini file once, configures the secure
 * keyboard component, then acts on the process name. A service process broadcasts startMainIntent
 * when no main process is running, and returns early when one is. On Xiaomi-branded devices it
 * registers MiPush only from the process named after the package and keeps one log handler;
 * userIds is created last.
 */
package com.icbc.im.application;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.icbc.component.application.ComponentApplication;
import com.icbc.component.utils.LogUtils;
import com.icbc.im.constant.Constants;
import com.icbc.im.receiver.MiPushReceiver;
import com.icbc.im.utils.IMLog;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.List;
import java.util.TreeSet;

@SuppressLint("NewApi")
public class MainApp extends Application {

	/**
	 * Created at the end of onCreate, so it stays null in a service process that returned early.
	 */
	public static TreeSet<Long> userIds;
	private static ComponentApplication componentApplication;
	public static final String START_BACKGROUND = "start_background";
	public static final String TAG = "com.icbc.im";
	
	private static final String MAIN_PROCESS = "com.icbc.im";
	private static final String SERVICE_PROCESS = "com.icbc.im:service";
	
	/**
	 * Broadcast from the service process to ask for the main process to start.
	 */
	public static final Intent startMainIntent = new Intent("com.icbc.im.MAIN_PROCESS");
	
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
	
	/**
	 * Created once per process on Xiaomi devices; elsewhere getHandler returns null.
	 */
	private static MiPushReceiver.LogHandler handler = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		dealIni();
		
   	 	// *********************************UI组件开始初始化*********************
   	 	// 安全键盘组件初始化
   	 	componentApplication = ComponentApplication.getInstance();
   	 	componentApplication.setApplicationContext(this);
   	 	// 提供配置项接口：设置安全键盘是否可以调用系统输入法
   	 	ComponentApplication.setSafeKeyboardCanUseSystemKeyboard(true);
   	 	// 提供配置项接口：设置安全键盘与系统输入法的优先顺序
   	 	boolean[] order = new boolean[3];
   	 	// Index 0 keeps Java's default of false; only indices 1 and 2 are enabled.
   	 	order[1] = true;
   	 	order[2] = true;
   	 
   	 	ComponentApplication.setSafeKeyboardOrder(order);
   	 	// *********************************UI组件结束初始化*********************
   	 	
   	 	String brand = Build.BRAND;
   	 	
   	 	String processName = getProcessName_2();
	 	//服务进程启动时，主进程不在则通知启动主进程
        IMLog.i(TAG, "processName="+processName);
        // A service process whose main process is alive returns here, skipping push registration
        // and userIds setup; otherwise it broadcasts and carries on.
        if(processName.equals(SERVICE_PROCESS)) {
        	if(isMainProcessAlive()) {
        		return;
        	}
        	sendBroadcast(startMainIntent);
        } else if(processName.equals(MAIN_PROCESS)) {
        	
        }
   	 	
		if ("Xiaomi".equals(brand)) {
			// Registration happens only when this pid belongs to the process named after the
			// package, so other processes of the app do not register.
			if (shouldInit()) {
				MiPushClient.registerPush(this, APP_ID, APP_KEY);
			}
			if(handler == null) {
				handler = new MiPushReceiver.LogHandler(getApplicationContext());
			}

		}
		
		if(userIds == null) {
			userIds = new TreeSet<Long>();
		}
   	}
	
	private void dealIni() {
		// The flag "1" makes this run once: the first start deletes data1.ini from the files
		// directory if present and records the flag, and later starts skip the deletion. commit
		// writes synchronously before onCreate continues.
		SharedPreferences share = getSharedPreferences("update_tmp", 2);
		String iniupdateflag = share.getString("inifileupdateFlag", "");
		if(!"1".equals(iniupdateflag)) {
			File file = this.getFilesDir();
			String path = file.getAbsolutePath();
			path += File.separator + "data1.ini";
			File f = new File(path);
			if(f.exists()) {
				f.delete();
			}
			share.edit().putString("inifileupdateFlag", "1").commit();
		}
	}

	/**
	 * Returns true only when a running process has this pid and its name equals the package name.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
	
	public static MiPushReceiver.LogHandler getHandler() {
		return handler;
	}
	/**
	 * 获得当前进程的名字
	 *
	 * @return 进程名称
	 */
	private String getProcessName_2() {
		// Matches the current pid against the running processes and returns null when none
		// matches.
		int pid = android.os.Process.myPid();

		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {

				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * True when any running process has exactly the main process name; a service process has a
	 * different name, so it does not count itself.
	 */
	private boolean isMainProcessAlive() {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if(appProcess.processName.equals(MAIN_PROCESS)) {
				return true;
			}
			
		}
		return false;
	}
     
	  /**
	   * Logs the given string, then hands it to Constants.setVersionType.
	   */
	  public static void  setVersionInfo(String string) {
		  LogUtils.i("VERSION", "IM Main App 设置版本信息："+string);
		   //获取通道属性
		  Constants.setVersionType(string);
	  }
	
}
