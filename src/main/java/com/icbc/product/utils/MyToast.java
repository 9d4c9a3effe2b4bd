/*
 * Keeps one Toast per MyToast instance. The first showToast creates it with that call's context;
 * later calls only change its text and show it again.
 */
package com.icbc.product.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast that each new message replaces, so messages do not queue up.
 */
public class MyToast {

	private Toast mToast;

	public void showToast(Context context, String text) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	/** Cancels the toast on screen, if any. */
	public void chaleToast() {
		if (mToast != null) {
			// mToast is kept after cancel, so the next showToast reuses it.
			mToast.cancel();
		}
	}
}
