/*
 * Keeps one process-wide instance that owns the IM settings and managers, creating most of them
 * lazily through getters and dropping them again at logout. initialize must run first: it stores
 * the Application that the context helpers and setting getters read. If a logon is already done or
 * in progress it only opens a session; otherwise it runs init. init loads system settings, starts
 * a background thread for sensitive words and pinyin, records the network state, then starts
 * LogonThread. For a registered user, LogonThread prepares folders and managers and begins logon;
 * for anyone else it asks the server for an id.
 */
package com.icbc.im.application;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.icbc.im.center.DataMonitor;
import com.icbc.im.constant.ConstantRegistLogon;
import com.icbc.im.constant.Constants;
import com.icbc.im.constant.Constants_Params;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.database.IMDBPool;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.User;
import com.icbc.im.lite.manager.IMLiteInitManager;
import com.icbc.im.lite.service.IMLiteService;
import com.icbc.im.manager.BackConfigManager;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.manager.CommonUtilityManager;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.ContactPublicMessageOperateManager;
import com.icbc.im.manager.ContactRecommendManager;
import com.icbc.im.manager.FunctionMenuClickManager;
import com.icbc.im.manager.LogonManager;
import com.icbc.im.manager.ManagerServiceSentenceManager;
import com.icbc.im.manager.MyAAPayManager;
import com.icbc.im.manager.NotificationManager;
import com.icbc.im.manager.PersonalCollectionManager;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.manager.SensitiveContentManager;
import com.icbc.im.manager.SessionDisplayManager;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.manager.SettingManager;
import com.icbc.im.manager.SysContactManager;
import com.icbc.im.network.NetworkState;
import com.icbc.im.service.MyAAPayService;
import com.icbc.im.service.MyInfoService;
import com.icbc.im.setting.KeepAliveSetting;
import com.icbc.im.setting.SystemCommonConfig;
import com.icbc.im.setting.SystemSetting;
import com.icbc.im.ui.activity.logon.LogonWapActivity;
import com.icbc.im.ui.activity.news.Album.ImageItem;
import com.icbc.im.ui.chatview.support.SmileyManager;
import com.icbc.im.utils.CrashReporter;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.business.CommonUtils;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import net.sourceforge.pinyin4j.PinyinHelper;

public class IMApp {
	
	
	/**
	 * Shared instance, created on demand by getInstance or initialize; only initialize stores
	 * mainApp into it.
	 */
	private static IMApp mInstance=null;
	public static Boolean apkCheck = false;
	
	public static Uri imgFileUri = null;
	 public String  EventCode ;
	 public String  CMEventCode ;
	 public String  AIMessageId ;
	 public String CMAIMessageId ;
	 public HashMap<byte[], String> enentCodeList;
	public static final String Temp2 = "E57F937577";
	private User mTempUser;
	/**
	 * Set only in initialize. getKeepAliveSetting, getSystemSetting, init and the context helpers
	 * dereference it, so calling them before initialize throws NullPointerException.
	 */
	private Application mainApp = null;

	/**
	 * Builds the keep-alive setting from the base context on the first call and returns the same
	 * object afterwards; clearUserManager does not null it, so it survives logout.
	 */
	public KeepAliveSetting getKeepAliveSetting() {
		if(mKeepAliveSetting == null) {
			mKeepAliveSetting = new KeepAliveSetting(mainApp.getBaseContext(), "keepalive_setting_%_ACCOUNT_ID_%");
		}
		return mKeepAliveSetting;
	}
	
	private SystemSetting mSystemSetting;
	private SystemCommonConfig mSystemCommonConfig;
	private SettingManager mSettingManager;
    private CinClientManager mCinClientManager;
    private SmileyManager mSmileyManager;
    private ContactManager mContactManager;
    private SessionManager mSessionManager;
    private SysContactManager mSysContactManager;
    private ContactRecommendManager mBuddyRecommendManager;
    private SessionDisplayManager mSessionDisplayManager;
    private KeepAliveSetting mKeepAliveSetting;    
    private PersonalCollectionManager mCollectionManager;
    private PublicThirdAcountManager mPublicThirdAcountManager;
    private SensitiveContentManager mSensitiveContentManager;
    private ContactPublicMessageOperateManager mContactPublicMessageOperateManager;
    private CommonUtilityManager mCommonUtilityManager;
    private BackConfigManager mBackConfigManager;
    private FunctionMenuClickManager mFunctionMenuClickManager;
    private MyInfoService mMyInfoService;
    private MyAAPayService mMyAAPayService;
    private MyAAPayManager mMyAAPayManager;
    
    public boolean mWalletFirstFlag = true;
    public int mWalletPhotoFlag=0;
    public boolean mWalletMessageFlag=false;
	/**
	 * Set true by logout, and set back to false by createUserManager when a new user's managers
	 * are built.
	 */
	public boolean mLogoffFlag=false;
	
	/**IM发送图片*/
	public List<ImageItem> imageList=null;
	public ArrayList<String> imageListString = new ArrayList<String>();
	
	public String userFlag="N";
	/**
	 * LogonThread resets this to false once loading completes.
	 */
	public static boolean transportOldDatabase = false;

	/**
	 * Returns a shared scratch User, creating an empty one when none is set; clearUserManager
	 * nulls it, so the first call after logout yields a fresh empty User.
	 */
	public User getTempUser() {
		if (mTempUser == null) {
			mTempUser = new User();
		}
		return mTempUser;
	}

	public void setTempUser(User tempUser) {
		this.mTempUser = tempUser;
	}

	/**
	 * True once loadUserData has built and initialised the user managers; init, resetUserData and
	 * logout set it false, so LogonThread loads them again.
	 */
	public boolean mHasLoadUserData; 

	/**
	 * Static. init creates it and clearUserManager nulls it, so getNotificationManager returns
	 * null after logout until init runs again.
	 */
	private static NotificationManager mNotificationManager;
	/**
	 * Set true by LogonThread when its work ends, whether or not the user was registered.
	 */
	public static boolean _isLoadFinish = false;
	public static boolean logonGetGav = true;
	private SharedPreferences mLastVersionSp;
	//记录一些全局性的变量
	private TreeSet<Long> userIds;  

	/**
	 * Sorted, duplicate-free set created on first access; nothing in this class clears it.
	 */
	public TreeSet<Long> getUserIds() {
		if(userIds == null) {
			userIds = new TreeSet<Long>();
		}
		return userIds;
	}
	/**
	 * Filled by setNetWorkState during init.
	 */
	public static NetworkState mNetWorkState = new NetworkState();
	
	/**
	 * An instance created here has no Application, so the context-based methods need initialize to
	 * have run first.
	 */
	public static IMApp getInstance() {
		if (mInstance == null)
			mInstance = new IMApp();
		return mInstance;
	}
 
	/**
	 * Stores app before any other step because the manager getters used below depend on it, then
	 * passes channel and ids to Constants_Params.
	 */
	public static void initialize(int channel,Application app, String icbcUserId, long userId) {
		if (mInstance == null)
			mInstance = new IMApp();
		
		mInstance.mainApp = app;
		//初始化通道版本信息及各参数
		Constants_Params.initConstants(channel, icbcUserId, userId);
		
		//已经初始化（已登录或正在登录）时，直接打开对应会话
        if(getInstance().getCinClientManager().isLogonOK() || getInstance().getCinClientManager().isLogingOn()) {
		        IMLog.i("mail===","initialized return userId="+userId);
        	// An id of 0 or below only refreshes the parameters; no session is opened.
        	if(userId > 0) {
	    	    	// Only for channel 1. The public-account lookup through findPublicAccountById
	    	    	// runs every time, and the follow request is sent before the session is
	    	    	// opened.
	    	    	if(Constants.channel == 1) {
	    	    		//未关注该公众号时先添加关注
	    	    		ContactFriend contact = getInstance().getContactManager().getContactPublicAccountByUserId(userId);
	    	    		getInstance().getPublicThirdAcountManager().findPublicAccountById(userId);
				    	if (contact == null) {
						 getInstance().getContactManager().addFriendICBC(userId,8L,"关注");
				    	} 
				    }
				    IMLiteService.getInstance().createOrOpenSession(userId);
        	}
        } else {
        	// Neither logged on nor logging on, so the full startup runs.
        	mInstance.init();
        }
    }
	
	/**
	 * Order matters: loadSystemData must run before LogonThread reads the system setting, and the
	 * network state, notification manager and mLastVersionSp are all set before the logon thread
	 * starts. The sensitive-word thread and LogonThread run concurrently, so neither may rely on
	 * the other having finished.
	 */
	public void init(){
		CrashReporter.attachCurrentThreadUncatchExceptionHandler();
		loadSystemData();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reloads the sensitive-word list from the local file only when the table is
				// missing or its stored max version is the string "0"; any other version keeps the
				// existing data.
				if (!getSensitiveContentManager().isTableExists("manager_sensitive_content") 
						|| "0".equals(getSensitiveContentManager().getMaxVersionNo())) {
					getSensitiveContentManager().takeSensitiveContentFromLocalFile();
				}
				// 预加载拼音库
				String hanyuPinyin = "张";
				// Converting one character makes the pinyin library load its data on this
				// background thread, so later lookups avoid that first-use cost; the result is
				// discarded.
				PinyinHelper.toHanyuPinyinStringArray(hanyuPinyin
						.charAt(0));
			}
		}, "init pinyin thread").start();
		// Makes LogonThread build the user managers for this run.
		mHasLoadUserData = false;
		setNetWorkState();
		mNotificationManager = new NotificationManager();
		// Preferences read by isLastVersionRegister and saveRegInfoFromLastVersion, and cleared by
		// removeLastVersionFile.
		mLastVersionSp = mainApp.getSharedPreferences("tanzhi_sharedpreferences", Context.MODE_PRIVATE);
		new Thread(new LogonThread()).start();
	}
	/**
	 * Runs off the caller's thread so that folder creation, manager setup and logon do not block
	 * startup. Both the registered and the unregistered path then trim crash files, mark loading
	 * finished and notify DataMonitor listeners.
	 */
	class LogonThread implements Runnable {

		@Override
		public void run() {
			if(getSystemSetting().hasRegistered()) {
				//	注册完成
				initUserPathAndFile();
				// When folder creation fails, exactly one toast explains why. A missing SD card is
				// checked first, then a lack of spare space, and any other failure gets the third
				// message. Startup still goes on to logon.
				if(!getUserData().createFolders()) {
					if(!SdcardUtils.checkSDCard()) {
						ToastUtils.toast(MResource.getIdByName(getApplicationContext(), "string",
								"welcome_no_sdcard_reminder"));
					} else if(!SdcardUtils.isSdcardHasSpareSpace()) {
						ToastUtils.toast(MResource.getIdByName(getApplicationContext(), "string",
								"welcome_check_sdcard_reminder"));
					} else {
						ToastUtils.toast(MResource.getIdByName(getApplicationContext(), "string", "welcome_sdcard_no_space"));
					}
				}
				
				// Skipped when the managers are already loaded, so they are not rebuilt.
				if (!mHasLoadUserData) {
					loadUserData();
				}
				LogonManager.getInstance().startLogin();
			} else {
				//注册过程中或未注册
				IMLiteInitManager.getInstance().takeUserIdAndCMPFromServer();
			}
			// Runs on both paths, after logon has been started, so listeners hear that loading is
			// done even for unregistered users.
			clearCrashFile();
			_isLoadFinish = true;
			transportOldDatabase = false;
			//数据加载完成
			DataMonitor.getInstance().notifyDataListener(3, 1048577, null);
		}
	}

	/**
	 * 加载系统相关数据.
	 */
	private void loadSystemData() {		
		// Settings are loaded first, then the client manager is created if absent, so LogonThread
		// finds both ready.
		getSystemSetting().loadData();
		if (mCinClientManager == null) {
            mCinClientManager = new CinClientManager();
        }
	}
	
	/**
	 * 设置网络状态
	 */
	private void setNetWorkState() {
		ConnectivityManager conMan =(ConnectivityManager)mainApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		//获取移动网络状态（无移动网络的设备上为 null）
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		//获取wifi状态
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
		// Wi-Fi is checked before mobile. With both connected the type is 2, with mobile only it
		// is 1, and the state is 0 in both cases; with neither connected the type is 0 and the
		// state -1.
		if(wifi==NetworkInfo.State.CONNECTED) {
			mNetWorkState.setNetWorkType((byte) 2);
			mNetWorkState.setNetWorkState((byte) 0);
		} else if(mobile==NetworkInfo.State.CONNECTED) {
			mNetWorkState.setNetWorkType((byte) 1);
			mNetWorkState.setNetWorkState((byte) 0);
		} else {
			mNetWorkState.setNetWorkType((byte) 0);
			//无网络连接
			mNetWorkState.setNetWorkState((byte) -1);
		}
	}
	
	/**
	 * 是否注册过老版本
	 */
	private boolean isLastVersionRegister() {
		// A missing key yields the default -1, so only a stored id above 0 counts as an earlier
		// registration.
		return mLastVersionSp.getLong("USER_UERID", -1) > 0;
	}
	
	/**
	 * 保存上一个版本的注册信息.
	 */
	private void saveRegInfoFromLastVersion() {
		// Copies the old account from mLastVersionSp into a new User; the password and token are
		// kept as hex strings and converted to bytes. Domain and link are set on the system
		// setting before saveAccount persists the user, and mLastVersionSp must still be non-null
		// here.
		User user = new User();
		user.setUserID(mLastVersionSp.getLong("USER_UERID", SystemSetting.DEFAULT_ACCOUNT_VALUE));
		user.setName(mLastVersionSp.getString("PENDING_NAME", ""));
		user.setPhoneNum(mLastVersionSp.getLong("USER_PHONE", 0));
		user.setEmail(mLastVersionSp.getString("USER_EMAIL", ""));
		user.setPassword(LocalStringUtils.hexToBytes(mLastVersionSp.getString("USER_PASSWORD", "")));
		user.setToken(LocalStringUtils.hexToBytes(mLastVersionSp.getString("USER_TOKEN", "")));
		getSystemSetting().setDomain("fetion.com.cn");
		getSystemSetting().setSnsLink("http://f.10086.cn/tongchuang/ssic_login.action?c={@c}&userId={@f}");
		getSystemSetting().saveAccount(user);
	}
	
	/**
	 * 移除上一个版本的注册文件.
	 */
	private void removeLastVersionFile() {
		// Clears every key and commits synchronously, then drops the reference;
		// isLastVersionRegister and saveRegInfoFromLastVersion must not be called after this.
		SharedPreferences.Editor editor = mLastVersionSp.edit();
		editor.clear();
		editor.commit();
		mLastVersionSp = null;
	}
	/**
	 * 加载渠道信息
	 */
	public void initOemTag() {
		// Reads the raw resource named channel, looked up by name at runtime, into
		// ConstantRegistLogon.channel.
		ConstantRegistLogon.channel = CommonUtils.readRawContent(getApplication(), MResource.getIdByName(getApplicationContext(), "raw", "channel"));
	}
	
	public Application getApplication() {
		return mainApp;
	}
	
	public void initUserPathAndFile() {
		// Uses the account id from the system setting, so the setting must be loaded first;
		// LogonThread calls this before createFolders.
		mUserEnvCreator = UserEnvCreator.getInstance();
		mUserEnvCreator.initFolderPaths(getSystemSetting().mAccountID);
	}
	
	/**
	 * Null until initUserPathAndFile has run.
	 */
	public UserEnvCreator getUserData() {
		return mUserEnvCreator;
	}
	
    private UserEnvCreator mUserEnvCreator;

	/**
	 * Creates the manager objects before initialising them, because initUserManager calls setup
	 * methods on the instances createUserManager has just produced. The flag is set only after
	 * both complete, so an exception leaves it false.
	 */
	public void loadUserData() {
	
        //管理器初始化
        createUserManager();
        initUserManager();
		mHasLoadUserData = true;
	}
	
	/**
	 * Nulls the per-user managers and settings so each getter builds a new instance for the next
	 * account. mCinClientManager, mKeepAliveSetting, mUserEnvCreator,
	 * mContactPublicMessageOperateManager and mFunctionMenuClickManager are left in place.
	 */
	private void clearUserManager() {
		mNotificationManager = null;
		mSystemSetting = null;
		mSystemCommonConfig = null;
		mSettingManager = null;
		mSessionManager = null;
		mContactManager = null;
		mSmileyManager = null;
		mSysContactManager = null;
		mBuddyRecommendManager = null;
		mSessionDisplayManager = null;
		mCollectionManager = null;
		mPublicThirdAcountManager = null;
		mMangerServiceSentenceManager = null;
		mSensitiveContentManager = null;
		mBackConfigManager = null;
		mCommonUtilityManager = null;
		mMyInfoService = null;
		mMyAAPayManager = null;
		mMyAAPayService = null;
		mTempUser = null;
	}

	/**
	 * Each getter call here creates its manager if it is missing, and the getter stores it, so the
	 * returned values are not needed. It also resets mLogoffFlag for the new user session.
	 */
	private void createUserManager() {
	    mLogoffFlag = false;
		getSettingManager();
		getSmileyManager();
		getContactManager();
		getSessionManager();
        getSysContactManager();
        getBuddyRecommendManager();
        getSessionDisplayManager();
        getCollectionManager();
        getPublicThirdAcountManager();
        getMangerServiceSentenceManager();
        getSensitiveContentManager();
        getBackConfigManager();
        getCommonUtilityManager();
	}
	
	/**
	 * Reached through getMangerServiceSentenceManager; created in createUserManager and nulled on
	 * logout.
	 */
	private ManagerServiceSentenceManager mMangerServiceSentenceManager;
	
	/**
	 * Runs the setup calls that need the application context on the instances from
	 * createUserManager; the session list is loaded last.
	 */
	private void initUserManager() {
		if (mCinClientManager == null) {
            mCinClientManager = new CinClientManager();
        }
		
		getSettingManager().initSettings(mainApp.getApplicationContext());
		getSystemSetting().createCinUserInfo();
        getBuddyRecommendManager().initData();
		getSmileyManager().init(mainApp.getApplicationContext());
		getSessionManager().initSessionList();						
	}
    private void clearCrashFile() {
    	String pathString = SdcardUtils.getSDCardPathWithFileSeparators() +"im" + File.separator + "crash";
    	File testFile = new File(pathString);
    	if(testFile.exists()) {
    		File[] files = testFile.listFiles();
        	// With more than 30 entries, every plain file in the folder is deleted, not just the
        	// oldest: 31 files are all removed, while 30 are left untouched.
        	int max = 30;
        	if(files.length > max) {
        		for(int i =0 ; i < files.length;i++) {
        			File f = files[i];
        			if(f.isFile() && f.exists()) {
        				f.delete();
        			}
        		}
        	}
    	}
    }
    
    /**
     * These helpers forward to the stored Application, so they work only after initialize.
     */
    public String getString(int resId) {
        return mainApp.getString(resId);
    }
    
    /**
     * 获取应用上下文.
     * 
     * @see android.content.Context#getApplicationContext
     */
    public Context getApplicationContext() {
        return mainApp.getApplicationContext();
    }
    
    /**
     * returns resource.
     * 
     * @see android.content.Context#getResources
     */
    public Resources getResources() {
        return mainApp.getResources();
    }
    
    /**
     * Broadcast intent.
     * 
     * @see android.content.Context#sendBroadcast
     */
    public void sendBroadcast(Intent intent) {
        mainApp.sendBroadcast(intent);
    }
    
    public Object getSystemService(String name) {
    	return mainApp.getSystemService(name);
    }
    
    /**
     * Unlike most managers, this one is not nulled on logout, so the same instance serves later
     * accounts in this process.
     */
    public CinClientManager getCinClientManager() {
        if (mCinClientManager == null) {
            mCinClientManager = new CinClientManager();
        }
        return mCinClientManager;
    }
    
    public SettingManager getSettingManager() {
        if (mSettingManager == null) {
            mSettingManager = new SettingManager();
        }
        return mSettingManager;
    }
    public ContactManager getContactManager() {
        if (mContactManager == null) {
            mContactManager = new ContactManager();
        }
        return mContactManager;
    }
    
    public SysContactManager getSysContactManager() {
        if (mSysContactManager == null) {
            mSysContactManager = new SysContactManager();
        }
        return mSysContactManager;
    }
    
    public SessionManager getSessionManager() {
        if(mSessionManager == null) {
        	mSessionManager = new SessionManager();
        }
        return mSessionManager;
    }
    
    public ContactRecommendManager getBuddyRecommendManager() {
        if (mBuddyRecommendManager == null) {
            mBuddyRecommendManager = new ContactRecommendManager();
        }
        return mBuddyRecommendManager;
    }
    
    public SessionDisplayManager getSessionDisplayManager() {
        if (mSessionDisplayManager == null) {
            mSessionDisplayManager = new SessionDisplayManager();
        }
        return mSessionDisplayManager;
    }
    
    /**
     * The field caches whatever SmileyManager.getInstance returns; clearing it on logout only
     * drops this reference.
     */
    public SmileyManager getSmileyManager() {
        if(mSmileyManager == null) {
        	mSmileyManager = SmileyManager.getInstance();
        }
        return mSmileyManager;
    }
    
	public ContentResolver getContentResolver() {
		return mainApp.getContentResolver();
	}
    
    public static NotificationManager getNotificationManager() {
        return mNotificationManager;
    }
    
    public PersonalCollectionManager getCollectionManager() {
        if(mCollectionManager == null) {
        	mCollectionManager = new PersonalCollectionManager();
        }
        return mCollectionManager;
    }

    public ManagerServiceSentenceManager getMangerServiceSentenceManager() {
        if(mMangerServiceSentenceManager == null) {
        	mMangerServiceSentenceManager = new ManagerServiceSentenceManager();
        }
        return mMangerServiceSentenceManager;
    }
    
    public SensitiveContentManager getSensitiveContentManager() {
        if(mSensitiveContentManager == null) {
        	mSensitiveContentManager = new SensitiveContentManager();
        }
        return mSensitiveContentManager;
    }
    
    /**
     * Loads data right after creation, so callers receive a loaded setting; after logout a new one
     * is built and loaded on the next use.
     */
    public SystemSetting getSystemSetting() {
        if(mSystemSetting == null) {
            mSystemSetting = new SystemSetting(mainApp.getBaseContext(), "system_setting_%_ACCOUNT_ID_%");
            mSystemSetting.loadData();
        }
        return mSystemSetting;
    }

    /**
     * Created without the loadData call that getSystemSetting makes.
     */
    public SystemCommonConfig getSystemCommonConfig() {
        if(mSystemCommonConfig == null) {
            mSystemCommonConfig = new SystemCommonConfig(mainApp.getBaseContext(), "system_common_config");
        }
        return mSystemCommonConfig;
    }

    public PublicThirdAcountManager getPublicThirdAcountManager() {
        if(mPublicThirdAcountManager == null) {
        	mPublicThirdAcountManager = new PublicThirdAcountManager();
        }
        return mPublicThirdAcountManager;
    }
    public BackConfigManager getBackConfigManager() {
        if(mBackConfigManager == null) {
        	mBackConfigManager = new BackConfigManager();
        }
        return mBackConfigManager;
    }
    
    public ContactPublicMessageOperateManager  getContactPublicMessageOperateManager() {
        if(mContactPublicMessageOperateManager == null) {
        	mContactPublicMessageOperateManager = new ContactPublicMessageOperateManager();
        }
        return mContactPublicMessageOperateManager;
    }
    
    public FunctionMenuClickManager   getFunctionMenuClickManager() {
        if(mFunctionMenuClickManager == null) {
        	mFunctionMenuClickManager = new FunctionMenuClickManager();
        }
        return mFunctionMenuClickManager;
    }
    public CommonUtilityManager  getCommonUtilityManager() {
        if(mCommonUtilityManager== null) {
        	mCommonUtilityManager = new CommonUtilityManager();
        }
        return mCommonUtilityManager;
    }
    
	public MyInfoService getMyInfoService() {
		if(mMyInfoService == null) {
			mMyInfoService = new MyInfoService();
		}
	return mMyInfoService;
	}
	
	public MyAAPayManager getMyAAPayManager() {
		if(mMyAAPayManager == null) {
			mMyAAPayManager = new MyAAPayManager();
		}
		return mMyAAPayManager;
	}
	
	public MyAAPayService getMyAAPayService() {
		if(mMyAAPayService == null) {
			mMyAAPayService = new MyAAPayService();
		}
		return mMyAAPayService;
	}
	
	/**
	 * Drops the IMDBPool instance and marks the user data as unloaded.
	 */
	private void resetUserData() {
	    IMDBPool.clearInstance();
	    mHasLoadUserData = false;
	}
	/**
	 * The client is logged out and its alarm cancelled, then the stored account and notifications
	 * are cleared, then the database pool is dropped. clearUserManager comes last because the
	 * earlier steps reach managers through getters; clearing them first would make those getters
	 * build new instances only to discard them.
	 */
	public void logout() {
	    mLogoffFlag = true;
	    LogonWapActivity.clearCacheData();
	    // Creates a client manager if none exists, so the calls below never hit a null field.
	    if(mCinClientManager == null) {
	        mCinClientManager = new CinClientManager();
	    }
	    mCinClientManager.unRegisterForceLogoutListener();
		mCinClientManager.logout();
		//取消定时任务
		mCinClientManager.getImAlarmReceiver().cancelAlarm();
		//清除系统首选项中的用户信息.
		getSystemSetting().clearAccount();
		//清除通知管理中的信息
		NotificationManager.getInstance().clearAllNotification();
		resetUserData();
		mHasLoadUserData = false;
		clearUserManager();
	}
	/**
	 * Asks the resources which package owns the app_name string, found by name at runtime.
	 */
	public String getPackageName() {
		return getResources().getResourcePackageName(MResource.getIdByName(getApplicationContext(), "string", "app_name"));
	}

}
