/*
 * Wraps toast creation and display in three overloads, adding an explicit duration and then a
 * gravity with offsets; any exception is printed to standard output instead of reaching the
 * caller.
 */
package com.icbc.component.widget;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
	public static void showToast(Context context, String Msg) {
		try {
			Toast toast = Toast.makeText(context, Msg, 2*1000);
			toast.show();
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}

	public static void showToast(Context context, String Msg, int duration) {
		try {
			Toast toast = Toast.makeText(context, Msg, duration);
			toast.show();
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}

	public static void showToast(Context context, String Msg, int duration,int gravity, int xOffset, int yOffset) {
		try {
			Toast toast = Toast.makeText(context, Msg, duration);
			toast.setGravity(gravity, xOffset, yOffset);
			toast.show();
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}
}
