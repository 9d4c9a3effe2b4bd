/*
 * Builds two kinds of dialog. A two-button confirm dialog is shown at once and reports the tapped
 * button to the caller's adapter together with the caller's id. A progress dialog is only
 * configured, and the caller shows it. When the context is not an Activity, the confirm dialog's
 * window is made a system overlay so it can appear without one.
 */
package com.icbc.im.ui.viewfactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.WindowManager;

/**
 * 对话框工厂。
 */
public class DialogFactory {

	/** 确认/取消对话框的回调，参数为创建时传入的对话框id */
	public interface WarningDialogAdapter {
		void onWarningDialogOK(int id);

		void onWarningDialogCancel(int id);
	}

	/**
	 * 创建并显示确认/取消对话框；context不是Activity时以系统悬浮窗显示
	 *
	 * @param id 回调时传回的对话框id
	 * @param iconId 标题图标资源ID，0为无图标
	 */
	public static void createYesNoWarningDialog(Context context, final int id, String title,
			String message, String okText, String cancelText, int iconId,
			final WarningDialogAdapter adapter) {
		// Not cancelable, so the back key cannot dismiss it; it closes only through one of the two
		// buttons, and each reports to the adapter.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message).setCancelable(false)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The adapter is dereferenced only when a button is tapped, so a null
						// adapter fails at that moment, not at creation.
						adapter.onWarningDialogOK(id);
					}
				}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						adapter.onWarningDialogCancel(id);
					}
				});
		if (iconId != 0) {
			builder.setIcon(iconId);
		}
		AlertDialog dialog = builder.create();
		if (!(context instanceof Activity)) {
			// From API 26 only TYPE_APPLICATION_OVERLAY is accepted for app overlay windows, so
			// older devices get TYPE_SYSTEM_ALERT instead.
			dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.show();
	}

	/**
	 * 创建（不显示）进度对话框
	 */
	public static ProgressDialog createIndeterminateProgressDialog(Context context, String title,
			String message, boolean indeterminate, boolean cancelable) {
		// The title, message and flags are only set here; callers must call show and dismiss
		// themselves.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
