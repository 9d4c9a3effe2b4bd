package com.icbc.im.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinClientEvent;
import com.dalnetix.cinclient.CinEmptyTracer;
import com.dalnetix.cinclient.ICinWakeLock;
import com.dalnetix.cinclient.dialog.ICBCNotify;
import com.dalnetix.cinclient.service.CinPortrait;
import com.dalnetix.cinclient.service.CinUser;
import com.dalnetix.cinclient.service.contact.ContactIMSerciceTypeInfo;
import com.dalnetix.cinclient.service.contact.FriendBodyInfo;
import com.dalnetix.cinclient.service.discoveryplatform.CinRobotInfo;
import com.dalnetix.cinclient.service.entity.TokenInfo;
import com.dalnetix.cinclient.service.entity.UserSetting;
import com.dalnetix.cinclient.service.event.Event4KeepAlive;
import com.dalnetix.cinclient.socket.ICinSocketCallback;
import com.dalnetix.cinclient.util.LogonFailedType;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.center.IMReport;
import com.icbc.im.constant.Constants;
import com.icbc.im.constant.Constants_Params;
import com.icbc.im.dao.ContactFriendDAO;
import com.icbc.im.dao.ContactICBCRelationShipDAO;
import com.icbc.im.dao.MobileContactDAO;
import com.icbc.im.dao.PublicAccountDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.dao.UserCardDAO;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.ContactRecommend;
import com.icbc.im.datastruct.MobileContact;
import com.icbc.im.datastruct.Portrait;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.StringUtil;
import com.icbc.im.datastruct.SystemParam;
import com.icbc.im.datastruct.User;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.UserCardObject;
import com.icbc.im.engine.AutoFetchEnginer;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.lite.service.IMLiteService;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.receiver.IMAlarmReceiver;
import com.icbc.im.receiver.ScreenObserver;
import com.icbc.im.receiver.ScreenStateListener;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.service.MainService;
import com.icbc.im.service.WatchService;
import com.icbc.im.setting.SystemSetting;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.lang.FileUtils;
import com.icbc.im.utils.lang.LocalStringUtils;
import com.icbc.im.utils.lang.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * Passed to CinClient.newInstance as both its second and third argument, so it receives the SDK's
 * events and its wake-lock calls, which are no-ops here. It also receives per-user card update
 * results through the UserCardEnginer listener methods.
 */
public class CinClientManager extends CinClientEvent implements ICinWakeLock,
		UserCardEnginer.UserCardEnginerListener {
	public static final String TAG = CinClientManager.class.getSimpleName();

	/** SDK 各项操作管理器 */
	private CinClient client = null;
	/** 当前用户实体 */
	private CinUser user = null;
	private CinClientManagerListener Listener = null;
	/**
	 * Told of logon failures from three places: code 1 after the third failed connect, the
	 * ResponseNotOk value after each disconnect not caused by logout(), and the SDK's own
	 * LogonFailedType values. Its onLogonOK is fired only by onLogonListenerOK, not by onLogonOK.
	 */
	private OnLogonCallback onLogonListener;
	/**
	 * Cleared by logout() along with the client.
	 */
	private OnForceLogoutListener onForceLogoutListener;
	private CinClientRoatClientSettingsListener mRoatClientListener;
	private SetNewsNoticeSwitchListener setNewsNoticeSwitchListener;
	private AutoFetchEnginer enginer = new AutoFetchEnginer();
	/** 登录是否成功 */
	private boolean isLogonOK = false;
	/** 是否正在登录 */
	private boolean isLogingOn;
	/** sdk的登录的免费短信配额 */
	private long SMSQuota = 0;

	/**
	 * Counts consecutive socket connect failures. It is reset to 0 when a connect succeeds and
	 * after the third failure hands over to the five-minute alarm.
	 */
	public int retryCount = 0;

	// 用于断开重连问题
	public int disconnectCount = 0;

	/**
	 * Set when _connect starts a socket connect, when a reconnect thread wakes, and on logon OK;
	 * the disconnect handler measures the time since this value.
	 */
	private long _lastConnectedDateTime = 0;

	/** 连接超时时间 */
	private final int ConnectTimeout = 6000;

	/** 缓存待注册的userid,没有注册成功之前 **/
	private long mUserid;

	/** 缓存待注册的password,没有注册成功之前 **/
	private byte[] mPassword;

	/**
	 * Holds the UTF-8 bytes of the last token read from preferences, and sent, for the first brand
	 * checked in onLogonOK.
	 */
	private byte[] mitokenBytes;

	/**
	 * Same as mitokenBytes, for the second brand checked in onLogonOK.
	 */
	private byte[] huaweitokenBytes;

	/** 缓存待注册的注册头像,没有注册成功之前 **/
	private byte[] registerBitmap;

	/** 手势密码 **/
	private String useGestureFlag = "";

	/** 添加好友 **/
	private AddFriendListener addFriendListener;
	private DeteleFriendListener deteleFriendListener;

	/** 联系人黑名单版本 **/
	String mContactBlockListVer = "";
	/** 缓存的消息，key是群id，value是信息列表（包括群tipMessage和群文本信息） **/
	HashMap<Long, ArrayList<MessageBase>> messageMap = new HashMap<Long, ArrayList<MessageBase>>();
	/** 缓存的map表示群信息初始化是否完成 **/
	HashMap<Long, Boolean> groupInitOkMap = new HashMap<Long, Boolean>();

	public String getUseGestureFlag() {
		return useGestureFlag;
	}

	public void setUseGestureFlag(String useGestureFlag) {
		this.useGestureFlag = useGestureFlag;
	}

	public long getUserid() {
		return mUserid;
	}

	public byte[] getPassword() {
		return mPassword;
	}

	public byte[] getRegisterBitmap() {
		return registerBitmap;
	}

	private AsyncTask<List<Long>, Void, Boolean> execute;

	/**
	 * Synchronized on the same monitor as _connect. removeCallbacks before postDelayed makes
	 * repeated calls within the 1000 ms window collapse into one pending attempt. Nothing is
	 * scheduled when isConnectable reports too many recent logons.
	 */
	public synchronized void connect() {
		if (isConnectable()) {
			workHandler.removeCallbacks(connectRunnable);
			workHandler.postDelayed(connectRunnable, 1000);
		}

	}

	/**
	 * True between onLogonOK and logout(); _startKeepAlive does nothing while it is false.
	 */
	private boolean _hasLogined = false;

	/**
	 * Schedules the five-minute retry alarm after repeated failures and the keep-alive alarm after
	 * logon.
	 */
	private IMAlarmReceiver imAlarmReceiver = new IMAlarmReceiver();
	/**
	 * Started in the constructor; every connectRunnable posted by connect() runs on its looper.
	 */
	public HandlerThread handlerThread = null;
	public Handler workHandler = null;
	private Runnable connectRunnable = new Runnable() {
		public void run() {
			_connect();
		}
	};

	/**
	 * The worker thread must exist before connect() is called, because connect() posts straight to
	 * workHandler.
	 */
	public CinClientManager() {
		handlerThread = new HandlerThread("CinClientManagerThread");
		handlerThread.start();
		workHandler = new Handler(handlerThread.getLooper());

	}

	/**
	 * Returns early while a logon is in progress, when no navigation host is set, or when the
	 * client is already connecting or connected. _logout is cleared first, so a later unrequested
	 * disconnect triggers reconnects even if this call returns early.
	 */
	public synchronized void _connect() {

		IMLog.i(TAG, TAG + " start Connect execute");
		if (isLogingOn)
			return;

		_logout = false;
		SystemSetting systemSetting = IMApp.getInstance().getSystemSetting();
		if (TextUtils.isEmpty(systemSetting.mNavHost))
			return;

		if (client != null) {
			if (client.isConnecting() || client.isConnected())
				return;

			// Set before the socket call so a second _connect returns at the isLogingOn check
			// until a callback or disconnect() clears it.
			isLogingOn = true;

			IMLog.i(
					TAG,
					TAG + " start Connect Connect." + client.isConnecting()
							+ " | " + client.isConnected());

			// Network state 1 is set here while connecting; the failure paths set 0 and onLogonOK
			// sets 2.
			IMApp.mNetWorkState.setNetWorkState((byte) 1);

			_lastConnectedDateTime = System.currentTimeMillis();

			IMLog.i("CinClientManager======client.connect=======mNavHost="
					+ systemSetting.mNavHost + "mNavPort"
					+ systemSetting.mNavPort);
			IMLog.i("mail===", "connect");
			client.connect(systemSetting.mNavHost, systemSetting.mNavPort,
					ConnectTimeout, new ICinSocketCallback() {
						@Override
						public void onconnected() {
							// A successful socket connect resets the failure count and starts
							// logon. The outcome comes back through onLogonOK, onLogonFailed,
							// blocked, logonPwdError or needToRegister.
							retryCount = 0;
							IMLog.e(TAG,
									TAG + " start Connect onConnected ");
							if (client != null) {
								IMLog.e(TAG,
										TAG + " start Connect logon ");
								client.logon();
							}
						}

						@Override
						public void connectFailed() {
							// Each retry runs on its own thread so the callback returns at once.
							// Example: the first failure makes retryCount 1, the thread sleeps
							// 6000 ms, and connect() adds 1000 ms, so the socket is retried about
							// 7 s later. The third failure resets the count, reports code 1, sets
							// state 0 and arms an alarm 300000 ms (5 minutes) ahead.
							retryCount++;
							isLogonOK = false;
							isLogingOn = false;
							IMLog.e(TAG,
									TAG
											+ " start Connect connectFailed. retry Count: "
											+ retryCount);
							if (retryCount < 3) {// 小于3次时，尝试重连
								Runnable r = new Runnable() {
									public void run() {
										try {
											Thread.sleep(ConnectTimeout);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										isLogingOn = false;
										IMLog.println("===CinClientManager retry===");

										// Goes back through connect(), so the frequency check in
										// isConnectable can still stop the retry.
										connect();
									}
								};

								Thread t = new Thread(r, "Connect Thread");
								t.start();
							} else {
								retryCount = 0;
								if (onLogonListener != null)
									onLogonListener.onLogonFailed(1);
								IMApp.mNetWorkState
										.setNetWorkState((byte) 0);

								// 5分钟后再尝试连接
								imAlarmReceiver.setNextIMAlarm(5 * 60 * 1000);
							}
						}

						@Override
						public void disconnected() {
							IMLog.e(TAG, TAG
									+ " Received onDisconnected."
									+ disconnectCount);
							// 如果是注销引起的断开，则不要重连
							if (_logout) {
								IMLog.e(TAG,
										TAG
												+ " But the manager wanna logout.");
								isLogonOK = false;
								isLogingOn = false;
								return;
							}

							// Clears isLogonOK and isLogingOn and closes the socket, but keeps the
							// client object for the next attempt.
							disconnect();
							IMApp.mNetWorkState
									.setNetWorkState((byte) 0);

							// The expression equals now minus _lastConnectedDateTime. Example:
							// connected at 100000 ms and dropped at 130000 ms gives 30000, below
							// 60000, so the count goes up; a drop at 200000 ms gives 100000, so
							// the count goes back to 0.
							if (0
									- (_lastConnectedDateTime - System
											.currentTimeMillis()) < 60000) {
								disconnectCount++;
							} else {
								disconnectCount = 0;
							}

							// For the first two quick drops, a thread waits 2000 ms, refreshes the
							// connect timestamp and calls connect(). From the third quick drop on,
							// only the five-minute alarm is set, and the count stays at 3 or more
							// until onLogonOK or a slow drop resets it.
							if (disconnectCount < 3) { // 小于3次时，继续重连
								Runnable r = new Runnable() {
									public void run() {
										try {
											Thread.sleep(2000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										_lastConnectedDateTime = System
												.currentTimeMillis();
										isLogingOn = false;
										IMLog.println("===CinClientManager disconnectCount===");

										connect();
									}
								};
								Thread t = new Thread(r,
										"Connect Thread(in Disconnected)");
								t.start();
							} else {
								IMApp.mNetWorkState
										.setNetWorkState((byte) 0);
								// 5分钟后再尝试连接
								imAlarmReceiver.setNextIMAlarm(5 * 60 * 1000);
							}
							// Reported on every disconnect that gets past the _logout check,
							// whichever retry branch ran.
							if (onLogonListener != null)
								onLogonListener.onLogonFailed(LogonFailedType.ResponseNotOk.value());
						}

						@Override
						public void onRecvBack(int recvBytesCount) {
						}

						@Override
						public void onSendBack(int sendBytesCount) {
						}

					});
		}else {
			// With no client yet, builds one from the stored system settings and schedules another
			// attempt through connect().
			IMLog.i(TAG, TAG + " Connect Error, client is null.");
			Initialize();
			isLogingOn = false;
			IMLog.println("===CinClientManager client is null===");

			connect();
		}

	}

	/**
	 * Keeps the client, so the next _connect reuses it instead of calling Initialize.
	 */
	public void disconnect() {

		this.isLogonOK = false;
		this.isLogingOn = false;

		if (client != null) {
			client.disconnect(false);
		}
	}

	/**
	 * 初始化云通信SDK
	 */
	public void Initialize() {
		IMLog.d(TAG, TAG + "Initialize Client = " + client);
		if (client == null) {
			User userInfo = IMApp.getInstance().getSystemSetting()
					.createCinUserInfo();

			user = new CinUser(userInfo.getUserId(), userInfo.getPassword(),
					LocalStringUtils.hexToBytes(ICBCUtil.getIMDeviceId()), new UserSetting());

			client = CinClient.newInstance(user, this, this);
			// Tracer绑定
			CinClient.setTracer(null);

			client.setOemTag(0L);
			client.setClientAbility(0L);
			client.setClientVersion("android_1.0.0000");
			client.setDialogManger(IMApp.getInstance()
					.getSessionManager().GetDialogManager());
			client.setGroupDialogManager(IMApp
					.getInstance().getSessionManager().GetGroupManager());

		}

	}

	/**
	 * 初始化云通信SDK
	 */
	public void Initialize(long userid, byte[] password) {
		IMLog.d(TAG, TAG + "Initialize Client = " + client);

		mUserid = userid;
		mPassword = password;
		client = null;
		if (client == null) {
			IMLog.d(TAG, TAG + " Client Initialize");
			user = new CinUser(userid, password, LocalStringUtils.hexToBytes(ICBCUtil
					.getIMDeviceId()), new UserSetting());

			client = CinClient.newInstance(user, this, this);
			// Tracer绑定
			CinClient.setTracer(new CinEmptyTracer());

			client.setOemTag(0L);
			client.setClientAbility(0L);
			client.setClientVersion("android_1.0.0000");
			client.setDialogManger(IMApp.getInstance()
					.getSessionManager().GetDialogManager());
			client.setGroupDialogManager(IMApp
					.getInstance().getSessionManager().GetGroupManager());

		}

	}

	public SetNewsNoticeSwitchListener getSetNewsNoticeSwitchListener() {
		return setNewsNoticeSwitchListener;
	}

	public void setSetNewsNoticeSwitchListener(
			SetNewsNoticeSwitchListener setNewsNoticeSwitchListener) {
		this.setNewsNoticeSwitchListener = setNewsNoticeSwitchListener;
	}

	public void setAddFriendListener(AddFriendListener onAddFriendListener) {
		addFriendListener = onAddFriendListener;
	}

	public void getAddFriendListener() {
		addFriendListener = null;
	}

	public void RegisteLogonListener(OnLogonCallback aListener) {
		onLogonListener = aListener;
	}

	public void UnRegisteLogonListener() {
		onLogonListener = null;
	}

	public void RegisteListener(CinClientManagerListener aListener) {
		Listener = aListener;
	}

	public void UnRegisteListener() {
		Listener = null;
	}

	public void registerForceLogoutListener(
			OnForceLogoutListener onForceLogoutListener) {
		this.onForceLogoutListener = onForceLogoutListener;
	}

	public void unRegisterForceLogoutListener() {
		this.onForceLogoutListener = null;
	}

	public void registerRoamClientListener(
			CinClientRoatClientSettingsListener msgReminderListener) {
		this.mRoatClientListener = msgReminderListener;
	}

	public void unRegisterRoamClientListener() {
		this.mRoatClientListener = null;
	}

	public boolean isLogonOK() {
		return isLogonOK;
	}

	public boolean isLogingOn() {
		return isLogingOn;
	}

	
	/**
	 * Needs user to be set by one of the Initialize methods first; it is called from
	 * afterGetContactList once the contact list has been fetched.
	 */
	public void GetOfflineMessage() {
		user.getOfflineMessage();
	}

	/**
	 * Returns null instead of failing when no user has been built yet.
	 */
	public byte[] getCredential() {
		byte[] ret = null;
		if (user != null) {
			ret = user.getCredential();
		}

		return ret;
	}

	/**
	 * Like the other getters that read user directly, this requires Initialize to have run.
	 */
	public long GetGroupMaxSize() {
		return user.getGroupMaxSize();
	}

	public long getSMSQuota() {
		return this.SMSQuota;
	}

	public long getDoNotDisturbStart() {
		return user.getUserSetting().getDNDStart();
	}

	public long getDoNotDisturbInterval() {
		return user.getUserSetting().getDNDInterval();
	}

	public void keepAlive(Event4KeepAlive event) {
		if (user != null) {
			user.keepAlive(event);
		}
	}

	/**
	 * onLogonOK passes this value to setNextIMAlarm to schedule the next keep-alive alarm.
	 */
	public long getExpire() {
		return user.getExpire();
	}

	public CinUser getUser() {
		return user;
	}

	public String getmContactBlockListVer() {
		return mContactBlockListVer;
	}

	/**
	 * Recreates the receiver lazily in case setImAlarmReceiver stored null.
	 */
	public IMAlarmReceiver getImAlarmReceiver() {
		if (imAlarmReceiver == null) {
			imAlarmReceiver = new IMAlarmReceiver();
		}
		return imAlarmReceiver;
	}

	public void setImAlarmReceiver(IMAlarmReceiver imAlarmReceiver) {
		this.imAlarmReceiver = imAlarmReceiver;
	}

	/**
	 * Only clears the logon flags and closes the socket; no listener is told and no retry is
	 * scheduled here.
	 */
	@Override
	public void blocked(String message) {
		disconnect(); // 登录被拒：结束本次登录
	}

	@Override
	public void logonPwdError() {
		disconnect(); // 密码错误：结束本次登录
	}

	/**
	 * The error code is not used. The connection is dropped and the whole app is logged out;
	 * updateOneItemFailed also ends up here, with 9999.
	 */
	@Override
	public void needToRegister(long errcode) {

		IMLog.d(TAG, TAG
				+ " start Connect needToRegister ");
		IMLog.i("mail===", "needToRegister");
		isLogonOK = false;
		disconnect();
		IMApp.getInstance().logout();
	}

	@Override
	public void notifyAddedContactByOthers(long userId, long portrait, String name) {

	}

	@Override
	public void notifyBlockListUpdated(long blockListVersion) {

	}

	@Override
	public void notifyContactsVersionUpdated(long version) {

	}

	@Override
	public void notifyKissPortrait(long userId, long portrait, String name, long time) {

	}

	@Override
	public void notifyLikePortrait(long userId, long portrait, String name, long time) {

	}

	@Override
	public void notifyLocationSayHi(long userId, long portrait, String name,
			String message, String location) {

	}

	@Override
	public void notifyNewNoteSayHi(long userId, long portrait, String name,
			String message) {

	}

	@Override
	public void notifyNewShakeSayHi(long userId, long portrait, String name,
			String message) {

	}

	@Override
	public void notifyNoteSayHi(long userId, long portrait, String name, String message,
			String note, long time, String extra) {

	}

	@Override
	public void notifyRemarkPortrait(long userId, long portrait, String name,
			long time) {

	}

	@Override
	public void notifySayHiAgree(long userId) {

	}

	@Override
	public void notifySearchSayHi(long userid, long portrait, String name, String message) {

	}

	@Override
	public void notifyShakeSayHi(long userId, long portrait, String name, String message) {

	}

	/**
	 * Makes sure a displayed group session exists, copies the group details into it, and then
	 * records an invitation notice. If the inviter's card or nickname is missing, an empty notice
	 * of type 2 is parked and the card is requested with the group as the object. Otherwise the
	 * notice text is formatted, then written straight to the database for an initialised group or
	 * parked as type 1. An uninitialised group session is initialised at the end.
	 */
	@Override
	public void onGroupJoinned(long peerId, String groupTopic,
			long groupPortrait, long groupMaxMember, long souceId, long time) {
		SessionGroup session = IMApp.getInstance().getSessionManager()
				.findSessionGroupByGroupIdFromAll(peerId);
		if (session == null) { // 还不存在本地
			session = IMApp.getInstance().getSessionManager()
					.createSessionGroup(peerId, true);
		} else {
			if (!IMApp.getInstance().getSessionManager()
					.isHaveDisplayList(session)) {
				session.setIs_display(1);
				IMApp.getInstance().getSessionManager()
						.addToDisplaySession(session, true);
			}
		}

		session.getGroupInfo().setGroup_id(peerId);
		session.getGroupInfo().setGroup_name(groupTopic);
		session.getGroupInfo().setPortraitId(groupPortrait);
		session.getGroupInfo().setMax_size(groupMaxMember);
		// Stays empty in the missing-card branch, because text is only appended once the inviter's
		// nickname is known.
		StringBuffer notifyStr = new StringBuffer();

		UserCard souceUserCard = IMApp.getInstance().getContactManager()
				.findUserCardById(souceId);
		if (souceUserCard == null
				|| TextUtils.isEmpty(souceUserCard.getNick_name())) {
			UserCardObject userCardObj = new UserCardObject();
			userCardObj.setObjType(2);
			userCardObj.setObj(peerId);
			addMessageToMap(
					peerId,
					session.getMessageNotify(souceId, notifyStr.toString(),
							time, 2));
			IMApp.getInstance().getContactManager()
					.takeUserCardWithMessage(souceId, userCardObj);
		} else {
			String sourceName = souceUserCard.getNick_name();
			notifyStr.append(String.format(IMApp
					.getInstance()
					.getString(
							MResource.getIdByName(IMApp.getInstance()
									.getApplicationContext(), "string",
									"invite_into_group")), sourceName,IMApp
									.getInstance()
									.getString(
											MResource.getIdByName(IMApp.getInstance()
													.getApplicationContext(), "string",
													"common_you"))));
			// Only groups already marked as initialised get the notice stored and the data
			// listeners notified at once; the rest wait in messageMap.
			if (this.getGroupInitOkMap().containsKey(peerId)) {
				SessionAndMessageDAO.getInstance().insertMessage(
						session.getMessageNotify(souceId, notifyStr.toString(),
								time, 0));
				IMApp.getInstance().getSessionManager().addSession(session);
				// 消息通知
				DataMonitor.getInstance().notifyDataListener(
						50, 0x00100001,
						0);
			} else {
				addMessageToMap(
						peerId,
						session.getMessageNotify(souceId, notifyStr.toString(),
								time, 1));
			}
		}
		// Checks the group map through the app-wide manager instance rather than this, and
		// initialises the session only when the group is not yet marked ready.
		boolean isOk = IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(peerId);
		if (!isOk) {
			session.initialize();
		}
		if (groupPortrait > 255) {
			session.getCinGroup().takeGroupPortrait();
		}
	}

	@Override
	public void onLogonFailed(LogonFailedType logonFailedType) {
		IMLog.i("onLogonFailed====="+logonFailedType);
		if (onLogonListener != null)
			onLogonListener.onLogonFailed(logonFailedType.value());
	}

	/**
	 * Runs once per successful logon. In order, it opens the configured account session, resets
	 * group readiness, uploads a pending portrait, starts services, pushes the device token, and
	 * resets the connection state and keep-alive alarm. It then starts the block-list or
	 * friend-list sync, reads the settings switch, and appends the logon time to the frequency
	 * history that isConnectable reads.
	 */
	@Override
	public void onLogonOK() {

		
		// Acts only when a positive account id is configured. With channel 1 it first adds that
		// account as a contact unless it is already one, then opens a session with it.
		if (Constants_Params.mallUserid > 0) {
			IMLog.i("mail===", "onlogonOk inner");
			if (Constants.channel == 1) {
				ContactFriend contactFriend = IMApp.getInstance().getContactManager()
						.getContactPublicAccountByUserId(
								Constants_Params.mallUserid);
				IMApp.getInstance().getPublicThirdAcountManager()
						.findPublicAccountById(Constants_Params.mallUserid);
				if (contactFriend == null)
					IMApp.getInstance().getContactManager()
							.addFriendICBC(Constants_Params.mallUserid, 8L,"关注");
					
			}
			IMLog.i("mail===", "onlogonOk inner 22222222222");
			// 创建或者打开会话
			IMLiteService.getInstance().createOrOpenSession(Constants_Params.mallUserid);

		}

		IMLog.i("mail===", "onlogonOk out");

		// Groups must go through initialisation again after every logon, so earlier readiness
		// marks are dropped.
		if (getGroupInitOkMap().size() > 0) {
			getGroupInitOkMap().clear();
		}

		IMApp.getInstance().getKeepAliveSetting().savePackageName(IMApp.getInstance().getPackageName());
		// 上传头像
		uploadPortrait();
		//启动Service-启动消数据看守进程服务
		IMApp.getInstance().getApplicationContext().startService(new Intent(IMApp.getInstance().getApplicationContext(), MainService.class));
		IMApp.getInstance().getApplicationContext().startService(new Intent(IMApp.getInstance().getApplicationContext(), WatchService.class));
		
		/** 更新设备token **/
		
		
		String brand = Build.BRAND;
		SharedPreferences sp = IMApp.getInstance().getApplicationContext().getSharedPreferences("about_push_token",Context.MODE_PRIVATE);
		if ("Xiaomi".equals(brand)) {
			// 更新小米token
			String mi_token = sp.getString("mi_token", "");
			// This local shadows the user field and is fetched through the app-wide manager.
			CinUser user = IMApp.getInstance().getCinClientManager()
					.getUser();
			TokenInfo tokenInfo = new TokenInfo();
			tokenInfo.setName("xm");
			try {
				mitokenBytes = mi_token.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			tokenInfo.setToken(mitokenBytes);

			user.updatePushToken(tokenInfo);
		}
		if ("Huawei".equals(brand)) {
			// 更新华为token
			String huawei_token = sp.getString("huawei_token", "");
			CinUser user = IMApp.getInstance().getCinClientManager()
					.getUser();
			TokenInfo tokenInfo = new TokenInfo();
			tokenInfo.setName("hw");
			try {
				huaweitokenBytes = huawei_token.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			tokenInfo.setToken(huaweitokenBytes);

			user.updatePushToken(tokenInfo);
		}


		IMLog.d(TAG, TAG + " start Connect onLogonOK");
		// State is updated only after the services and token work above. From here isLogonOK is
		// true, isLogingOn is false, and the disconnect counter and timestamp start fresh.
		disconnectCount = 0;
		isLogonOK = true;
		isLogingOn = false;
		_hasLogined = true;
		_lastConnectedDateTime = System.currentTimeMillis();
		IMApp.mNetWorkState.setNetWorkState((byte) 2);
		
		Log.i("login", "end login time:"+System.currentTimeMillis());

		// Resets the keep-alive send state before arming the next alarm, which is due getExpire()
		// later.
		imAlarmReceiver.resetSendKeeplive();
		imAlarmReceiver.setNextIMAlarm(getExpire());

		IMReport.getInstance().sendData();
		IMReport.getInstance().sendCrash();
		
		// 每次登录都新拉（取）一次名片
		IMApp.getInstance().getContactManager().getSelfCard().takeVisitingCard();

		// 获取数据库黑名单列表版本号
		mContactBlockListVer = IMApp.getInstance().getContactManager()
				.getContactBlockListVersionFromSysParam();

		long mContactBlockListVersion = user.getBlackContactVersion();

		if (mContactBlockListVer == null
				|| "".equals(mContactBlockListVer)) { // 黑名单数据库中版本不存在，则直接批量下载
			IMApp.getInstance().getContactManager().getBlockUserListICBC();

		} else if (mContactBlockListVersion != Long
				.valueOf(mContactBlockListVer)) { // 有版本版本号与数据库中不一致，则下载
			IMApp.getInstance().getContactManager().getBlockUserListICBC();

			// 则更新
			mContactBlockListVer = String.valueOf(mContactBlockListVersion);

		} else { // 版本号相同
			afterBlackListDownloadOK();
		}

		// 获取开关设置
		user.getSettingSwitch();
		IMApp.getInstance().getSessionManager().doVoiceRegSession();

		saveUserSetting(user.getUserSetting());
		
		getScreenObserver();
		
		IMApp.getInstance().getKeepAliveSetting().saveLogonState(true);
		
		// 记录最近的登录时间列表
		SystemSetting systemSetting = IMApp.getInstance().getSystemSetting();
		// Builds the history of logon times that isConnectable reads, separated by semicolons.
		// Example: "" becomes "t1;", and "t1;t2;t3;t4;" becomes "t1;t2;t3;t4;t5;". When the list
		// already splits into five entries, the text before the first semicolon is dropped and the
		// new time is appended after another semicolon.
		String sLogonOnTimeList = systemSetting.getLogonOnTimeList();
		String [] sLogonOnTimeArr = sLogonOnTimeList.split(";");
		if(sLogonOnTimeList == null || sLogonOnTimeList.length() <= 0 || (sLogonOnTimeArr == null || sLogonOnTimeArr.length != 5)) {
			if (!"".equals(sLogonOnTimeList) && !sLogonOnTimeList.endsWith(";")) {
				sLogonOnTimeList = sLogonOnTimeList + ";";
			}
			sLogonOnTimeList = sLogonOnTimeList + System.currentTimeMillis() + ";";
		} else {
			sLogonOnTimeList = sLogonOnTimeList.substring(sLogonOnTimeList.indexOf(";") + 1, sLogonOnTimeList.length()) + ";" + System.currentTimeMillis();
		}
		systemSetting.setLogonOnTimeList(sLogonOnTimeList);
		IMLog.i("icbcim===", "sLogonOnTimeList===" + sLogonOnTimeList);
		IMLog.i("icbcim===", "onLogonOk===");
		
		IMLog.println(" 登录成功ok");
		//崩溃降级开关数据更新
		IMApp.getInstance().getCommonUtilityManager().updateCrashToServer();
	}

	/** 联系人黑名单下载完毕后的接口 **/
	public void afterBlackListDownloadOK() {
		// 获取数据库联系人列表版本号
		String mContactVer = IMApp.getInstance().getContactManager()
				.getContactVersionFromSysParam();
		// 批量下载联系人
		long mContactVersion = -1;
		if (mContactVer != null && !"".equals(mContactVer)) {
			mContactVersion = Long.valueOf(mContactVer);
		}
		IMApp.getInstance().getContactManager().getFriendListICBC(mContactVersion);
	}

	/**
	 * The only place that tells onLogonListener about a successful logon; the SDK's onLogonOK
	 * itself does not.
	 */
	public void onLogonListenerOK() {
		if (onLogonListener != null)
			onLogonListener.onLogonOK();
	}

	/** 联系人获取之后 **/
	public void afterGetContactList() {
		IMApp.getInstance().getCinClientManager().initGroupList();
		
		GetOfflineMessage();
	}
	
	private void showDisplayItem() {
	}

	/** 获取群组列表 **/
	public void initGroupList() {
		GroupListManager groupListGetter = new GroupListManager();
		groupListGetter.get();
	}

	/**
	 * Copies the SDK's do-not-disturb, ring and vibrate values into the local settings. onLogonOK
	 * calls it right after requesting the switch settings, so it copies whatever the SDK user
	 * holds at that moment.
	 */
	private void saveUserSetting(UserSetting userSetting) {
		com.icbc.im.setting.UserSetting localUserSetting = IMApp
				.getInstance().getSettingManager().mUserSetting;

		localUserSetting.saveIsNotDisturbEnable(userSetting.getDoNotDisturb());

		localUserSetting.saveNotDisturbDuration(
				userSetting.getDNDStart(), userSetting.getDNDInterval());
		localUserSetting.saveVoiceRemind(userSetting.getRingAlert());
		localUserSetting.savemVibrateRemind(userSetting.getVibratingAlert());
	}

	/**
	 * Read receipts for peers with no single session are ignored.
	 */
	@Override
	public void onReadReplyReceived(long peerId, byte[] messageId) {
		SessionSingle session = IMApp.getInstance().getSessionManager()
				.findSessionSingleByUserIdFromAll(peerId);
		if (session != null) {
			session.onReadReplyReceived(messageId);
		}

	}

	@Override
	public void onReplyReceived(long peerId, byte[] messageId, long status) {
		SessionSingle session = IMApp.getInstance().getSessionManager()
				.findSessionSingleByUserIdFromAll(peerId);
		if (session != null) {
			session.onReplyReceived(messageId, status);
		}
	}

	@Override
	public void onSMSQuotaChanged(long quota) {

	}

	@Override
	public void onTypingReceived(long peerId) {

	}

	@Override
	public void setDoNotDisturbFailed() {

	}

	@Override
	public void setDoNotDisturbOK() {

	}

	@Override
	public void systemNotify(long id, String content, byte[] data) {

	}

	@Override
	public void acquire() {

	}

	@Override
	public void acquire(long timeout) {

	}

	/**
	 * Together with the empty acquire and release methods, this makes the wake lock a no-op that
	 * always reports not held.
	 */
	@Override
	public boolean isHeld() {
		return false;
	}

	@Override
	public void release() {

	}

	private boolean _logout = false;

	/**
	 * _logout is set before the socket closes so the disconnect callback does not reconnect.
	 * Clearing _hasLogined stops keep-alive, and setting client to null makes the next _connect
	 * build a new client through Initialize. The user field is kept, so noUserActive still returns
	 * false afterwards.
	 */
	public void logout() {
		_logout = true;

		// 设置为未登录成功
		isLogonOK = false;

		// 设置为未登录过
		_hasLogined = false;
		
		if (client != null) {
			client.logoff();
			client.disconnect(false);
		}
		client = null;
		this.onForceLogoutListener = null;
	}

	public void setRegisterBitmap(byte[] registerBitmap) {
		this.registerBitmap = registerBitmap;
	}

	public void removRegisterBitmap() {
		this.registerBitmap = null;
	}

	/**
	 * The pending image is first saved to the own portrait's local path and then uploaded. Only a
	 * successful upload clears it, so a failure leaves it for the next logon.
	 */
	private void uploadPortrait() {
		if (this.registerBitmap != null) {
			UserCard mUserCard = IMApp.getInstance()
					.getContactManager().getSelfCard();

			String path = mUserCard.getPortraitPath(mUserCard.getUser_id(),
					true);
			FileUtils.saveImageFile(this.registerBitmap, path);

			Portrait mPortrait = new Portrait(this.getUserid());
			mPortrait.setUpLoadListener(new Portrait.UpLoadPortraitListener() {
				@Override
				public void upLoading() {
				}

				@Override
				public void upLoadComplete(boolean isOk,
						CinPortrait cinPortrait) {
					if (isOk) {
						CinClientManager.this.registerBitmap = null;
					}

				}
			});
			mPortrait.uploadThumbPortrait(this.registerBitmap);
		}
	}

	@Override
	public void dpNotifyIdRemoveForUnSub(long userId, long robotId, long version,
			String message) {

	}

	@Override
	public void dpNotifyRobotInfoForSub(long userId, List<CinRobotInfo> robotInfos,
			String message) {

	}

	/**
	 * 公众帐号取消订阅回调
	 */
	@Override
	public void dpNotifyRobotInfoForUnSub(long userId,
			List<CinRobotInfo> robotInfos, String message) {

	}

	@Override
	public void dpNotifyRobotInfos(List<CinRobotInfo> robotInfos) {

	}

	@Override
	public void dpNotifyRobotListVersion(long version) {

	}

	@Override
	public void dpNotifyUnSubscribe(List<Long> robotIds) {

	}

	/**
	 * Queues a card fetch for the requester and records the request in the pending-apply list.
	 */
	@Override
	public void notifyAddFriend(FriendBodyInfo friendBodyInfo, long time) {
		IMLog.i("notifyAddFriend 收到添加好友请求回调==="
				+ friendBodyInfo.getUserId());
		// 更新数据 Recommend
		long mUserid = friendBodyInfo.getUserId();
		// 更新联系人
		UserCardEnginer enginer = new UserCardEnginer(0);
		enginer.appendUserId(mUserid, 2);

		// 插入好友验证
		IMApp.getInstance().getBuddyRecommendManager()
				.addApplyMsg(4, mUserid, friendBodyInfo.getLocalname(), friendBodyInfo.getVerifyMsg(),1);
	}
	
	/**
	 * Posts a form request with the own and buddy ids, the status and the operation type to the
	 * server's servlet. Both callbacks are empty, so the result is ignored.
	 */
	public static void setFriendCycleAuth(FriendBodyInfo friendBodyInfo,String status,String flag) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "F0012");
		params.put("userId", String.valueOf(IMApp.getInstance().getContactManager().getSelfCard().getUser_id()));
		params.put("buddyId",String.valueOf(friendBodyInfo.getUserId()));
		params.put("status", status);
		params.put("operaType", flag);
		params.put("RETUAN_PACKAGE_TYPE", "1");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.IM_SERVER_URL + "/IMServiceServer/servlet/ThirdPartyServlet");
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null,new AsyncSuccessCallBack() {

			@Override
			public void onCallBack(HttpRespEntity result) {
			}
		}, new AsyncFailedCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
			}
		});
		asyncHttpTask.doExcute();
	}
	

	/**
	 * 别人同意加好友
	 */
	@Override
	public void notifyAgreeAddFriend(FriendBodyInfo friendBodyInfo,
			long time) {
		IMLog.i("notifyAgreeAddFriend 收到别人接受的请求回调==="
				+ friendBodyInfo.getUserId());
		long userId = friendBodyInfo.getUserId();

		if(ContactManager.isRobotId(userId)) {
			PublicAccount publicAccount = IMApp.getInstance().getContactManager()
					.findPublicAccountById(userId);
			ContactFriend contactFriend = IMApp.getInstance().getContactManager().getContactPublicAccountByUserId(userId);
			
			if (contactFriend == null) {
				contactFriend = new ContactFriend(friendBodyInfo.getUserId());	
				contactFriend.setFriend_setting(friendBodyInfo.getFriendTypeInfo());
				if (publicAccount != null) {
					contactFriend.setNick_name(publicAccount.getPublic_account_user_name());
				} 
				
				ContactFriendDAO.getInstance().insertContactFriend(contactFriend);
			} else {
				if (publicAccount != null) {
					contactFriend.setNick_name(publicAccount.getPublic_account_user_name());
				}
				contactFriend.setFriend_setting(friendBodyInfo.getFriendTypeInfo());
				ContactFriendDAO.getInstance().updateContactFriend(contactFriend);
			}
			
			IMApp.getInstance().getContactManager().addContactPublicAccountToList(
					contactFriend);		
			
			if(publicAccount != null) {
				publicAccount.setIsCancleFriend("0");
				PublicAccountDAO.getInstance().updatePublicAccount(publicAccount);
			}
			
		} else {
			ContactFriend contactFriend = IMApp.getInstance().getContactManager()
					.getContactFriendByUserId(userId);
			UserCard mUserCard = IMApp.getInstance().getContactManager()
					.findUserCardById(userId);
			// 好友信息表更新没有，就新增
			if (contactFriend == null) {
	
				contactFriend = new ContactFriend(friendBodyInfo);
	
				// 可能还没拉下来
				if (mUserCard != null) {
					String remarkName = contactFriend.getRemark_name();
					String nickName = mUserCard.getNick_name();
	
					// 补全友信中拼音字段
					if (remarkName == null || "".equals(remarkName)) {
						if (UserCard.getUsetTypeByUserId(userId) == 4) {
							String real_name = mUserCard.getIcbc_real_name();
							if (!TextUtils.isEmpty(real_name)) {
								contactFriend.setName_first_char(StringUtil
										.getFristLetterByName(real_name));
								contactFriend.setName_pinyin(StringUtil
										.getFullLetterByFullName(real_name));
								contactFriend.setName_pinyin_first_char(StringUtil
										.getFirstLetterByFullName(real_name));
							}
						} else {
							contactFriend.setName_first_char(StringUtil
									.getFristLetterByName(nickName));
							contactFriend.setName_pinyin(StringUtil
									.getFullLetterByFullName(nickName));
							contactFriend.setName_pinyin_first_char(StringUtil
									.getFirstLetterByFullName(nickName));
						}
					}
					contactFriend.setNick_name(nickName);
				}else{
					// When the card has not been fetched yet, a fetch is queued and the friend is
					// stored without a nickname.
					UserCardEnginer enginer = new UserCardEnginer(0);
					enginer.appendUserId(userId, 2);
				}
				
				ContactFriendDAO.getInstance().replaceContactFriend(contactFriend);
			}
	
			setFriendCycleAuth(friendBodyInfo, contactFriend.getContectFriendSwitch(2L)+"", "1");
	
			// 修改待处理列表
			ContactRecommend contactRecommend = IMApp.getInstance()
					.getBuddyRecommendManager()
					.getContactRecommend(friendBodyInfo.getUserId());
			// 历史记录已存在
			if (contactRecommend != null) {
				contactRecommend.setDeal_state(3);
				// update
				IMApp.getInstance().getBuddyRecommendManager()
						.updateData(contactRecommend);
			}
			
			IMApp.getInstance().getContactManager().updateWholeFriendList(contactFriend);
	
			SessionSingle session = IMApp.getInstance().getSessionManager()
					.findSessionSingleByUserIdFromAll(userId);
			if (session == null) {
				session = IMApp.getInstance().getSessionManager()
						.createSessionSingle(userId, -1, true);
			} else {
				if (!IMApp.getInstance().getSessionManager()
						.isHaveDisplayList(session)) {
					session.setIs_display(1);
					IMApp.getInstance().getSessionManager()
							.addToDisplaySession(session, true);
				}
			}
	
			// Stays empty when the card is missing, so the reminder is added with no text.
			String content = "";
		if(mUserCard != null) {
		    content = String.format(
				IMApp.getInstance()
						.getString(
								MResource.getIdByName(IMApp.getInstance()
										.getApplicationContext(), "string",
										"agree_friend_str")),
				mUserCard.getNick_name());
		}
			session.addRemindMsg(content, session, userId, time);
		}
		// 更新版本号
		SystemParamManager.insertOrUpdateSystemParam(
				"contact_friend", "contact_friend_version",
				String.valueOf(friendBodyInfo.getVersion()));
		if(addFriendListener != null) {
			addFriendListener.onAddFriendResult();	
		}
	}

	/**
	 * Removes the pending request and the friend, then saves the new friend version before the
	 * listener is called.
	 */
	@Override
	public void notifyDeleteFriend(FriendBodyInfo friendBodyInfo,
			long time) {
		IMLog.i("notifyDeleteFriend 收到别人删除好友请求回调==="
				+ friendBodyInfo.getUserId());
		long userId = friendBodyInfo.getUserId();
		
		// 删除待回应
		IMApp.getInstance().getBuddyRecommendManager()
				.deleteContactRecommend(userId);

		// 删除好友
		IMApp.getInstance().getContactManager()
				.removeFromWholeFriendList(userId);

		// 更新版本号
		SystemParamManager.insertOrUpdateSystemParam(
				"contact_friend", "contact_friend_version",
				String.valueOf(friendBodyInfo.getVersion()));

		// 通知
		
		if(deteleFriendListener != null) {
			deteleFriendListener.onDeteleFriendResult();	
		}
	}

	/**
	 * Marks every saved phone contact with the matching number as a messaging user with the given
	 * id and writes them back in bulk. Each one without an existing recommendation gets a new one
	 * in state 1 with source 2; any failure for one item is swallowed so the others still go
	 * through.
	 */
	@Override
	public void notifyContactIMServiceOpen(
			ContactIMSerciceTypeInfo contactIMSerciceTypeInfo) {
		// dao更新
		MobileContactDAO mobileContactDAO = new MobileContactDAO();
		List<MobileContact> list = mobileContactDAO
				.getMobileContactByPhoneNum(contactIMSerciceTypeInfo
						.getMobileNo());
		for (MobileContact mobileContact : list) {
			mobileContact.setUser_id(contactIMSerciceTypeInfo.getUserId());
			// im用户，字段改为true
			mobileContact.setIs_im_user(true);
		}
		mobileContactDAO.bulkInsert(list);

		DataMonitor.getInstance().notifyDataListener(
				52, 0x00100001,
				null);

		for (MobileContact mobileContact : list) {
			ContactRecommend contactRecommend = IMApp.getInstance()
					.getBuddyRecommendManager().getContactRecommend(mobileContact.getUser_id());
			if (contactRecommend == null) {
				try {
					ContactRecommend contactRecommend1 = new ContactRecommend();
					contactRecommend1.setDeal_state(1);
					contactRecommend1.setRecommend_desc("手机联系人");
					contactRecommend1.setRecommend_source(2);
					contactRecommend1.setRecommend_time(System.currentTimeMillis());
					contactRecommend1.setUser_id(mobileContact.getUser_id());
					contactRecommend1.setUser_name(mobileContact.getName());
					IMApp.getInstance().getBuddyRecommendManager().appendItem(contactRecommend1);
				} catch (Exception e) {
					
				}
			}
		}
	}

	/**
	 * Decodes each non-null chunk as UTF-8, joins them in order, splits the result on "##" and
	 * passes the fields on. Any exception, including a bad type number or a missing field, is
	 * caught and printed here.
	 */
	@Override
	public void notifyICBCMessage(ICBCNotify iCBCNotify) {
		try {
			iCBCNotify.getUserId();
			ArrayList<byte[]> list = iCBCNotify.getICBCMessage();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				byte[] b = list.get(i);
				if (b != null) {
					sb.append(LocalStringUtils.uTF8GetString(b));
				}
			}
			String icbcNotify = sb.toString();

			String[] icbcNotifyArray = icbcNotify.split("##");
			// 更新相关通知
			updateNotifyFlag(icbcNotifyArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Field 0 is the notice type. Example: "1##0" stores "0" as the create-group switch. Types 3
	 * and 5 both update the white flag, and type 6 or any unknown type is ignored.
	 */
	private void updateNotifyFlag(String[] icbcNotifyArray) {
		int type = Integer.valueOf(icbcNotifyArray[0]);
		switch (type) {
		case 1: {
			String sCreateGroupSwitch = icbcNotifyArray[1];
			updateCreateGroupFlag(sCreateGroupSwitch);
			break;
		}
		case 2: {
			updateManagerVisibleFlag(icbcNotifyArray);
			break;
		}
		case 4: {
			updateManagerWorkTime(icbcNotifyArray);
			break;
		}
		case 8: {
			updateCMAutoServiceSwitch(icbcNotifyArray);
			break;
		}
		case 3:
			updateWhiteFlag(icbcNotifyArray);
			break;
		case 5:
			updateWhiteFlag(icbcNotifyArray);
			break;
		case 7: {
			updateSocialBlockSwitch(icbcNotifyArray);
			break;
		}
		default:
			break;
		}

	}

	private void updateCreateGroupFlag(String flag) {
		SystemParam systemParam = new SystemParam();
		systemParam
				.setParam_big_type("Customer_Manager_Param");
		systemParam
				.setParam_small_type("Customer_Manager_Param_Create_Group_Switch");
		systemParam.setParam_value(flag);
		SystemParamDAO.getInstance().replaceSystemParam(systemParam);
	}

	/**
	 * Every field after the type is "userId;type;visible". Example: "2##1001;3;1##1002;3;0"
	 * updates two relationship rows.
	 */
	private void updateManagerVisibleFlag(String[] flagArray) {
		for (int i = 1; i < flagArray.length; i++) {
			String[] item = flagArray[i].split(";");
			String imUserId = item[0];
			String sCustMangerType = item[1];
			String sCustMangerVisible = item[2];
			ContactICBCRelationShipDAO cdao = ContactICBCRelationShipDAO
					.getInstance();
			cdao.updateVisible(imUserId, sCustMangerType, sCustMangerVisible);
		}
	}
	
	/**
	 * Expects "type##userId##flag".
	 */
	private void updateWhiteFlag(String[] flagArray) {
		String userID = flagArray[1];
		String whiteFlag = flagArray[2];
		UserCardDAO userCardDao = UserCardDAO.getInstance();
		userCardDao.updateWhiteFlag(userID, whiteFlag);
	}

	/**
	 * Expects "4##id##flag##content".
	 */
	private void updateManagerWorkTime(String[] flagArray) {
		String id = flagArray[1];
		String flag = flagArray[2];
		String content = flagArray[3];
		ContactICBCRelationShipDAO dao = ContactICBCRelationShipDAO
				.getInstance();
		dao.updateWorkTime(id, flag, content);
	}
	
	/**
	 * Field 1 is split on "&&", and only version "1.1" is applied. Example: "7##1.1&&1&&2" stores
	 * switch "1" and type "2". The same SystemParam object is reused for the second replace.
	 */
	private void updateSocialBlockSwitch(String [] icbcNotifyArray) {
		String[] valueStr = icbcNotifyArray[1].split("&&");
		if("1.1".equals(valueStr[0])) {
			String switchFlag = valueStr[1];
			String switchType = valueStr[2];
			SystemParam systemParam = new SystemParam();
			systemParam
					.setParam_big_type("big_type_SELF_PARAM");
			systemParam
					.setParam_small_type("small_type_self_param_social_block_switch");
			systemParam.setParam_value(switchFlag);
			SystemParamDAO.getInstance().replaceSystemParam(systemParam);
			systemParam.setParam_big_type("big_type_SELF_PARAM");
			systemParam.setParam_small_type("small_type_self_param_social_block_type");
			systemParam.setParam_value(switchType);
			SystemParamDAO.getInstance().replaceSystemParam(systemParam);			
		}
	}
	
	/**
	 * Only field 2 is stored. Example: "8##x##1" saves "1".
	 */
	private void updateCMAutoServiceSwitch(String [] flagArray) {
		String s = flagArray[1];
		String flag = flagArray[2];
		SystemParamManager.insertOrUpdateSystemParam("Customer_Manager_Param", "Customer_Manager_Param_Auto_Service", flag);
	}
	
	/**
	 * The switch value is stored as a decimal string, the same way onSetSwitchOK stores it.
	 */
	@Override
	public void onGetSwitchOK(long setting) {
		SystemParamManager.insertOrUpdateSystemParam("News_Notice", "News_Notice_Switch", String.valueOf(setting));
	}

	@Override
	public void onGetSwitchFailed() {	
	}

	@Override
	public void onSetSwitchOK(long setting) {
		SystemParamManager.insertOrUpdateSystemParam("News_Notice", "News_Notice_Switch", String.valueOf(setting));
		if(setNewsNoticeSwitchListener != null)
			setNewsNoticeSwitchListener.setNewsNoticeSwitchResult(true);
	}

	@Override
	public void onSetSwitchFailed() {
		if(setNewsNoticeSwitchListener != null)
			setNewsNoticeSwitchListener.setNewsNoticeSwitchResult(false);
	}

	@Override
	public void updateComplete() {
		IMLog.i("updateComplete ok!");
	}

	@Override
	public void updateOneItem(long userId) {
		IMLog.i("updateOneItem ok!");
	}

	/**
	 * A failed card update ends the session through needToRegister, which also logs the app out.
	 */
	@Override
	public void updateOneItemFailed(long userId) {
		needToRegister(9999);
	}

	@Override
	public void onUpdatePushTokenFailed() {

	}

	@Override
	public void onUpdatePushTokenOK(TokenInfo tokenInfo) {

	}

	public CinClient getClient() {
		return client;
	}

	public interface CinClientRoatClientSettingsListener{
		void setRingAlertOK();
		
		void setRingAlertFailed();
		
		void setVibratingAlertOK();
		
		void setVibrationAlertFailed();
		
		void setFriendRemmendOK();
		
		void setFriendRemmendFailed();
	}

	public interface CinClientManagerListener {

		/** 飞信登录回调方法 **/
		void setFetionLogonOK();

		/** 飞信登录失败回调方法 **/
		void setFetionLogonFailed();

		/** 设置飞信可见成功 **/
		void setFetionLogonVisibleOK();

		/** 设置飞信可见失败 **/
		void setFetionLogonVisibleFailed();

		/** 设置接收飞信消息成功 **/
		void setReceiveFetionMessageOK();

		/** 设置接收飞信消息失败 **/
		void setReceiveFetionMessageFailed();

		/** 如果结果是true，则处于勿扰状态，否则用户处于非勿扰状态 **/
		void setDoNotDisturbOK();

		/** 设置勿扰模式失败 **/
		void setDoNotDisturbFailed();
	}

	public interface OnForceLogoutListener {
		void onForceLogout();
	}

	public interface OnLogonCallback {
		void onLogonOK();

		void onLogonFailed(int errorCode);
	}

	public interface OnRegisterCallback {
		void onGetCheckCodeOK();

		void onGetCheckCodeFailed();

		void onVerifyCheckCodeOK();

		void onVerifyCheckCodeFailed();

		void onRegisterOK();

		void onRegisterFailed();
	}

	public interface AddFriendListener {
		void onAddFriendResult();
	}
	
	public interface DeteleFriendListener {
		void onDeteleFriendResult();
	}
	
	public interface SetNewsNoticeSwitchListener {
		void setNewsNoticeSwitchResult(boolean isSuc);
	}

	/**
	 * Returns false only when the history holds exactly five times, each neighbouring pair passes
	 * TimeUtils.isSmallOfOffset with the logon frequency, and the last time against now passes it
	 * with the last-time limit. Shorter or longer histories always allow connecting. Both limits
	 * come from settings and must parse as longs.
	 */
	private boolean isConnectable() {
		long sLogonOnFreq = Long.parseLong(IMApp.getInstance().getSystemSetting().getLogonOnFreq());
		long sLogonOnLastTimeFreq = Long.parseLong(IMApp.getInstance().getSystemSetting().getLogonOnLastTimeFreq());
		String sLogonOnTimeList = IMApp.getInstance().getSystemSetting().getLogonOnTimeList();
		if(sLogonOnTimeList != null && sLogonOnTimeList.length() > 0) {
			String [] logonTimeArray = sLogonOnTimeList.split(";");
			if(logonTimeArray != null && logonTimeArray.length == 5) {
				long logonTime_one = Long.parseLong(logonTimeArray[0]);
				long logonTime_two = Long.parseLong(logonTimeArray[1]);
				long logonTime_three = Long.parseLong(logonTimeArray[2]);
				long logonTime_four = Long.parseLong(logonTimeArray[3]);
				long logonTime_five = Long.parseLong(logonTimeArray[4]);
				// 最近5次登录过于频繁时，暂不连接
				if(TimeUtils.isSmallOfOffset(logonTime_one, logonTime_two, sLogonOnFreq)
						&& TimeUtils.isSmallOfOffset(logonTime_two, logonTime_three, sLogonOnFreq)
						&& TimeUtils.isSmallOfOffset(logonTime_three, logonTime_four, sLogonOnFreq)
						&& TimeUtils.isSmallOfOffset(logonTime_four, logonTime_five, sLogonOnFreq)
						&& TimeUtils.isSmallOfOffset(logonTime_five, System.currentTimeMillis(), sLogonOnLastTimeFreq)) {
						return false;
				}
			}
		}
		return true;
	}

	/**
	 * Runs the keep-alive check on a background thread, not the caller's.
	 */
	private class StartKeepLiveTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			_startKeepAlive();
			return null;
		}
	}

	private long lastKeepliveTime = 0;

	/**
	 * Sends at most one keep-alive per 60 s, and only after logon when the receiver reports
	 * hasSendKeeplive. Example: last send at 1000000 ms and now at 1030000 ms gives 30 s, so
	 * nothing is sent. Math.abs also stops sending after a backward clock change of under 60 s.
	 */
	private void _startKeepAlive() {
		if(_hasLogined) {
			if (imAlarmReceiver.hasSendKeeplive() && Math.abs(System.currentTimeMillis() - lastKeepliveTime) >  60 * 1000) {
					lastKeepliveTime = System.currentTimeMillis();
					getImAlarmReceiver().startKeepAlive();
			}
		}
	}
	
	public void startKeepAlive() {
		StartKeepLiveTask task = new StartKeepLiveTask();
		task.execute();
		
	}

	private ScreenObserver mScreenObserver = null;
	
	/**
	 * Created once; onLogonOK calls this so the first logon registers the listener. Both screen on
	 * and screen off trigger a keep-alive attempt.
	 */
	public ScreenObserver getScreenObserver() {
		if(mScreenObserver == null) {
			mScreenObserver = new ScreenObserver(IMApp.getInstance()
					.getApplication().getBaseContext());

			mScreenObserver
					.requestScreenStateUpdate(new ScreenStateListener() {
						@Override
						public void onScreenOn() {
							CinClientManager.this.startKeepAlive();
						}

						@Override
						public void onScreenOff() {

							CinClientManager.this.startKeepAlive();
						}

						
					});
		}
		return mScreenObserver;
	}
	
	public HashMap<Long, ArrayList<MessageBase>> getMessageMap() {
		return messageMap;
	}

	public HashMap<Long, Boolean> getGroupInitOkMap() {
		return groupInitOkMap;
	}
	
	/**
	 * Creates the group's list on first use; later notices for the same group are appended to it.
	 */
	public void addMessageToMap(long userId, MessageBase msg) {
		HashMap<Long, ArrayList<MessageBase>> tempMap = getMessageMap();
		ArrayList<MessageBase> msgList = tempMap.get(userId);
		if(msgList == null) {
			msgList = new ArrayList<MessageBase>();
			msgList.add(msg);
			messageMap.put(userId, msgList);
		}else{
			msgList.add(msg);
		}
	}

	public boolean noUserActive() {
		return user == null;
	}

	/**
	 * False when there is no client, and true only for a client that is neither connecting nor
	 * connected.
	 */
	public boolean needReconnect() {
		return client != null && !client.isConnecting()
				&& !client.isConnected();
	}

	public static TreeSet<Long> treeSet = new TreeSet<Long>();

}
