/*
 * Builds alert dialogs that share one icon and one fixed title: a message with a confirm button, a
 * variant whose confirm button also ends the given activity with RESULT_OK, and a tip with no
 * button. Each method returns the created dialog without showing it, so the caller must call show.
 */
package com.icbc.component.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.icbc.component.R;

/**
 * <p>标题：提示框组件
 * <p>描述：产生系统默认AlertDialog组件
 */
public class CustomDialog {

	/**
	 * 提示信息对话框组件
	 * @param context	上下文
	 * @param msg	提示消息
	 * @return	AlertDialog
	 */
	public static AlertDialog getMessageDialog(Context context, String msg){
		AlertDialog.Builder MessageDialog = new AlertDialog.Builder(context);
		MessageDialog.setIcon(R.drawable.component_small_icon);
		MessageDialog.setTitle("提示");
		MessageDialog.setMessage(msg);
		MessageDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return MessageDialog.create();
	}
	
	/**
	 * 提示信息对话框组件，确定后结束当前Activity
	 * @param context	上下文
	 * @param msg	提示消息
	 * @return	AlertDialog
	 */
	public static AlertDialog getMessageExitDialog(final Activity context, String msg){
		AlertDialog.Builder MessageDialog = new AlertDialog.Builder(context);
		MessageDialog.setIcon(R.drawable.component_small_icon);
		MessageDialog.setTitle("提示");
		MessageDialog.setMessage(msg);
		MessageDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The result is set before finish so the activity that started this one receives
				// RESULT_OK.
				context.setResult(Activity.RESULT_OK);
				context.finish();
			}
		});
		return MessageDialog.create();
	}

	/**
	 * 提示对话框
	 * @param context	上下文
	 * @param msg		提示消息
	 * @return	AlertDialog
	 */
	public static AlertDialog getTipsDialog(Context context, String msg){
		AlertDialog.Builder ExitDialog = new AlertDialog.Builder(context);
		ExitDialog.setIcon(R.drawable.component_small_icon);
		ExitDialog.setTitle("提示");
		ExitDialog.setMessage(msg);
		// With no button, this dialog closes only by being cancelled or by the caller dismissing
		// it.
		return ExitDialog.create();
	}
}
