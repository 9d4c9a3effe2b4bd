/*
 * Keeps a process-wide stack of the activities callers add. finishActivity removes and finishes
 * one activity, and appExit repeats that from the top until the stack is empty.
 */
package com.icbc.im.application;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Stack of the IM's open activities, so the module can be closed as a whole.
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * The instance is created lazily under the class lock, so concurrent first calls get the same
	 * object.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束并移出指定的 Activity */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// Removal happens first, so an activity that is already finishing is still dropped
			// from the stack.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 退出 IM：结束所有 IM 界面 */
	public void appExit(Context context) {
		while (!activityStack.isEmpty()) {
			// Each pass removes the top entry, and that removal is what ends the loop.
			finishActivity(activityStack.peek());
		}
	}
}
