/*
 * Receives Huawei push agent callbacks. onToken saves the delivered token under "huawei_token" in
 * the "about_push_token" preferences, which MiPushReceiver also writes its "mi_token" key into.
 * onPushMsg only decodes the pass-through bytes as UTF-8 and logs them. onEvent reads notification
 * extras and then hands the event to the superclass.
 */
package com.icbc.im.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.huawei.android.pushagent.api.PushEventReceiver;
import com.icbc.im.utils.IMLog;

/**
 * 说明：华为推送 接受Receiver
 */
public class HuaweiPushReceiver extends PushEventReceiver {
	private SharedPreferences huaweiSp;
	private SharedPreferences.Editor editor;
	private byte[] tokenBytes;

	/**
	 * 当订阅结果返回时，HuaweiPush服务器会通过该接口通知第三方订阅结果
	 * 
	 * @param ctx
	 *            应用程序框架上下文
	 * @param token
	 *            订阅的结果，token对象
	 * @param extras
	 *            附加信息，extras.getString("belongId");
	 */
	@Override
	public void onToken(Context ctx, String token, Bundle extras) {
		String belongId = extras.getString("belongId");
		String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
		IMLog.i("com.icbc.im", content);
		// Mode 0 is Context.MODE_PRIVATE, so the preference file is readable only by this app.
		huaweiSp = ctx.getSharedPreferences("about_push_token", 0);
		editor = huaweiSp.edit();
		editor.putString("huawei_token", token);
		// commit writes synchronously, so the token is on disk before onToken returns.
		editor.commit();
	}

	/**
	 * 接收通知栏点击后携带的附加消息或者透传消息
	 * 
	 * @param context
	 *            应用程序框架上下文
	 * @param msgByte
	 *            透传消息
	 * @param extras
	 *            附加扩展信息
	 * @return 固定返回false
	 */
	@Override
	public boolean onPushMsg(Context context, byte[] msgByte, Bundle extras) {
		String content;
		try {
			content = new String(msgByte, "UTF-8");
			String SHOW_MSG_TAG = "收到一条Push消息： ";
			String msg = SHOW_MSG_TAG + content;
			IMLog.i("com.icbc.im", msg); // 记录华为receiver通道收到一条消息
		} catch (Exception e) {
			// Null message bytes or a decoding failure end here, so the method still returns
			// false.
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 接收通知栏消息点击事件
	 * 
	 * @param event
	 *            事件类型
	 */
	@Override
	public void onEvent(Context context, Event event, Bundle extras) {
		String log;
		if (Event.NOTIFICATION_OPENED.equals(event)) {
			log = "收到通知附加消息： " + extras.getString("pushMsg");
		} else if (Event.PLUGINRSP.equals(event)) {
			int reportType = extras.getInt("reportType", -1);
			boolean isReportSuccess = extras.getBoolean("isReportSuccess", false);
		}

		// Calling super keeps the push agent's default handling for every event type, including
		// the two inspected above.
		super.onEvent(context, event, extras);
	}

}
