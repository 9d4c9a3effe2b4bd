/*
 * Resolves a resource id from type and name at run time; getIdentifier returns 0 when nothing
 * matches.
 */
package com.icbc.im.utils;

import android.content.Context;

/**
 * Looks up the IM's resources by type and name in the app's package.
 */
public class MResource {
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
