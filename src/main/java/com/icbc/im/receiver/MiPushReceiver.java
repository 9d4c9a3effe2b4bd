/*
 * Handles Xiaomi push SDK callbacks. onReceiveMessage logs each message and posts an empty Message
 * to MainApp's handler when one exists. onCommandResult stores the first argument of a successful
 * register result under "mi_token" in the "about_push_token" preferences shared with
 * HuaweiPushReceiver. It then posts a Message whose obj is the failure reason for unrecognized
 * commands and an empty string otherwise. LogHandler ignores every message, and getSimpleDate
 * formats the current time.
 */
package com.icbc.im.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.icbc.im.application.MainApp;
import com.icbc.im.utils.IMLog;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 说明：小米推送 接受Receiver
 */
public class MiPushReceiver extends PushMessageReceiver {
	private SharedPreferences miSp;
	private SharedPreferences.Editor editor;
	private byte[] tokenBytes;

	/**
	 * 接收服务器推送的消息
	 */
	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		String msg = message.toString();
		Log.v("com.icbc.im", "onReceiveMessage is called. " + msg);
		Message _msg = Message.obtain();
		boolean isnotfiy = message.isNotified();

		// An empty Message with no what and no obj is posted for every received message, when
		// MainApp made a handler (only on a Xiaomi phone with MainApp as the Application).
		if (MainApp.getHandler() != null) {
			MainApp.getHandler().sendMessage(_msg);
		}
	}

	/**
	 * 接收客户端向服务器发送命令后的响应结果
	 */
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		// The preferences are opened on every result, even for commands that store nothing.
		miSp = context.getSharedPreferences("about_push_token", 0);
		editor = miSp.edit();
		int SUCCESS = ErrorCode.SUCCESS;

		Log.v("com.icbc.im", "onCommandResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Empty or null argument lists yield null here instead of throwing; for a successful
		// register, this first argument becomes the saved token.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		String log = "";
		// Of the commands recognized below, only register stores anything; the others take empty
		// branches whatever their result code.
		if ("register".equals(command)) {
			if (message.getResultCode() == ErrorCode.SUCCESS) {
				IMLog.i("com.icbc.im", cmdArg1);
				editor.putString("mi_token", cmdArg1);
				editor.commit();
			} else {
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == SUCCESS) {
			} else {
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == SUCCESS) {
			} else {
			}
		} else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
			if (message.getResultCode() == SUCCESS) {
			} else {
			}
		} else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
			if (message.getResultCode() == SUCCESS) {
			} else {
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == SUCCESS) {
			} else {
			}
		} else {
			// Only a command matching none of the names above reaches this, so only then does the
			// posted message carry the SDK's reason.
			log = message.getReason();
		}

		Message _msg = Message.obtain();
		// For every recognized command, obj stays the empty string set above.
		_msg.obj = log;

		if (MainApp.getHandler() != null) {
			MainApp.getHandler().sendMessage(_msg);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String getSimpleDate() {
		// hh is the 12-hour clock with no AM/PM marker, so 14:05:09 on 7 March formats as "03-07
		// 02:05:09".
		SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
		return format.format(new Date());
	}

	/**
	 * Keeps the given context but drops every message, since handleMessage is empty.
	 */
	public static class LogHandler extends Handler {
		private Context context;

		public LogHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {

		}
	}

}
