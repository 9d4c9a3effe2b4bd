/*
 * Lazily created singleton, with getInstance synchronized, that holds a stack of activities.
 * addActivity pushes an activity, and removeActivityFromStack drops the first matching entry.
 */
package com.icbc.application;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the shop's open screens that registered themselves.
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivityFromStack(Activity activity) {
		activityStack.remove(activity);
	}
}
