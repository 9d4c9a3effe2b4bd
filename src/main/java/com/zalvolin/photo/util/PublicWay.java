/*
 * Global static state shared across screens: an int defaulting to 4 and open activities.
 */
package com.zalvolin.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	/**
	 * 公共参数
	 */
	public static int num = 4;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
