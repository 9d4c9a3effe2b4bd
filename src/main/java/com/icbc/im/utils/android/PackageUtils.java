/*
 * Finds the running process named exactly as the package, the app's main process, and reports
 * background when its importance is anything other than foreground. A null process list, or no
 * matching process, returns false.
 */
package com.icbc.im.utils.android;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class PackageUtils {
	/** 本应用的进程是否不在前台 */
	public static boolean isBackgroundRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.processName.equals(context.getPackageName())) {
				return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
