/*
 * Converts dp to whole pixels, rounding to nearest: 10 dp at density 1.5 gives 15.5, truncated to
 * 15.
 */
package com.icbc.im.utils.android;

import android.content.Context;

public class DipPixUtil {
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
