/*
 * Keeps per-user message counts, network traffic totals and a friend-request badge count in
 * memory, backed by one SharedPreferenceUtil file opened in the constructor. loadData fills every
 * public counter from stored long values, saveData writes them all back, and reset zeroes most
 * counters and saves. mDataFlowStatisticsListener receives live events: each message or byte count
 * updates a field and writes that one key at once. Daily traffic is tied to mTodayDate, so a byte
 * event on a different day first clears the daily figures through resetTodayCount. If events
 * arrive before loadData, counting starts from zero and the first write replaces the stored total.
 */
package com.icbc.im.setting;

import android.content.Context;

import com.icbc.im.application.IMApp;
import com.icbc.im.center.NewFriendListener;
import com.icbc.im.utils.android.SharedPreferenceUtil;
import com.icbc.im.utils.lang.TimeUtils;

public class DataFlowSetting extends BaseSetting {

	/**
	 * Both time defaults are captured once, when the class is loaded, and keep that value for the
	 * whole process run. loadData relies on this to detect a missing start date by simple
	 * equality.
	 */
	private static final long DEFAULT_START_TIME = System.currentTimeMillis();
	private static final long DEFAULT_TODAY_DATE = System.currentTimeMillis();

	private static final long DEFAULT_TODAY_SEND_FLOW = 0;
	private static final long DEFAULT_TODAY_RECEIVE_FLOW = 0;
	private static final long DEFAULT_SEND_MSG_COUNT = 0;
	private static final long DEFAULT_RECEIVE_MSG_COUNT = 0;
	private static final long DEFAULT_SEND_IMAGE_COUNT = 0;
	private static final long DEFAULT_RECEIVE_IMAGE_COUNT = 0;
	private static final long DEFAULT_SEND_AUDIO_COUNT = 0;
	private static final long DEFAULT_RECEIVE_AUDIO_COUNT = 0;
	private static final long DEFAULT_SEND_SCRACH_COUNT = 0;
	private static final long DEFAULT_RECEIVE_SCRACH_COUNT = 0;
	private static final long DEFAULT_SEND_FLOW_RATE = 0;
	private static final long DEFAULT_RECEIVE_FLOW_RATE = 0;
	private static final long DEFAULT_TODAY_SEND_COUNT = 0;
	private static final long DEFAULT_TODAY_RECEIVE_COUNT = 0;
	private static final long DEFAULT_TODAY_MOBILE_FLOW = 0;
	private static final long DEFAULT_TODAY_WIFI_FLOW = 0;
	private static final long DEFAULT_TOTAL_MOBILE_FLOW = 0;
	private static final long DEFAULT_TOTAL_WIFI_FLOW = 0;

	/*
	 * 新的好友申请红点触发监听
	 * **/
	 private NewFriendListener newFriendListener;

	/**
	 * Only one listener is kept. A new call replaces the previous one, and passing null turns off
	 * the badge callbacks.
	 */
	public void setNewFriendListener(NewFriendListener newFriendListener) {
		this.newFriendListener = newFriendListener;
	}

	// 消息类型
	public enum MsgType {
		// 文本消息
		text(0x000F0001),
		// 图片消息
		image(0x000F0002),
		// 语音消息
		audio(0x000F0003),
		// 涂鸦消息
		scrach(0x000F0007);

		int value;

		MsgType(int type) {
			value = type;
		}
	}

	// 标识当前消息类型
	public static final int DATAFLOW_Type_VALUE_TEXT = 0x000F0001;
	public static final int DATAFLOW_Type_VALUE_IMAGE = 0x000F0002;
	public static final int DATAFLOW_Type_VALUE_AUDIO = 0x000F0003;
	public static final int DATAFLOW_TYPE_VALUE_SCRACH = 0x000F0007;

	/**
	 * Implemented below as mDataFlowStatisticsListener. statistics counts one message by kind and
	 * direction, and statisticsBinary adds a byte size to the traffic totals.
	 */
	public interface DataFlowStatisticsListener {
		void statistics(MsgType type, boolean isSend);

		void statisticsBinary(int size);
	}

	// 当前用户流量文件路径
	String mDataFlowFilePath;

	/**
	 * Every read and write of the counters goes through this object. loadData, saveData and the
	 * listener use the same USER_ key names, so a key renamed in one place must be renamed in all
	 * of them.
	 */
	SharedPreferenceUtil mSharePreferenceUtil;

	// 流量统计起始时间
	public long mStartTime;

	// 今日日期
	public long mTodayDate;

	// 今日发送流量
	public long mTodaySendFlow;

	// 今日接受流量
	public long mTodayReceiveFlow;

	// 总共发送消息数
	public long mSendMsgCount;

	// 总共接受消息数
	public long mReceiveMsgCount;

	// 图片发送数
	public long mSendImageCount;

	// 图片接受数
	public long mReceiveImageCount;

	// 语音发送数
	public long mSendAudioCount;

	// 语音接受数
	public long mReceiveAudioCount;

	// 涂鸦发送数
	public long mSendScrachCount;

	// 涂鸦接受数
	public long mReceiveScrachCount;

	// 收到的新用户申请数
	public long mReceiveApplyCount;

	// 输出质量
	public long mSendFlowRate;

	// 接受质量
	public long mReceiveFlowRate;

	// 今日发送数
	public long mTodaySendCount;

	// 今日接受数
	public long mTodayReceiveCount;

	// 移动流量
	public long mTodayMobile;

	// wifi流量
	public long mTodayWifi;

	// 总移动流量
	public long mTotalMobile;

	// 总Wifi流量
	public long mTotalWifi;

	/**
	 * 构造函数
	 *
	 * @param context
	 *            上下文
	 * @param dataFlowSettingFilePath
	 *            流量统计文件路径
	 */
	public DataFlowSetting(Context context, String dataFlowSettingFilePath) {

		mDataFlowFilePath = dataFlowSettingFilePath;

		mSharePreferenceUtil = new SharedPreferenceUtil(context, mDataFlowFilePath);

	}

	/**
	 * Changes this object's fields directly and persists each changed key immediately, without
	 * waiting for saveData.
	 */
	public DataFlowStatisticsListener mDataFlowStatisticsListener = new DataFlowStatisticsListener() {

		@Override
		public void statistics(MsgType type, boolean isSend) {
			// Each direction has three counters. Image and scrach share the image counter, so a
			// scrach message never changes the scrach fields here. For example, a received scrach
			// raises mReceiveImageCount from 4 to 5 and writes USER_RECEIVE_IMAGE_COUNT.
			if (isSend) {
				switch (type) {
				case text:
					mSendMsgCount++;

					mSharePreferenceUtil.writeLongValue("USER_SEND_MSG_COUNT", mSendMsgCount);
					break;
				case image:
				case scrach:
					mSendImageCount++;
					mSharePreferenceUtil.writeLongValue("USER_SEND_IMAGE_COUNT", mSendImageCount);
					break;
				case audio:
					mSendAudioCount++;
					mSharePreferenceUtil.writeLongValue("USER_SEND_AUDIO_COUNT", mSendAudioCount);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case text:
					mReceiveMsgCount++;
					mSharePreferenceUtil.writeLongValue("USER_RECEIVE_MSG_COUNT", mReceiveMsgCount);
					break;
				case image:
				case scrach:
					mReceiveImageCount++;
					mSharePreferenceUtil.writeLongValue("USER_RECEIVE_IMAGE_COUNT", mReceiveImageCount);
					break;
				case audio:
					mReceiveAudioCount++;
					mSharePreferenceUtil.writeLongValue("USER_RECEIVE_AUDIO_COUNT", mReceiveAudioCount);
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void statisticsBinary(int size) {
			// 2: wifi网络
			if (IMApp.mNetWorkState.getNetworkType() == 2) {
				// If mTodayDate is not on the current day, resetTodayCount first clears both daily
				// traffic figures and moves mTodayDate to now. Example: same day, mTodayWifi 1000
				// plus size 500 gives 1500; next day it becomes 0 and then 500. In both cases
				// mTotalWifi grows by 500.
				if (TimeUtils.isInTheSameDay(mTodayDate, System.currentTimeMillis())) {
					mTodayWifi += size;
				} else {
					// 重置今日数据
					resetTodayCount();
					mTodayWifi += size;
				}

				// Totals are not touched by the day change; only reset clears them.
				mTotalWifi += size;

				// Only the two wifi keys are written here. The other daily values that
				// resetTodayCount zeroed stay unsaved until saveData runs.
				mSharePreferenceUtil.writeLongValue("USER_TODAY_WIFI", mTodayWifi);
				mSharePreferenceUtil.writeLongValue("USER_TOTAL_WIFI", mTotalWifi);
			// 1: 移动网络
			} else if (IMApp.mNetWorkState.getNetworkType() == 1) {
				// Same rollover logic as the wifi branch, applied to the mobile counters.
				if (TimeUtils.isInTheSameDay(mTodayDate, System.currentTimeMillis())) {

					mTodayMobile += size;

				} else {
					// 重置今日数据
					resetTodayCount();
					mTodayMobile += size;
				}
				mTotalMobile += size;
				mSharePreferenceUtil.writeLongValue("USER_TODAY_MOBILE", mTodayMobile);
				mSharePreferenceUtil.writeLongValue("USER_TOTAL_MOBILE", mTotalMobile);
			}
		}
	};

	/**
	 * Overwrites every counter field with its stored value, or 0 when the key is absent.
	 * mReceiveApplyCount falls back to DEFAULT_SEND_FLOW_RATE, which is also 0. mStartTime and
	 * mTodayDate fall back to the class-load timestamps instead.
	 */
	@Override
	public void loadData() {

		// 今日发送、接受流量
		mTodaySendFlow = mSharePreferenceUtil.getLongValue("USER_TODAY_SEND_FLOW",
				DEFAULT_TODAY_SEND_FLOW);
		mTodayReceiveFlow = mSharePreferenceUtil.getLongValue("USER_TODAY_RECEIVE_FLOW",
				DEFAULT_TODAY_RECEIVE_FLOW);

		mSendMsgCount = mSharePreferenceUtil.getLongValue("USER_SEND_MSG_COUNT", DEFAULT_SEND_MSG_COUNT);
		mReceiveMsgCount = mSharePreferenceUtil.getLongValue("USER_RECEIVE_MSG_COUNT",
				DEFAULT_RECEIVE_MSG_COUNT);
		mSendImageCount = mSharePreferenceUtil.getLongValue("USER_SEND_IMAGE_COUNT",
				DEFAULT_SEND_IMAGE_COUNT);
		mReceiveImageCount = mSharePreferenceUtil.getLongValue("USER_RECEIVE_IMAGE_COUNT",
				DEFAULT_RECEIVE_IMAGE_COUNT);
		mSendAudioCount = mSharePreferenceUtil.getLongValue("USER_SEND_AUDIO_COUNT",
				DEFAULT_SEND_AUDIO_COUNT);
		mReceiveAudioCount = mSharePreferenceUtil.getLongValue("USER_RECEIVE_AUDIO_COUNT",
				DEFAULT_RECEIVE_AUDIO_COUNT);

		mSendScrachCount = mSharePreferenceUtil.getLongValue("USER_SEND_SCRACH_COUNT",
				DEFAULT_SEND_SCRACH_COUNT);
		mReceiveScrachCount = mSharePreferenceUtil.getLongValue("USER_RECEIVE_SCRACH_COUNT",
				DEFAULT_RECEIVE_SCRACH_COUNT);
		// 发送质量
		mSendFlowRate = mSharePreferenceUtil.getLongValue("USER_ALL_SEND_RATE",
				DEFAULT_SEND_FLOW_RATE);
		// 接受质量
		mReceiveFlowRate = mSharePreferenceUtil.getLongValue("USER_ALL_RECEIVE_RATE",
				DEFAULT_RECEIVE_FLOW_RATE);

		// 今日发送数
		mTodaySendCount = mSharePreferenceUtil.getLongValue("USER_TODAY_SEND_COUNT",
				DEFAULT_TODAY_SEND_COUNT);
		// 今日接受数
		mTodayReceiveCount = mSharePreferenceUtil.getLongValue("USER_TODAY_RECEIVE_COUNT",
				DEFAULT_TODAY_RECEIVE_COUNT);
		mTodayMobile = mSharePreferenceUtil.getLongValue("USER_TODAY_MOBILE",
				DEFAULT_TODAY_MOBILE_FLOW);
		mTodayWifi = mSharePreferenceUtil.getLongValue("USER_TODAY_WIFI",
				DEFAULT_TODAY_WIFI_FLOW);

		mTotalMobile = mSharePreferenceUtil.getLongValue("USER_TOTAL_MOBILE",
				DEFAULT_TOTAL_MOBILE_FLOW);
		mTotalWifi = mSharePreferenceUtil.getLongValue("USER_TOTAL_WIFI", DEFAULT_TOTAL_WIFI_FLOW);

		// 得到流量最后开始时间
		mStartTime = mSharePreferenceUtil.getLongValue("USER_START_DATE", DEFAULT_START_TIME);

		// 今日的日期 用来判断是否是同一天
		mTodayDate = mSharePreferenceUtil.getLongValue("USER_TODAY_DATE", DEFAULT_TODAY_DATE);

		// 新用户申请数（非好友）
		mReceiveApplyCount = mSharePreferenceUtil.getLongValue("USER_RECEIVE_APPLY_COUNT",
				DEFAULT_SEND_FLOW_RATE);

		// 第一次使用IM时
		if (mStartTime == DEFAULT_START_TIME) {
			// A start time equal to DEFAULT_START_TIME means no start date was stored, so the
			// default is persisted to fix the beginning of the statistics period. mTodayDate gets
			// no such write here; it is first stored by saveData or resetTodayCount.
			mSharePreferenceUtil.writeLongValue("USER_START_DATE", mStartTime);
		}
	}

	/**
	 * Writes every field that loadData reads, under the same keys, so a later load restores the
	 * same values. Call it after changing the public fields directly, because assignment alone
	 * persists nothing.
	 */
	@Override
	public void saveData() {
		// 今日发送流量
		mSharePreferenceUtil.writeLongValue("USER_TODAY_SEND_FLOW", mTodaySendFlow);
		// 今日接受流量
		mSharePreferenceUtil.writeLongValue("USER_TODAY_RECEIVE_FLOW", mTodayReceiveFlow);
		// 用户消息的总发送数、接受数
		mSharePreferenceUtil.writeLongValue("USER_SEND_MSG_COUNT", mSendMsgCount);
		mSharePreferenceUtil.writeLongValue("USER_RECEIVE_MSG_COUNT", mReceiveMsgCount);

		mSharePreferenceUtil.writeLongValue("USER_SEND_IMAGE_COUNT", mSendImageCount);
		mSharePreferenceUtil.writeLongValue("USER_RECEIVE_IMAGE_COUNT", mReceiveImageCount);

		mSharePreferenceUtil.writeLongValue("USER_SEND_AUDIO_COUNT", mSendAudioCount);
		mSharePreferenceUtil.writeLongValue("USER_RECEIVE_AUDIO_COUNT", mReceiveAudioCount);

		mSharePreferenceUtil.writeLongValue("USER_SEND_SCRACH_COUNT", mSendScrachCount);
		mSharePreferenceUtil.writeLongValue("USER_RECEIVE_SCRACH_COUNT", mReceiveScrachCount);

		// 发送质量
		mSharePreferenceUtil.writeLongValue("USER_ALL_SEND_RATE", mSendFlowRate);
		// 接受质量
		mSharePreferenceUtil.writeLongValue("USER_ALL_RECEIVE_RATE", mReceiveFlowRate);

		// 今日发送数
		mSharePreferenceUtil.writeLongValue("USER_TODAY_SEND_COUNT", mTodaySendCount);
		// 今日接受数
		mSharePreferenceUtil.writeLongValue("USER_TODAY_RECEIVE_COUNT", mTodayReceiveCount);

		mSharePreferenceUtil.writeLongValue("USER_TODAY_MOBILE", mTodayMobile);
		mSharePreferenceUtil.writeLongValue("USER_TODAY_WIFI", mTodayWifi);
		mSharePreferenceUtil.writeLongValue("USER_TOTAL_MOBILE", mTotalMobile);
		mSharePreferenceUtil.writeLongValue("USER_TOTAL_WIFI", mTotalWifi);

		// 流量统计的起始日期
		mSharePreferenceUtil.writeLongValue("USER_START_DATE", mStartTime);

		// 设置今日的日期
		mSharePreferenceUtil.writeLongValue("USER_TODAY_DATE", mTodayDate);

		mSharePreferenceUtil.writeLongValue("USER_RECEIVE_APPLY_COUNT", mReceiveApplyCount);
	}

	/**
	 * Adds one to the pending friend-request count and persists it. The listener, if one is set,
	 * is notified only after the new value is stored. For example, three calls from 0 leave 3.
	 */
	public void increaseReceiveApplyCount() {
		mReceiveApplyCount = mReceiveApplyCount + 1;
		mSharePreferenceUtil.writeLongValue("USER_RECEIVE_APPLY_COUNT", mReceiveApplyCount);

		if (null != newFriendListener) {
			newFriendListener.onNewFriendCome();
		}

	}

	/*
	 * 重置好友红点申请
	 */
	public void resetReceiveApplyCount() {
		// The count is cleared and stored before onNewFriendClear runs, so a listener reading
		// mReceiveApplyCount sees 0.
		mReceiveApplyCount = 0;
		mSharePreferenceUtil.writeLongValue("USER_RECEIVE_APPLY_COUNT", mReceiveApplyCount);
		if (null != newFriendListener) {
			newFriendListener.onNewFriendClear();
		}
	}

	/**
	 * 重置文件存储数据
	 */
	public void reset() {
		// Clears all traffic and message counters, restarts the statistics period at the current
		// time, and persists everything through saveData. mTodayDate and mReceiveApplyCount keep
		// their values and are written back unchanged.
		mSendMsgCount = 0;
		mReceiveMsgCount = 0;

		mSendImageCount = 0;
		mReceiveImageCount = 0;

		mSendAudioCount = 0;
		mReceiveAudioCount = 0;

		mSendScrachCount = 0;
		mReceiveScrachCount = 0;

		mTodaySendFlow = 0;
		mTodayReceiveFlow = 0;

		mSendFlowRate = 0;
		mReceiveFlowRate = 0;

		mTodaySendCount = 0;
		mTodayReceiveCount = 0;

		mTodayMobile = 0;
		mTodayWifi = 0;

		mTotalMobile = 0;
		mTotalWifi = 0;
		mStartTime = System.currentTimeMillis();
		saveData();
	}

	/**
	 * 获取已保存条目数量
	 *
	 * @return
	 */
	public long getSaveCount() {
		// Counts only sent items: text, image and audio. Scrach sends are included because the
		// listener books them as images. For example, 10 texts, 2 images and 1 audio give 13.
		return (mSendImageCount + mSendMsgCount + mSendAudioCount);
	}

	/**
	 * 跨天时重置今日统计数据
	 */
	public void resetTodayCount() {
		// Only these six counters and the date are cleared. Only the date is written here; the
		// zeroed counters reach storage on the next saveData.
		mTodaySendFlow = 0;
		mTodayMobile = 0;
		mTodayWifi = 0;
		mTodaySendCount = 0;
		mTodayReceiveCount = 0;

		mTodayReceiveFlow = 0;
		// The new date is stored at once, so a later loadData compares against the current day
		// even if saveData never runs.
		mTodayDate = System.currentTimeMillis();
		mSharePreferenceUtil.writeLongValue("USER_TODAY_DATE", mTodayDate);
	}
}
