/*
 * Looks up resource IDs by name through a static context set by init, so init must run before any
 * lookup.
 */
package com.zalvolin.photo.util;

import android.content.Context;

/**
 * 按名称查找资源ID，使本模块不依赖R类。使用前须调用init。
 */
public class Res {

	private static Context context;

	public static void init(Context ctx) {
		Context app = ctx.getApplicationContext();
		// Keeping the application context avoids holding an Activity in the static field.
		context = app != null ? app : ctx;
	}

	private static int getID(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutID(String name) {
		return getID(name, "layout");
	}

	public static int getWidgetID(String name) {
		return getID(name, "id");
	}

	public static String getString(String name) {
		return context.getString(getID(name, "string"));
	}
}
