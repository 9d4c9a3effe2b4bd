/*
 * Watches the system SMS store and passes the body of the newest unread inbox message from a fixed
 * list of sender numbers to a caller's handler. A static initializer picks the sender list by
 * comparing UrlStrs.URL_SERVICE with a fixed URL, then builds a parameterized WHERE clause.
 * register attaches a content observer and unRegister detaches it, so the two should be called as
 * a pair. Each change notification starts a delayed query.
 */
package com.icbc.service;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.icbc.constans.UrlStrs;
import com.icbc.utils.LogUtils;

import java.util.ArrayList;

/**
 * 手机短信监控服务
 * 
 * 
 */
public class ICBCSMSMonitorService {
	private String tag = "ICBCSMSMonitorService";
	/**
	 * 后台监听短信，支持多号码监听
	 */
	// 短信收件箱
	private static final Uri SMS_INBOX_CONTENTURI = Uri.parse("content://sms/inbox");
	// 短信库
	private static final Uri SMS_CONTENTURI = Uri.parse("content://sms");
	// 排序
	private static final String SORTORDER = "_id desc";
	// SMS表字段
	private static final String[] SMS_COLUMN = { "_id", "address", "read","body" };
	// 短信内容字段
	private static final String SMS_BODY_COLUMN = "body";
	// 选择条件
	private static String SELECTION = "read=? and address in ";
	// 选择条件参数数组
	private static String[] SELECTIONARGS;
	// 需要监听的号码列表
	private static ArrayList<String> MONITOR_MOBILE_LIST = new ArrayList<String>();
	static {
		// 测试环境
		if (!UrlStrs.URL_SERVICE.equals("http://m.mall.example")) {

			// Which list is used depends only on the service URL string.
			MONITOR_MOBILE_LIST.add("95588");
			MONITOR_MOBILE_LIST.add("+8613000000001");
			MONITOR_MOBILE_LIST.add("+8613000000002");
			MONITOR_MOBILE_LIST.add("+8613000000003");
			MONITOR_MOBILE_LIST.add("+8613000000004");
			MONITOR_MOBILE_LIST.add("+10659805004");
			MONITOR_MOBILE_LIST.add("+106550015588");
			MONITOR_MOBILE_LIST.add("10659805004");
			MONITOR_MOBILE_LIST.add("106550015588");
		}
		else{
			MONITOR_MOBILE_LIST.add("95588");
			MONITOR_MOBILE_LIST.add("+8695588");
		}
		
		// The first argument "0" fills the read=? placeholder, followed by one argument per number
		// in list order. With the two-entry list, SELECTION becomes "read=? and address in (?,?)"
		// and the arguments are {"0","95588","+8695588"}.
		ArrayList<String> SELECTIONARGSTmp = new ArrayList<String>();
		SELECTIONARGSTmp.add("0");
		// 拼接SQL短信选择器语句
		SELECTION += "(";
		for (int i = 0; i < MONITOR_MOBILE_LIST.size(); i++) {

			String address = MONITOR_MOBILE_LIST.get(i);
			// The last entry closes the parenthesis; the others add a comma.
			if (i == MONITOR_MOBILE_LIST.size() - 1) {
				SELECTION += "?)";
			} else {
				SELECTION += "?,";
			}
			SELECTIONARGSTmp.add(address);
		}
		SELECTIONARGS = SELECTIONARGSTmp
				.toArray(new String[SELECTIONARGSTmp.size()]);

	}

	private SMSContentObserver smsContentObserver;
	private Activity thisActivity;

	public ICBCSMSMonitorService(Activity activity, Handler handler) {
		thisActivity = activity;
		// ContentObserver delivers onChange on the thread of the given handler.
		smsContentObserver = new SMSContentObserver(handler);
	}

	public void register() {
		// 注册短信变化监听
		try {
			thisActivity.getContentResolver().registerContentObserver(
					SMS_CONTENTURI, true, smsContentObserver);
		} catch (Exception e) {
			LogUtils.e(tag,e.toString());
		}
	}

	public void unRegister() {
		// 注销短信变化监听
		try {
			thisActivity.getContentResolver().unregisterContentObserver(
					smsContentObserver);
		} catch (Exception e) {
			LogUtils.e(tag,e.toString());
		}

	}

	/**
	 * 系统短信监听器
	 */
	class SMSContentObserver extends ContentObserver {
		Handler handler;

		public SMSContentObserver(Handler handler) {
			super(handler);
			this.handler = handler;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			try {
				// new Handler() binds to the looper of the current thread and waits 666 ms before
				// querying. The surrounding try covers only the posting, not run, which executes
				// later. Each notification starts its own query, so the same unread message can be
				// delivered more than once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Cursor cursor = null;
						// 通过内容解析器对象，去查询短信收件箱
						cursor = thisActivity.getContentResolver().query(
								SMS_INBOX_CONTENTURI, // 查询的地址，这里是短信收件箱
								SMS_COLUMN, // 查询的列
								SELECTION, // WHERE条件
								SELECTIONARGS, // WHERE条件参数数组
								SORTORDER); // 排序方式

						// "_id desc" puts the highest id first, and the loop breaks after one row,
						// so at most one message is sent; no matching row means nothing is sent.
						if (cursor != null && cursor.getCount() > 0) {
							// 取查询到的结果
							while (cursor.moveToNext()) {
								// 短信内容在body字段中
								int smsbodyColumn = cursor
										.getColumnIndex(SMS_BODY_COLUMN);
								String smsContent = cursor
										.getString(smsbodyColumn);
								Message msg = Message.obtain();
								msg.obj = smsContent;
								// msg.what stays 0, and obj holds the body string.
								handler.sendMessage(msg);
								// 只取最新的一条短信
								break;
							}
						}
						if (cursor != null) {
							// The cursor is closed whether or not a row was read.
							cursor.close();
						}

					}
				}, 666);
			} catch (Exception e) {
				LogUtils.e(tag,e.toString());
			}
		}
	}

}
