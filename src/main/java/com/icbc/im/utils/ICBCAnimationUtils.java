/*
 * Sets the enter and exit animations for an Activity's screen change, fetching the anim resource
 * ids through MResource by name on every call. Each method calls overridePendingTransition, so it
 * must run right after startActivity or finish for that transition to use them.
 */
package com.icbc.im.utils;

import android.app.Activity;

import com.icbc.im.application.IMApp;

public class ICBCAnimationUtils {

	/**
	 * 启动页面时的滑动切换动画
	 * 
	 * @param context
	 */
	public static void startActivityAnim(Activity context) {
		// The new screen enters with slide_in_left while the current one leaves with
		// slide_out_left; finishActivityAnim uses the matching right-hand pair.
		context.overridePendingTransition(MResource.getIdByName(IMApp
				.getInstance().getApplicationContext(), 
						"anim", "slide_in_left"),
				MResource.getIdByName(IMApp.getInstance().getApplicationContext(), 
						"anim", "slide_out_left"));
	}

	public static void finishActivityAnim(Activity context) {
		context.overridePendingTransition(MResource.getIdByName(IMApp
				.getInstance().getApplicationContext(), 
						"anim", "slide_in_right"),
				MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
						"anim", "slide_out_right"));
	}

	/**
	 * The first id is the enter animation for the incoming screen, the second the exit animation
	 * for the outgoing one.
	 */
	public static void startActivityFromBottomToTop(Activity context) {
		context.overridePendingTransition(MResource.getIdByName(IMApp
				.getInstance().getApplicationContext(), 
						"anim", "from_in_bottom"),
				MResource.getIdByName(IMApp.getInstance().getApplicationContext(), 
						"anim", "from_out_bottom"));
	}

	public static void startActivityFromTopToBottom(Activity context) {
		context.overridePendingTransition(MResource.getIdByName(IMApp
				.getInstance().getApplicationContext(), 
						"anim", "from_in_top"),
				MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
						"anim", "from_out_top"));
	}
}
