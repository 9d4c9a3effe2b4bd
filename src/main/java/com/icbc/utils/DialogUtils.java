/*
 * Builds two-button confirm dialogs on the given context and routes button clicks to a
 * DialogListener.
 */
package com.icbc.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框
 */
public class DialogUtils {

	private Context context;

	public DialogUtils(Context context) {
		this.context = context;
	}

	/**
	 * 按钮的回调，参数为创建对话框时传入的id
	 */
	public interface DialogListener {
		void positive(int id);

		void negative(int id);
	}

	/**
	 * 创建（不显示）带确定、取消按钮的对话框
	 */
	public Dialog createConfirmDialog(final int id, String title, String message,
			String positiveText, String negativeText, final DialogListener listener) {
		// The dialog is only created here. The caller must call show(), and must keep the returned
		// Dialog to dismiss it from code.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismissing first means the listener runs with the dialog already closed. The id
				// passed back lets one listener tell several dialogs apart.
				dialog.dismiss();
				listener.positive(id);
			}
		});
		builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.negative(id);
			}
		});
		return builder.create();
	}
}
