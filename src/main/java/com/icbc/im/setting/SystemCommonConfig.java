/*
 * Keeps a set of app download URLs and upgrade flags in memory and mirrors them to a
 * SharedPreferences-backed store named by the path given to the constructor. initData fills the
 * fields from the PRIVATE node of a server JSON reply, stamps the download time and persists them.
 * loadData restores them from the store, saveData writes them all back, and clearData resets them
 * to defaults and persists. These four methods are synchronized on the instance, so they don't
 * interleave. Private helpers parse three start/end work-time pairs and insert each one as a
 * SystemParam row through SystemParamDAO.
 */
package com.icbc.im.setting;

import android.content.Context;

import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.datastruct.SystemParam;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.utils.android.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemCommonConfig extends BaseSetting{
    // 以下为存储使用的字段名称
    public static final String              SYSTEMCOMMONCONFIG_REFRESHTIME  = "refreshtime";
    /**
     * This is the storage key only; initData reads the same value from the JSON under the literal
     * "WAPAndroidUrl".
     */
    public static final String              SYSTEMCOMMONCONFIG_WAPANDROIDURL   = "WAPANDROIDURL";
    // IM安卓版下载地址
    public static final String              SYSTEMCOMMONCONFIG_IMANDROIDURL = "IMAndroidUrl";
    // IM管理安卓版下载地址
    public static final String              SYSTEMCOMMONCONFIG_IMMGRANDROIDURL = "IMMgrDownloadUrl";
    // 是否升级标识
    public static final String SYSTEMCOMMONCONFIG_UPDATEFLAG = "UpdateFlag";
    // 主要版本号
    public static final String SYSTEMCOMMONCONFIG_MAINVERSIONNO = "MainVersionNo";
    // 主要版本升级标识
    public static final String SYSTEMCOMMONCONFIG_MAINVERSIONFLAG = "MainVersionFlag";



    /**
     * loadData returns this when the key is absent, and clearData writes it back.
     */
    public static long                     DEFAULT_LONG_VALUE              = 0;
    public static String                     DEFAULT_STRING_VALUE          = "";
    private                 SharedPreferenceUtil             mSharedPreferenceUtil;
    private String mSystemCommonConfigPath;
    /**
     * Milliseconds since the epoch of the last parse that passed; 0 means none yet or a failed
     * parse.
     */
    public long                            mLastDownloadTime;
    public String                             WAPAndroidUrl;
    public String                             IMAndroidUrl;
    public String IMMgrDownloadUrl;
    public String UpdateFlag;
    public String MainVersionNo;
    public String MainVersionFlag;
    /**
     * Only ever set to true, at the start of initData and before parsing, so it stays true even
     * when parsing then fails.
     */
    public boolean                            recentDownLoadSuccessFlag       = false;
    
    public SystemCommonConfig(Context context,
                              String inFilePath) {
        mSystemCommonConfigPath = inFilePath;
        // Each path opens its own store, so instances built with different paths keep separate
        // values.
        mSharedPreferenceUtil = new SharedPreferenceUtil(context, mSystemCommonConfigPath);
        
    }
    // 根据从网络加载的数据初始化内存
    public synchronized void initData(HttpRespEntity result) {
        // Flag and timestamp are set before parsing. On a JSONException the timestamp drops back
        // to 0, but any fields already assigned keep their new values in memory and are not saved.
        recentDownLoadSuccessFlag = true;
        mLastDownloadTime = System.currentTimeMillis();

        // The key is matched exactly as spelled here.
        String retJsonString = result.getStringValue("RETUAN_JSON_STRING");
        JSONObject jsonData = null;
        
        try {
            jsonData = new JSONObject(retJsonString);
            // Throws JSONException if PRIVATE is missing or not an object; the catch below handles
            // it.
            JSONObject privateJsonData = jsonData.getJSONObject("PRIVATE");
            // 报文必须包含Record数组，否则视为解析失败
            privateJsonData.getJSONArray("Record");
            // wap安卓版下载地址
            WAPAndroidUrl = privateJsonData.getString("WAPAndroidUrl");
            // IM安卓版下载地址
            IMAndroidUrl = privateJsonData.getString(SYSTEMCOMMONCONFIG_IMANDROIDURL);
            // IM管理下载地址
            IMMgrDownloadUrl = privateJsonData.getString(SYSTEMCOMMONCONFIG_IMMGRANDROIDURL);
            // 是否存在版本升级标识
            UpdateFlag = privateJsonData.getString(SYSTEMCOMMONCONFIG_UPDATEFLAG);
            // 主要新版本号
            MainVersionNo = privateJsonData.getString(SYSTEMCOMMONCONFIG_MAINVERSIONNO);
            // 主要版本升级标识
            MainVersionFlag = privateJsonData.getString(SYSTEMCOMMONCONFIG_MAINVERSIONFLAG);

            // This runs only after every key has been read. For example, if MainVersionNo is
            // absent, WAPAndroidUrl through UpdateFlag change in memory, nothing is written, and
            // mLastDownloadTime becomes 0.
            this.saveData();
        } catch (JSONException e) {
            // The store keeps whatever was last saved; only the in-memory time is reset.
            mLastDownloadTime = 0;
        }
    }
    
    /**
     * 从内部存储器读取数据
     */
    @Override
    public synchronized void loadData() {
        // Each key that was never written falls back to 0 or the empty default.
        mLastDownloadTime = mSharedPreferenceUtil.getLongValue(SYSTEMCOMMONCONFIG_REFRESHTIME, DEFAULT_LONG_VALUE);
        WAPAndroidUrl = mSharedPreferenceUtil.getStringValue(SYSTEMCOMMONCONFIG_WAPANDROIDURL, DEFAULT_STRING_VALUE);
        IMAndroidUrl = mSharedPreferenceUtil.getStringValue(SYSTEMCOMMONCONFIG_IMANDROIDURL, DEFAULT_STRING_VALUE);
        IMMgrDownloadUrl = mSharedPreferenceUtil.getStringValue(SYSTEMCOMMONCONFIG_IMMGRANDROIDURL, DEFAULT_STRING_VALUE);
        UpdateFlag = mSharedPreferenceUtil.getStringValue(SYSTEMCOMMONCONFIG_UPDATEFLAG, DEFAULT_STRING_VALUE);
        MainVersionNo = mSharedPreferenceUtil.getStringValue(SYSTEMCOMMONCONFIG_MAINVERSIONNO, DEFAULT_STRING_VALUE);
        MainVersionFlag = mSharedPreferenceUtil.getStringValue(SYSTEMCOMMONCONFIG_MAINVERSIONFLAG, DEFAULT_STRING_VALUE);
    }

    @Override
    public synchronized void saveData() {
        // All seven values are written on every call, including the refresh time.
        mSharedPreferenceUtil.writeLongValue(SYSTEMCOMMONCONFIG_REFRESHTIME,
                                             mLastDownloadTime);
        mSharedPreferenceUtil.writeStringValue(SYSTEMCOMMONCONFIG_WAPANDROIDURL, WAPAndroidUrl);
        mSharedPreferenceUtil.writeStringValue(SYSTEMCOMMONCONFIG_IMANDROIDURL, IMAndroidUrl);
        mSharedPreferenceUtil.writeStringValue(SYSTEMCOMMONCONFIG_IMMGRANDROIDURL, IMMgrDownloadUrl);
        mSharedPreferenceUtil.writeStringValue(SYSTEMCOMMONCONFIG_UPDATEFLAG, UpdateFlag);
        mSharedPreferenceUtil.writeStringValue(SYSTEMCOMMONCONFIG_MAINVERSIONNO, MainVersionNo);
        mSharedPreferenceUtil.writeStringValue(SYSTEMCOMMONCONFIG_MAINVERSIONFLAG, MainVersionFlag);
    }

    /**
     * Resets and persists, so the stored values are overwritten too; recentDownLoadSuccessFlag is
     * left as it is.
     */
    public synchronized void clearData() {
        WAPAndroidUrl = DEFAULT_STRING_VALUE;
        mLastDownloadTime = DEFAULT_LONG_VALUE;
        IMAndroidUrl = DEFAULT_STRING_VALUE;
        IMMgrDownloadUrl = DEFAULT_STRING_VALUE;
        UpdateFlag = DEFAULT_STRING_VALUE;
        MainVersionNo = DEFAULT_STRING_VALUE;
        MainVersionFlag = DEFAULT_STRING_VALUE;
        saveData();
    }
    
    /**
     * 解析管理机工作时间
     * @param jsonData 报文PRIVATE节点
     */
    private void getManagerWorkTime(JSONObject jsonData) {
        // All six keys must be present. A missing key throws before any insert, so either nothing
        // or all six rows are saved.
        try {
            String startTime1 = jsonData.getString("StartTime_01");
            String startTime2 = jsonData.getString("StartTime_02");
            String startTime3 = jsonData.getString("StartTime_03");
            String endTime1 = jsonData.getString("EndTime_01");
            String endTime2 = jsonData.getString("EndTime_02");
            String endTime3 = jsonData.getString("EndTime_03");
            // All six rows share this big type and differ only by small type.
            String bigType = "MANAGEPARAM";
            // 保存到本地
            insertWorkTime(bigType, "STARTTIME_01", startTime1);
            insertWorkTime(bigType, "ENDTIME_01", endTime1);
            insertWorkTime(bigType, "STARTTIME_02", startTime2);
            insertWorkTime(bigType, "ENDTIME_02", endTime2);
            insertWorkTime(bigType, "STARTTIME_03", startTime3);
            insertWorkTime(bigType, "ENDTIME_03", endTime3);
        }catch (JSONException e) {
            e.printStackTrace();
        } 
    }
    
    /**
     * 保存到本地数据库
     * @param bigType
     * @param smallType
     * @param workTime
     */
    private void insertWorkTime(String bigType, String smallType, String workTime) {
        // A new SystemParam is built on each call and handed to the singleton DAO for insertion.
        SystemParam systemParam = new SystemParam();
        systemParam.setParam_big_type(bigType);
        systemParam.setParam_small_type(smallType);
        systemParam.setParam_value(workTime);
        SystemParamDAO.getInstance().insertSystemParam(systemParam);
        
    }
}
