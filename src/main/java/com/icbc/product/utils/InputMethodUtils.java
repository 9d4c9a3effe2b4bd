/*
 * Static helpers that query, show, hide and toggle the soft keyboard through the system
 * InputMethodManager; the private constructor stops instantiation.
 */
package com.icbc.product.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 描述：输入法工具类
 */
public class InputMethodUtils {

	private InputMethodUtils() {
	}

	public static boolean isOpen(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() with no argument reports whether any view is active for the input method,
		// which is not the same as the keyboard being visible.
		boolean isOpen = imm.isActive();
		return isOpen;
	}

	public static void openInputMethod(Context context, View inputView) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputView, InputMethodManager.SHOW_FORCED);
	}

	public static void closeInputMethod(Activity activity, View inputView) {
		try {
			// Nothing happens unless there is an activity with a focused view that has a window
			// token. Any exception raised inside is ignored.
			if (activity != null && activity.getCurrentFocus() != null) {
				if (activity.getCurrentFocus().getWindowToken() != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(activity
							.getCurrentFocus().getWindowToken(),
							0);
					// When a view is passed, the keyboard is hidden from the focused window and
					// then requested again for that view.
					if (inputView != null) {
						inputMethodManager.showSoftInput(inputView,
								InputMethodManager.SHOW_FORCED);
					}
				}
			}
		} catch (Exception e) {
		}

	}

	public static void toggleInputMethod(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager)
				activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.SHOW_FORCED);
	}

}
