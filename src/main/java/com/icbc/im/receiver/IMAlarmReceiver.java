/*
 * Drives the IM heartbeat with a background thread instead of a system alarm. setNextIMAlarm
 * records the time and expire, stops any running KeepLiveTask and starts a new one that repeatedly
 * waits three quarters of expire and then calls keeplive. keeplive sends a keep-alive when the
 * client is logged on and authorized, and leaves a connecting or connected client alone. Otherwise
 * it disconnects and then either logs in again or just reschedules when the network is bad. The
 * keep-alive callbacks set mHasSendKeeplive and resetSendKeeplive clears it, so callers can poll
 * whether a round finished.
 */
package com.icbc.im.receiver;

import com.dalnetix.cinclient.service.event.Event4KeepAlive;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.IMReport;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.manager.LogonManager;
import com.icbc.im.utils.IMLog;

public class IMAlarmReceiver {
	/**
	 * Set to true by both the success and the failure callback, so it marks a finished keep-alive
	 * round, not a successful one.
	 */
	private boolean mHasSendKeeplive = false;

	public IMAlarmReceiver() {
	}

	/**
	 * 定时触发时的动作
	 * 已登录时发送keeplive；未连接时，网络正常则重新登录，网络不佳则设置下一次Alarm
	 */
	private synchronized void keeplive() {
		IMLog.println("IMAlarmReceiver keeplive");
		// 发送keeplive
		if (IMApp.getInstance().getCinClientManager().getClient() != null) {
			// Both the logon flag and socket authorization must hold; a logged-on but unauthorized
			// client falls through to the reconnect branches.
			if (IMApp.getInstance().getCinClientManager().isLogonOK() && (IMApp.getInstance().getCinClientManager().getClient()).isSocketAuthorized()) {
				IMLog.println(CinClientManager.TAG + "IMAlarmReceiver -------IsLogonOK()------ execute");
				IMLog.i("mail===", "keeplive");
				IMApp.getInstance().getCinClientManager().keepAlive(new Event4KeepAlive() {

					@Override
					public void onKeepAliveOK() {
						IMLog.println(CinClientManager.TAG + "IMAlarmReceiver ------------- onKeepAliveOK");
						// 设置下一次Alarm时间
						setNextIMAlarm(IMApp.getInstance().getCinClientManager().getExpire());
						// 发送本地统计数据
						IMReport.getInstance().sendData();
						// 设置已经发送keeplive标志位
						mHasSendKeeplive = true;
					}

					@Override
					public void onKeepAliveFailed() {
						IMLog.println(CinClientManager.TAG + "IMAlarmReceiver ------------- onKeepAliveFailed");
						// 如果KeepAlive失败，那么断开连接
						IMApp.mNetWorkState.setNetWorkState((byte) 0);
						// On failure, the network state is zeroed and the client is torn down and
						// reconnected; no new task is scheduled here, so the current task keeps
						// its old interval.
						IMApp.getInstance().getCinClientManager().disconnect();
						IMLog.println("===IMAlarmReceiver KeepAliveFailed===");
						// 连接
						IMApp.getInstance().getCinClientManager().connect();
						// 设置已经发送keeplive标志位
						mHasSendKeeplive = true;
					}
				});
			} else if (IMApp.getInstance().getCinClientManager().getClient().isConnecting() || IMApp.getInstance().getCinClientManager().getClient().isConnected()) {

			} else {
				// Only a client that is neither connecting nor connected gets here; it is closed
				// before choosing between a fresh login and a later retry.
				IMApp.getInstance().getCinClientManager().getClient().disconnect(false);
				if (!IMApp.mNetWorkState.isNetworkBad()) {
					IMLog.println(CinClientManager.TAG + "IMAlarmReceiver ------------- disconnect");
					IMApp.mNetWorkState.setNetWorkState((byte) 0);
					IMApp.getInstance().getCinClientManager().disconnect();
					// Navigation settings are cleared before startLogin, so the new login does not
					// reuse the old ones.
					LogonManager.getInstance().cleanNavSettings();
					LogonManager.getInstance().startLogin();

				} else {
					// With a bad network, no login is attempted; the next check is just pushed out
					// by another three quarters of expire.
					setNextIMAlarm(IMApp.getInstance().getCinClientManager().getExpire());
				}
			}

		}

	}

	/**
	 * 发送保活报文后，设置下一次保活的时间，会取消上一次设置的保活任务。
	 * 
	 * @param expire
	 *            保活的心跳时间
	 */
	synchronized public void setNextIMAlarm(long expire) {
		// 保存本次保活时间及以毫秒为单位的心跳时间
		IMApp.getInstance().getKeepAliveSetting().saveLastKeepAliveTime(System.currentTimeMillis());
		// The stored expire is multiplied by 1000; for example, expire 240 saves 240000.
		IMApp.getInstance().getKeepAliveSetting().saveExpireKeepAliveTime(expire * 1000);
		// 以3/4的Expire时间发送下次KeepAlive请求
		if (mTask != null && mTask.isAlive()) {
			// Stopping the old thread first ends its loop, so it does not keep firing alongside
			// the new one.
			mTask.stopByHand();

		}
		// Multiplying before dividing keeps integer precision: expire 10 gives 30 / 4 = 7, not 3 *
		// (10 / 4) = 6. An expire of 0 gives wait(0), which waits until stopByHand notifies.
		mTask = new KeepLiveTask(3 * expire / 4);
		mTask.start();

	}

	/**
	 * Stops the heartbeat without scheduling another; unlike setNextIMAlarm, it is not
	 * synchronized.
	 */
	public void cancelAlarm() {
		if (mTask != null && mTask.isAlive()) {
			mTask.stopByHand();
		}
	}

	/**
	 * Runs one check at once on the caller's thread, outside the task's timing.
	 */
	synchronized public void startKeepAlive() {
		keeplive();
	}

	public void resetSendKeeplive() {
		this.mHasSendKeeplive = false;
	}

	public boolean hasSendKeeplive() {
		return this.mHasSendKeeplive;
	}

	/**
	 * 定时发送心跳包的线程，间隔为3/4的expire
	 */
	private KeepLiveTask mTask;

	/**
	 * A timer thread that loops until stopped, calling keeplive after each wait.
	 */
	private class KeepLiveTask extends Thread {
		/**
		 * Checked before the loop and again after each wait, so a stop that arrives during the
		 * wait skips the keep-alive.
		 */
		private Boolean _running = true;
		private long _time;
		private Object _lock;

		public KeepLiveTask(long time) {
			_time = time;
			_lock = new Object();
		}

		@Override
		public void run() {

			if (_running) {

				while (_running) {
					try {
						synchronized (_lock) {
							// Returns either when the interval elapses or when stopByHand notifies
							// the lock.
							_lock.wait(_time);
						}

						if (_running) {
							// keeplive is synchronized on the outer instance, so it never overlaps
							// setNextIMAlarm or startKeepAlive.
							keeplive();
						}
					} catch (InterruptedException e) {
						// An interrupt is only logged; the loop continues, so only stopByHand ends
						// the thread.
						e.printStackTrace();
					}
				}

			}
		}

		public void stopByHand() {
			if (_running) {
				_running = false;
				synchronized (_lock) {
					// Wakes the waiting thread at once instead of letting it sleep out the
					// interval.
					_lock.notify();
				}
			}
		}

	}
}
