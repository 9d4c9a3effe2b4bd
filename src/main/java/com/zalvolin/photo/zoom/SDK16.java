package com.zalvolin.photo.zoom;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Calls View.postOnAnimation, which needs API level 16, to run r on the next animation frame.
 */
@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(final View view,final Runnable r){
		view.postOnAnimation(r);
	}
}
