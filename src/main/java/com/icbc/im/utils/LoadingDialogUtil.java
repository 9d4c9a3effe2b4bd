/*
 * Builds a loading dialog from a layout and style resolved by name, shows it at once, and returns
 * it so the caller can dismiss it.
 */
package com.icbc.im.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.icbc.im.application.IMApp;

@SuppressLint("InflateParams")
public class LoadingDialogUtil {

	/**
	 * 创建加载中弹窗
	 * @param context
	 * @return
	 */
	public static Dialog createLoading(Context context) {
		String layout = "activity_dialog_loading";
		View view = LayoutInflater.from(context).inflate(MResource
				.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", layout), null);
		// 创建自定义样式dialog
		MyDialog builder = new MyDialog(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, view,
				MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "style", "dialog"));
		
		// Touching outside the dialog does not close it, so it stays until the caller dismisses
		// it.
		builder.setCanceledOnTouchOutside(false);
		builder.show();
		
		return builder;

	}

}
