/*
 * Builds ready-made AlertDialogs with fixed Chinese title and button text. Each method only
 * creates the dialog and returns it without showing it, so the caller must call show(). The
 * variants differ in icon, message and whether a confirm button is present.
 */
package com.icbc.im.ui.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.MResource;

public class ICBCDialog {

	/**
	 * 消息弹出框
	 * 
	 * @param msg
	 */
	public static AlertDialog getMessageDialog(Context context, final String msg) {
		AlertDialog.Builder MessageDialog = new AlertDialog.Builder(context);

		MessageDialog.setIcon(MResource.getIdByName(IMApp.getInstance()
				.getApplicationContext(), "drawable", "qr_logo"));
		MessageDialog.setTitle("提示");
		MessageDialog.setMessage(msg);
		// The confirm button only dismisses the dialog; no other action is tied to the tap.
		MessageDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});

		return MessageDialog.create();
	}

	/**
	 * 消息弹出框
	 * 
	 * @param msg
	 */
	public static AlertDialog getTipsDialog(Context context, final String msg) {
		// No button is added here, so the dialog closes only through the dialog's default cancel
		// behaviour or through code that holds the returned instance.
		AlertDialog.Builder ExitDialog = new AlertDialog.Builder(context);

		ExitDialog.setIcon(MResource.getIdByName(IMApp.getInstance()
				.getApplicationContext(), "drawable",
				"icon_notification_image_icbc"));
		ExitDialog.setTitle("提示");
		ExitDialog.setMessage(msg);

		return ExitDialog.create();
	}
	
	/**
	 * 下载失败提示框
	 */
	public static AlertDialog getDownloadFailedDialog(Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("程序下载");
		dialog.setMessage("网络错误，程序下载失败。");
		// Confirm only closes the dialog; nothing is retried or restarted from this listener.
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return dialog.create();
	}
}
