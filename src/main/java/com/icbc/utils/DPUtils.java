/*
 * Converts dp values to pixels.
 */
package com.icbc.utils;

import android.content.Context;

/**
 * 尺寸单位换算
 */
public class DPUtils {

	/** dp 转为像素 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which gives 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
