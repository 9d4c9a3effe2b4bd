/*
 * Keeps the app's account identity, server (nav and CFS) addresses, update info and UI flags in
 * one SharedPreferences file through SharedPreferenceUtil, and mirrors them in public fields.
 * loadData fills the fields from storage and saveData writes them all back, while the update, set
 * and save methods change a few fields and write only those keys at once. Many string values pass
 * through the rc4 helper before they are written and again after they are read, except when the
 * stored text equals the field's default, which counts as never set. Errors while converting the
 * id, mobile number and nav port are only recorded, by setting the static flag to "1".
 */
package com.icbc.im.setting;

import android.content.Context;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants_Params;
import com.icbc.im.datastruct.User;
import com.icbc.im.utils.ICBCEncryptUtil;
import com.icbc.im.utils.android.SharedPreferenceUtil;
import com.icbc.im.utils.lang.LocalStringUtils;
import com.icbc.im.utils.lang.TimeUtils;

public class SystemSetting extends BaseSetting {
	/**
	 * Set to "1" whenever converting or writing the account id, mobile number or nav port throws
	 * in loadData, saveData or saveAccount; nothing in this class sets it back to "0".
	 */
	public static String flag="0";
	
	public static final int FONTSIZE_SMALL = 10;
	public static final int FONTSIZE_MIDDLE = 15;
	public static final int FONTSIZE_BIG = 20;
	public static final int FONTSIZE_BIGGER = 25;
	public static final int FONTSIZE_BIGGEST = 30;
	public static final boolean DEFAULT_IS_EXIT = false;
	public static final int DEFAUTL_NAV_PORT = 8020;
    public static final String DEFAUTL_NAV_PORT_STRING = "8020";
	public static final String DEFAULT_NAV_HOST = "";
	public static final long DEFAULT_NAV_GET_TIME = 0;
	public static final String DEFAULT_CFS_HOST = "";
	public static final int DEFAULT_CFS_PORT = 0;

	public static long DEFAULT_ACCOUNT_VALUE = 0;
	public static String DEFAULT_ACCOUNT_VALUE_STRING = "0";
	public static long DEFAULT_MOBILE_NUMBER = 0;
	public static String DEFAULT_MOBILE_NUMBER_STRING = "0";
	public static String DEFAULT_PASSWORD_VALUE = "";
	public static String DEFAULT_TOCKEN_VALUE = "";
	public static String DEFAULT_PENDING_NAME = "";
	public static String DEFAULT_NAME = "";
	public static String DEFAULT_EMAIL_NAME = "";
	public static String DEFAULT_CREDENTIAL_EXPIRE_VALUE = "";
	public static long DEFAULT_LOGON_EXPIRE_VALUE = 0;
	/**
	 * Defaults to true when its key is absent from storage.
	 */
	public boolean user_guide_diplay_flag = true;

	
	/**
	 * Holds whether an update is forced, where to fetch it, and a validity bit that setVolid can
	 * change after construction; as an inner non-static class, each instance needs an enclosing
	 * SystemSetting.
	 */
	public class SoftwareUpdate{
		public boolean isForceUpdate;
		public String updateUrl;
		private boolean isValid;
		
		public SoftwareUpdate(boolean isForce, String url, boolean valid){
			isForceUpdate = isForce;
			updateUrl = url;
			isValid = valid;
		}
		
		public void setVolid(boolean valid){
			isValid = valid;
		}
		
		public boolean isVolid(){
			return isValid;
		}
	}

	// 连接时间，连接地址，端口三个一体
	public String mPassword = "";
	public String mPendingName = "";
	public String mEmail = "";
	public String mCredentialExpire = "";
	/**
	 * Stored under account_id as the rc4 form of its decimal text; 0 means no account, matching
	 * DEFAULT_ACCOUNT_VALUE.
	 */
	public long mAccountID;
	public String mICBCUserid=""; 	//工行登录后返回的用户ID
	public String ICBCloginUserName=""; 	//工行登陆后返回的用户名
	public String ICBCloginUserType=""; 
	public long mBlackContactVersion; // 黑名单版本号
	public long mMobileNum;
	public String mLogonCis ="";
	
	/**
	 * 8020 when nothing is stored; a port of 0 makes both isNavEmpty and isNavExpire return true.
	 */
	public int mNavPort; // 端口
	/**
	 * TimeUtils compares this with System.currentTimeMillis() in isNavExpire; clearData resets it
	 * to 0.
	 */
	public long mNavGetTime; // 获取地址的时间
	public String mNavHost = "";
	/**
	 * The CFS host and port are stored as plain values, unlike the nav host and port.
	 */
	public int mCFSPort;
	public String mCFSHost = "";
	public int mUpdateVersionIndex = 0;
	public String mUpdateUrl = "";
	public boolean mIsExit;	//标志客户端是否正常退出
	public String mDomain = "";	//服务器网络地址
	public String mSnsLink = "";	//类淘宝登录地址和订单地址
	public long mContactVersion;
	public int mFontSize;
	public SoftwareUpdate mSoftwareUpdate;

	private String mSystemFilePath = "";
	private SharedPreferenceUtil mSharedPreferenceUtil;
	/**
	 * Loaded as -1 when absent, but clearData sets it to 0 without writing it.
	 */
	public long mLastRDSendTime;
	/**
	 * Boxed Long filled by loadData from account_logon_expire; saveData does not write it back.
	 */
	public Long mLogonExpire;
	/**
	 * Cached copies of the logon timing strings; each getter below re-reads its key, so these
	 * fields hold only the last value read or set.
	 */
	public String logonOnTimeList = "";
	public String logonOnFreq = "8000";
	public String logonOnLastTimeFreq = "60000";
	public boolean displayMessageSearchFlag = false;	//判断消息是否有分页符
	
	/**
	 * Re-reads storage on every call instead of returning the field: an empty stored value is
	 * returned unchanged, and any other value goes through rc4 and replaces the field.
	 */
	public String getLoginUserName() {
		ICBCloginUserName = mSharedPreferenceUtil.getStringValue("account_icbc_logon_username", DEFAULT_NAME);
		if(!ICBCloginUserName.equals(DEFAULT_NAME))
		{
			ICBCloginUserName = ICBCEncryptUtil.rc4(mSharedPreferenceUtil.getStringValue("account_icbc_logon_username", DEFAULT_NAME),"");	
		}
		return ICBCloginUserName;		
	}

	/**
	 * The file name picks which preferences file holds every key; nothing is read until loadData
	 * is called.
	 */
	public SystemSetting(Context context, String systemFilePath) {
		mSystemFilePath = systemFilePath;
		mSharedPreferenceUtil = new SharedPreferenceUtil(context, mSystemFilePath);
	}

	@Override
	public synchronized void loadData() {
		try
		{
			// The stored string "0" marks an unset id and maps straight to 0 without rc4; anything
			// else goes through rc4 and is then parsed, so a value whose rc4 result is "12345"
			// gives mAccountID 12345.
			String mAccountIDstring = mSharedPreferenceUtil.getStringValue("account_id",DEFAULT_ACCOUNT_VALUE_STRING);
			if(mAccountIDstring.equals(DEFAULT_ACCOUNT_VALUE_STRING))
			{
				mAccountID = DEFAULT_ACCOUNT_VALUE ;				
			}
			else
			{
				mAccountID = Long.parseLong(ICBCEncryptUtil.rc4(mAccountIDstring,""));
				
			}
			
			
			String mMobileNumstring = mSharedPreferenceUtil.getStringValue("account_mobile_number",DEFAULT_MOBILE_NUMBER_STRING);
			if(mMobileNumstring.equals(DEFAULT_MOBILE_NUMBER_STRING))
			{
				mMobileNum = DEFAULT_MOBILE_NUMBER ;				
			}
			else
			{
				mMobileNum = Long.parseLong(ICBCEncryptUtil.rc4(mMobileNumstring,""));
				
			}
			// Same rule as the id: the literal "8020" means unset and gives port 8020 directly.
			String mNavPortsting = mSharedPreferenceUtil.getStringValue("system_nav_port", DEFAUTL_NAV_PORT_STRING);
			if(mNavPortsting.equals(DEFAUTL_NAV_PORT_STRING))
			{
				mNavPort = DEFAUTL_NAV_PORT ;
			}else
			{
				mNavPort = Integer.parseInt(ICBCEncryptUtil.rc4(mNavPortsting,""));
			}
			
			
		}catch(Exception e)
		{
			// A failure anywhere above ends the block, so a bad account id also leaves mMobileNum
			// and mNavPort at their earlier values; loading still goes on with the password.
			flag="1";
		}
		
		// The password is kept as hex text, which saveAccount writes with LocalStringUtils.toHex,
		// rather than in rc4 form.
		mPassword = mSharedPreferenceUtil.getStringValue("account_password", DEFAULT_PASSWORD_VALUE);
		if(!mPassword.equals(DEFAULT_PASSWORD_VALUE))
		{
			try
			{
				//用于非ascii 码的判断
				LocalStringUtils.hexToBytes(mPassword);	
			}catch (Exception e) 
			{
				// When the stored text is not valid hex, the application's setting object runs it
				// through rc4 and writes the result back; mPassword here keeps the raw value read
				// above unless that object is this one.
				IMApp.getInstance().getSystemSetting().savePassword();
			}

			
		}
		// For each of these four values, an empty stored string stays empty and anything else goes
		// through rc4; the key is read a second time instead of reusing the first read.
		mICBCUserid = mSharedPreferenceUtil.getStringValue("account_icbcuserid", DEFAULT_NAME);
		if(!mICBCUserid.equals(DEFAULT_NAME))
		{
			mICBCUserid = ICBCEncryptUtil.rc4(mSharedPreferenceUtil.getStringValue("account_icbcuserid", DEFAULT_NAME),"");	
		}
		ICBCloginUserName = mSharedPreferenceUtil.getStringValue("account_icbc_logon_username", DEFAULT_NAME);
		if(!ICBCloginUserName.equals(DEFAULT_NAME))
		{
			ICBCloginUserName = ICBCEncryptUtil.rc4(mSharedPreferenceUtil.getStringValue("account_icbc_logon_username", DEFAULT_NAME),"");	
		}
		ICBCloginUserType = mSharedPreferenceUtil.getStringValue("account_icbc_logon_usertype", DEFAULT_NAME);
		if(!ICBCloginUserType.equals(DEFAULT_NAME))
		{
			ICBCloginUserType = ICBCEncryptUtil.rc4(mSharedPreferenceUtil.getStringValue("account_icbc_logon_usertype", DEFAULT_NAME),"");	
		}
		mLogonCis  = mSharedPreferenceUtil.getStringValue("account_icbc_logon_cisno", DEFAULT_NAME);
		if(!mLogonCis.equals(DEFAULT_NAME))
		{
			mLogonCis = ICBCEncryptUtil.rc4(mSharedPreferenceUtil.getStringValue("account_icbc_logon_cisno", DEFAULT_NAME),"");	
		}
		mPendingName = mSharedPreferenceUtil.getStringValue("account_pending_name", "");
		mEmail = mSharedPreferenceUtil.getStringValue("account_email", "");
		mLogonExpire=mSharedPreferenceUtil.getLongValue("account_logon_expire",DEFAULT_LOGON_EXPIRE_VALUE);
		mNavGetTime = mSharedPreferenceUtil.getLongValue("system_nav_get_time", DEFAULT_NAV_GET_TIME);
		mNavHost = mSharedPreferenceUtil.getStringValue("system_nav_host", DEFAULT_NAV_HOST);
		if(!mNavHost.equals(DEFAULT_NAV_HOST))
		{
			mNavHost = ICBCEncryptUtil.rc4(mSharedPreferenceUtil.getStringValue("system_nav_host", DEFAULT_NAV_HOST),"");	
		}
		// The CFS host and port are read as plain values, with no rc4 step.
		mCFSHost = mSharedPreferenceUtil.getStringValue("system_cfs_host", DEFAULT_CFS_HOST);
		mCFSPort = mSharedPreferenceUtil.getIntValue("system_cfs_port", DEFAULT_CFS_PORT);
		mUpdateVersionIndex = mSharedPreferenceUtil.getIntValue("system_update_index", 0);
		mUpdateUrl = mSharedPreferenceUtil.getStringValue("system_update_url", "");
		mIsExit = mSharedPreferenceUtil.getBooleanValue("system_exit_state", DEFAULT_IS_EXIT);
		mDomain = mSharedPreferenceUtil.getStringValue("account_domain", "");
		// Same rule as the other rc4 fields, checked against the literal "" instead of a DEFAULT_
		// constant.
		if (!"".equals(mDomain)) {
			mDomain = ICBCEncryptUtil.rc4(mSharedPreferenceUtil.getStringValue("account_domain", ""),"");	
		}
		mSnsLink = mSharedPreferenceUtil.getStringValue("account_snslink", "");
		//置为-1 代表服务器未曾下载过联系人，如果联系人已经下载，置-1之后登陆并不会重复下载，如果还没下载过，则会下载
		mContactVersion = mSharedPreferenceUtil.getLongValue("contact_version", -1);
		// The key is spelled "black_contact_verson" here and in saveData; a read and a write must
		// use the same spelling to find the value.
		mBlackContactVersion = mSharedPreferenceUtil.getLongValue("black_contact_verson", -1);
		mFontSize = mSharedPreferenceUtil.getIntValue("im_system_fontsize_setting", FONTSIZE_MIDDLE);
		// -1 means it has never been saved.
		mLastRDSendTime = mSharedPreferenceUtil.getLongValue("LAST_SEND_RD_TIME", -1);
		user_guide_diplay_flag = mSharedPreferenceUtil.getBooleanValue("user_guide_diplay_flag", true);
		
	}

	/**
	 * Writes every loaded field back except mLogonExpire; the id, mobile number, nav port, user
	 * id, logon values, nav host and domain go through rc4 first so loadData can reverse them.
	 */
	@Override
	public synchronized void saveData() {
		try
		{
			mSharedPreferenceUtil.writeStringValue("account_id", ICBCEncryptUtil.rc4(Long.toString(mAccountID),""));
			mSharedPreferenceUtil.writeStringValue("account_mobile_number", ICBCEncryptUtil.rc4(Long.toString(mMobileNum),""));
			mSharedPreferenceUtil.writeStringValue("system_nav_port", ICBCEncryptUtil.rc4(Integer.toString(mNavPort),""));
		}catch (Exception e) 
		{
			flag="1";
		}
		
		// Written unchanged, since it is already hex text.
		mSharedPreferenceUtil.writeStringValue("account_password", mPassword);		
		mSharedPreferenceUtil.writeStringValue("account_icbcuserid", ICBCEncryptUtil.rc4(mICBCUserid,""));
		mSharedPreferenceUtil.writeStringValue("account_icbc_logon_username", ICBCEncryptUtil.rc4(ICBCloginUserName,""));
		mSharedPreferenceUtil.writeStringValue("account_icbc_logon_usertype", ICBCEncryptUtil.rc4(ICBCloginUserType,""));
		mSharedPreferenceUtil.writeStringValue("account_icbc_logon_cisno",ICBCEncryptUtil.rc4(mLogonCis,""));
		mSharedPreferenceUtil.writeStringValue("account_pending_name", mPendingName);
		mSharedPreferenceUtil.writeStringValue("account_email", mEmail);
		mSharedPreferenceUtil.writeLongValue("system_nav_get_time", mNavGetTime);
		mSharedPreferenceUtil.writeStringValue("system_nav_host", ICBCEncryptUtil.rc4(mNavHost,""));
		mSharedPreferenceUtil.writeStringValue("system_cfs_host", mCFSHost);
		mSharedPreferenceUtil.writeIntValue("system_cfs_port", mCFSPort);
		mSharedPreferenceUtil.writeStringValue("system_update_url", mUpdateUrl);
		mSharedPreferenceUtil.writeIntValue("system_update_index", mUpdateVersionIndex);
		mSharedPreferenceUtil.writeBooleanValue("system_exit_state", mIsExit);
		mSharedPreferenceUtil.writeStringValue("account_domain", ICBCEncryptUtil.rc4(mDomain,""));
		mSharedPreferenceUtil.writeStringValue("account_snslink", mSnsLink);
		mSharedPreferenceUtil.writeLongValue("contact_version", mContactVersion);
		mSharedPreferenceUtil.writeLongValue("black_contact_verson", mBlackContactVersion);
		mSharedPreferenceUtil.writeIntValue("im_system_fontsize_setting", mFontSize);
		mSharedPreferenceUtil.writeLongValue("LAST_SEND_RD_TIME", mLastRDSendTime);
		mSharedPreferenceUtil.writeBooleanValue("user_guide_diplay_flag", user_guide_diplay_flag);
		
	}

	/**
	 * Resets the nav time, CFS address, update info and exit state both in storage and in memory,
	 * except that the mUpdateUrl and mUpdateVersionIndex fields keep their values; mLastRDSendTime
	 * is zeroed only in memory.
	 */
	public synchronized void clearData() {
		mSharedPreferenceUtil.writeLongValue("system_nav_get_time", DEFAULT_NAV_GET_TIME);
		mSharedPreferenceUtil.writeStringValue("system_cfs_host", DEFAULT_CFS_HOST);
		mSharedPreferenceUtil.writeIntValue("system_cfs_port", DEFAULT_CFS_PORT);
		mSharedPreferenceUtil.writeStringValue("system_update_url", "");
		mSharedPreferenceUtil.writeIntValue("system_update_index", 0);
		mSharedPreferenceUtil.writeBooleanValue("system_exit_state", DEFAULT_IS_EXIT);
		mNavGetTime = DEFAULT_NAV_GET_TIME;
		mCFSHost = DEFAULT_CFS_HOST;
		mCFSPort = DEFAULT_CFS_PORT;
		mIsExit = DEFAULT_IS_EXIT;
		mLastRDSendTime = 0;
	}

	/**
	 * Updates the nav address in memory and in storage together, leaving the CFS values alone;
	 * host and port get the same rc4 step as saveData.
	 */
	public synchronized void updateNav(String host, int port, long getTime) {
		mNavHost = host;
		mNavPort = port;
		mNavGetTime = getTime;
		mSharedPreferenceUtil.writeStringValue("system_nav_host",ICBCEncryptUtil.rc4(mNavHost,""));
		mSharedPreferenceUtil.writeStringValue("system_nav_port",ICBCEncryptUtil.rc4(Integer.toString(mNavPort),""));
		mSharedPreferenceUtil.writeLongValue("system_nav_get_time",mNavGetTime);
	}

	/**
	 * Same as the three-argument form, plus the CFS host and port, which are stored without rc4.
	 */
	public synchronized void updateNav(String host, int port, String cfsHost,int cfsPort, long getTime) {
		mNavHost = host;
		mNavPort = port;
		mCFSHost = cfsHost;
		mCFSPort = cfsPort;
		mNavGetTime = getTime;
		mSharedPreferenceUtil.writeStringValue("system_nav_host",ICBCEncryptUtil.rc4(mNavHost,""));
		mSharedPreferenceUtil.writeStringValue("system_nav_port",ICBCEncryptUtil.rc4(Integer.toString(mNavPort),""));
		mSharedPreferenceUtil.writeLongValue("system_nav_get_time",mNavGetTime);
		mSharedPreferenceUtil.writeStringValue("system_cfs_host",mCFSHost);
		mSharedPreferenceUtil.writeIntValue("system_cfs_port",mCFSPort);
	}

	public synchronized void updateAppVersion(int versionIndex,String url) {
		mUpdateVersionIndex = versionIndex;
		mUpdateUrl = url;
		mSharedPreferenceUtil.writeStringValue("system_update_url",mUpdateUrl);
		mSharedPreferenceUtil.writeIntValue("system_update_index",mUpdateVersionIndex);
	}
	
	/**
	 * Writes at once; the domain is stored through rc4 and the SNS link as plain text.
	 */
	public void setDomain(String domain) {
		mDomain = domain;
		mSharedPreferenceUtil.writeStringValue("account_domain",ICBCEncryptUtil.rc4(mDomain,""));
	}
	
	public void setSnsLink(String snsLink) {
		mSnsLink = snsLink;
		mSharedPreferenceUtil.writeStringValue("account_snslink",mSnsLink);
	}
	
	/**
	 * Copies the user's fields and persists most of them at once without a full saveData; mEmail
	 * is set only in memory, and the current mLogonCis is written although the user does not
	 * supply it.
	 */
	public synchronized void saveAccount(User userInfo) {
		mAccountID = userInfo.getUserId();
		mMobileNum = userInfo.getPhoneNum();
		// A user without a password keeps the previously saved one, stored as hex.
		if (null != userInfo.getPassword()) {
			mPassword = LocalStringUtils.toHex(userInfo.getPassword());
		}
		mPendingName = userInfo.getName();
		mEmail = userInfo.getEmail();
		mICBCUserid=userInfo.getICBCUserID();
		ICBCloginUserName=userInfo.getICBCloginUserName();
		ICBCloginUserType=userInfo.getUserType();
		try{
			mSharedPreferenceUtil.writeStringValue("account_id", ICBCEncryptUtil.rc4(Long.toString(mAccountID),""));
			mSharedPreferenceUtil.writeStringValue("account_mobile_number", ICBCEncryptUtil.rc4(Long.toString(mMobileNum),""));	
		}catch (Exception e) {
			flag="1";
		}
		mSharedPreferenceUtil.writeStringValue("account_password", mPassword);
		mSharedPreferenceUtil.writeStringValue("account_icbcuserid",ICBCEncryptUtil.rc4(mICBCUserid,""));
		mSharedPreferenceUtil.writeStringValue("account_icbc_logon_username",ICBCEncryptUtil.rc4(ICBCloginUserName,""));
		mSharedPreferenceUtil.writeStringValue("account_icbc_logon_usertype",ICBCEncryptUtil.rc4(ICBCloginUserType,""));
		mSharedPreferenceUtil.writeStringValue("account_pending_name", mPendingName);
		mSharedPreferenceUtil.writeStringValue("account_icbc_logon_cisno",ICBCEncryptUtil.rc4(mLogonCis,""));
	}

	/**
	 * Resets the account fields to their defaults; the logon user name and type are left as they
	 * are.
	 */
	public synchronized void clearAccount() {
		mAccountID = DEFAULT_ACCOUNT_VALUE;
		mMobileNum = DEFAULT_MOBILE_NUMBER;
		mPassword = DEFAULT_PASSWORD_VALUE;
		mCredentialExpire = DEFAULT_CREDENTIAL_EXPIRE_VALUE;
		mPendingName = DEFAULT_PENDING_NAME;
		mEmail = DEFAULT_EMAIL_NAME;
		mICBCUserid = DEFAULT_NAME;

		mLogonCis = DEFAULT_NAME;
		// saveData rewrites every key, not only the account ones, so unsaved changes to other
		// fields are persisted too.
		saveData();
	}

	/**
	 * Rebuilds a User from the saved fields; the hex password is decoded back to bytes, and that
	 * same array goes to both the constructor and setPassword.
	 */
	public synchronized User createCinUserInfo() {
		byte[] password = LocalStringUtils.hexToBytes(mPassword);
		User userInfo = new User(mAccountID, password, null);
		userInfo.setName(mPendingName);
		userInfo.setPhoneNum(mMobileNum);
		userInfo.setEmail(mEmail);
		userInfo.setPassword(password);
		userInfo.setICBCUserID(mICBCUserid);
		return userInfo;
	}

	/**
	 * True if the host is empty, the port is 0, or TimeUtils reports that the get time is not on
	 * today's date; for example host set, port 8020, fetched yesterday gives true, and fetched
	 * earlier today gives false.
	 */
	public boolean isNavExpire() {
		if (LocalStringUtils.isEmpty(mNavHost)   
				|| 0 == mNavPort
				|| !TimeUtils.isInTheSameDay(mNavGetTime, System.currentTimeMillis())
				) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Like isNavExpire without the date test, so an address fetched yesterday is not empty.
	 */
	public boolean isNavEmpty() {
		if (LocalStringUtils.isEmpty(mNavHost) || 0 == mNavPort) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares the stored user id with the Constants_Params user id constant.
	 */
	public boolean hasRegistered() {
		return mICBCUserid.equals(Constants_Params.selfICBCUserid);
	}

	public boolean isExit() {
		return mIsExit;
	}
	
	/**
	 * Writes at once under system_exit_state; clearData sets it back to false.
	 */
	public void saveExit(boolean isExit) {
		mIsExit = isExit;
		mSharedPreferenceUtil.writeBooleanValue("system_exit_state", mIsExit);
	}

	/**
	 * Splits on ":" and uses the first two parts, so "host:8020" gives host "host" and port 8020;
	 * with no colon, addrs[1] throws ArrayIndexOutOfBoundsException, and a non-numeric port throws
	 * NumberFormatException, both before anything is stored.
	 */
	public void setConnectAddr(String addr) {
		String[] addrs = addr.split(":");
		mNavHost = addrs[0];
		mNavPort = Integer.valueOf(addrs[1]);
		mSharedPreferenceUtil.writeStringValue("system_nav_host",ICBCEncryptUtil.rc4(mNavHost,""));
		mSharedPreferenceUtil.writeStringValue("system_nav_port",ICBCEncryptUtil.rc4(Integer.toString(mNavPort),""));
	}

	public void setContactVersion(long version) {
		mContactVersion = version;
		mSharedPreferenceUtil.writeLongValue("contact_version",mContactVersion);
	}
	
	public void saveDisplayGuideFlag(boolean flag) {
		user_guide_diplay_flag = flag;
		mSharedPreferenceUtil.writeBooleanValue("user_guide_diplay_flag",user_guide_diplay_flag);
	}

	/**
	 * Reads the stored password, runs it through rc4, and writes the result to both the field and
	 * storage; loadData calls it when the stored text is not hex.
	 */
	public void savePassword() {
		mPassword = ICBCEncryptUtil.rc4(mSharedPreferenceUtil.getStringValue("account_password", DEFAULT_PASSWORD_VALUE),"");
		mSharedPreferenceUtil.writeStringValue("account_password", mPassword);
	}
	
	/**
	 * The IM server URL lives only in storage, as plain text under its own key, and no field
	 * mirrors it; the getter returns "" when it is unset.
	 */
	public void saveIMServerUrl(String inUrl){
		mSharedPreferenceUtil.writeStringValue("system_setting_im_url", inUrl);
	}
	
	public String getIMServerUrl(){
		String mNavPortsting = mSharedPreferenceUtil.getStringValue("system_setting_im_url", DEFAULT_NAME);
		return mNavPortsting;		
	}
	
	/**
	 * Strips one trailing ";", so "a;b;" becomes "a;b", while the stored string keeps the
	 * semicolon.
	 */
	public String getLogonOnTimeList(){
		logonOnTimeList = mSharedPreferenceUtil.getStringValue("logonOnTimeList", "");
		if(logonOnTimeList.endsWith(";")){
			logonOnTimeList = logonOnTimeList.substring(0, logonOnTimeList.length()-1) ; 
		}
		return logonOnTimeList;
	}
	
	public void setLogonOnTimeList(String logonOnTimeList){
		this.logonOnTimeList = logonOnTimeList;
		mSharedPreferenceUtil.writeStringValue("logonOnTimeList", logonOnTimeList);
	}
	
	/**
	 * Each getter re-reads storage, with the defaults "8000" and "60000" matching the field
	 * initializers.
	 */
	public String getLogonOnFreq(){
		logonOnFreq = mSharedPreferenceUtil.getStringValue("logonOnFreq", "8000");
		return logonOnFreq;
	}
	
	public void setLogonOnFreq(String logonOnFreq) {
		this.logonOnFreq = logonOnFreq;
		mSharedPreferenceUtil.writeStringValue("logonOnFreq", logonOnFreq);
	}
	
	public String getLogonOnLastTimeFreq(){
		logonOnLastTimeFreq = mSharedPreferenceUtil.getStringValue("logonOnLastTimeFreq", "60000");
		return logonOnLastTimeFreq;
	}
	
	public void setLogonOnLastTimeFreq(String logonOnLastTimeFreq) {
		this.logonOnLastTimeFreq = logonOnLastTimeFreq;
		mSharedPreferenceUtil.writeStringValue("logonOnLastTimeFreq", logonOnLastTimeFreq);
	}

}
