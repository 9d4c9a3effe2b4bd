/*
 * Holds a user's app preferences as public fields backed by a SharedPreferenceUtil store named by
 * the constructor's file name. loadData reads each key into its field, falling back to the
 * DEFAULT_ constants. saveData writes most fields back in one pass, while each saveX method
 * updates one field and writes just its key at once. The emoticon-shop values are handled
 * differently: they live in private fields that loadData never reads, and their getters re-read
 * the store on each call. Do-not-disturb values are clamped before storage, and a start beyond one
 * day is reduced to a millisecond offset within the day.
 */
package com.icbc.im.setting;

import android.content.Context;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.SharedPreferenceUtil;
import com.icbc.im.utils.lang.TimeUtils;

public class UserSetting extends BaseSetting {
    /**
     * Fallbacks passed to the store reads in loadData when a key has never been written.
     */
    public static final int DEFAULT_HISTORY_VERSION = 0;

    public static final int DEFAULT_CHAT_FONT_SIZE_INDEX = 1;
    /**
     * Index 1 is the fallback for both the main-activity tab and the chat font size.
     */
    public static final int DEFAULT_TAB_INDEX_IN_MAIN_ACTIVITY = 1;

    //默认单聊聊天背景
    public static final int DEFAULT_SINLE_CHAT_BG= MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "chat_activity_bg_repeat");

    //默认的聊天信息弹窗是否开启
    public static final boolean DEFAULT_MSG_POPWIN_SHOW = false;

    //默认震动提醒
    public static final boolean DEFAULT_SHAKE_REMIND = true;
    //默认声音提醒
    public static final boolean DEFAULT_VOICE_REMIND = true;
    //默认语音消息是否扬声器播放
    public static final boolean DEFAULT_VOICE_MSG_DISPLAY_LOUD_SPEAKER = false;
    //默认是否显示联系人姓
    public static final boolean DEFAULT_DISPLAY_INTERACT_SURNAME = true;

    //默认免打扰是否开启
    public static final boolean DEFAULT_IS_NOT_DISTURB_ENABLE = false;
    //免打扰的开始时间
    public static final long DEFAULT_DISTURB_FROM = 0;
    //免打扰的持续时长
    public static final long DEFAULT_DISTURB_DURATION = 8 * 3600 * 1000L;
    //默认最近一次上报广告时间
    public static final long DEFAULT_LAST_REPORT_AD_TIME = 0;

    //默认通讯录版本信息
    public static long DEFAULT_CONTACTBOOK_VERSION_VALUE = 0;
    //默认标识位，是否首次登录
    public static boolean DEFAULT_IS_FIRST_LOGIN = true;
    //默认的飞信版本信息
    public static long DEFAULT_FETION_VERSION = -1;

    /**
     * Fallbacks for the robot version, advertise version and logon image id keys, all 0 when
     * absent.
     */
    public static long DEFAULT_ROBOT_VERSION = 0;
    public static long DEFAULT_ADVERTISE_VERSION = 0;
    public static long DEFAULT_LOGON_IMAGE_ID = 0;
    public static String DEFAULT_UPDATE_PACKAGE_PATH = "";

    //象征用户是否打开过帮助界面，默认为false
    public static final boolean DEFAULT_HAS_SHOWN_HELP_ACTIVITY = false;
    public static final boolean DEFAULT_HAS_SHOW_MYCARD_HELP_VIEW = false;
    public static final boolean DEFAULT_HAS_SHOW_CONTACT_LIST_HELP_VIEW = false;
    public static final boolean DEFAULT_HAS_SHOW_CHAT_NAVI_HELP_VIEW = false;
    public static final boolean DEFAULT_HAS_SHOWN_FETION_CONTACT_LIST_LOADING = false;
    //chatNavi位置最近一次关闭时间
    public static final long DEFAULT_LAST_AD_POSITION_CHATNAVI_CLOSE_TIME = 0;
    //默认IS_GLOBAL_CHAT_BG_USE_FOR_ALL值为false；
    public static final boolean DEFAULT_IS_GLOBAL_CHAT_BG_USE_FOR_ALL = false;
    //默认ChatFooter最近输入模式
    public static final int DEFAULT_CHAT_FOOTER_LAST_INPUT_MODE = 0;

    //默认未解压内置表情包
    public static final boolean DEFAULT_HAS_INNER_EMOTION_PACKAGE = false;

    String mUserSettingFilePath;
    SharedPreferenceUtil mSharePreferenceUtil;

    public String mUpdatePackagePath;
    public long mLogonImageId;
    /**
     * A boxed Long, unlike the other version fields; loadData fills it by autoboxing the stored
     * long.
     */
    public Long mContactBookVersion;
    public boolean mIsFirstLogin;
    /**
     * Falls back to -1 when absent, while the robot and advertise versions fall back to 0.
     */
    public long mFeionVersion;
    public long mRobotVersion;
    public long mAdvertiseVersion;

    public boolean mHasShownHelpActivity;
    public boolean mHasShowMyCardHelpView;
    public boolean mHasShowContactListHelpView;
    public boolean mHasShowChatNaviHelpeView;
    public boolean mHasShownFetionContactListLoading;

    public int mTabIndexInMainActivity;
    public int mChatFontSizeIndex;

    /**
     * Kept as a string; loadData is the only method here that touches its key, and its fallback is
     * the decimal text of DEFAULT_SINLE_CHAT_BG.
     */
    public String mSingleChatBGPath;

    public boolean mMsgPopWinShow; //信息弹窗是否开启

    public boolean mVibrateRemind;// 震动提醒
    public boolean mVoiceRemind; // 声音提醒
    public boolean mVoiceMsgDisplayLoudSpeaker; // 语音消息音量模式是否是扬声器,默认false：语音消息音量模式是听筒
    public boolean mDisplayInteractSurname; // 联系人姓名是否显示姓

    public boolean mIsNotDisturbEnable; // 是否打开免打扰
    public long mDisturbFrom; // 免打扰开始时间（当天毫秒数）
    /**
     * Stored under the key disturb_to even though it holds a length, not an end time; its fallback
     * is 8 hours, 28,800,000 ms.
     */
    public long mDuration; // 免打扰时长

    public int mDefaultHistoryVersion;

    /**
     * Written only by saveLastReportAdTime; saveData leaves its key alone.
     */
    public long mLastReportAdTime;
    // chatNavi位置最近一次关闭时间
    public long mLastAdPoitionChatNaviCloseTime;
    // 默认的mChatActivity背景主题ID
    public long mGlobalChatBgThemeId;
    public boolean mIsGlobalChatBgUseForAll;
    // emotShop最近一次进入时间
    private long mLastVisitEmoticonShopTime;
    // 贴图商店的列表版本号
    private long mEmoticonShopListVersion;
    // 贴图商店是否是新发布
    private boolean mIsNewEmoticonShop;
    //贴图商店是否响应more字段
    private boolean mEmoticonShopResponeMore;

    //chat_footer 最近一次输入模式
    public int mChatFooterLastInputMode;

    public boolean mHasInnerEmotionPackage;

    /**
     * Only builds the store wrapper; the fields keep Java defaults (0, false, null) until loadData
     * runs, so loadData must be called before the fields are read.
     */
    public UserSetting(Context ctx, String fileName) {
        mUserSettingFilePath = fileName;
        mSharePreferenceUtil = new SharedPreferenceUtil(ctx, mUserSettingFilePath);
    }

    @Override
    public void loadData() {
        // Each read passes its DEFAULT_ constant, so a key never written yields the default; the
        // key strings must match those in saveData and the saveX methods exactly.
        mUpdatePackagePath = mSharePreferenceUtil.getStringValue("update_package_path" , DEFAULT_UPDATE_PACKAGE_PATH);
        mLogonImageId = mSharePreferenceUtil.getLongValue("logon_image_id" , DEFAULT_LOGON_IMAGE_ID);
        mContactBookVersion = mSharePreferenceUtil.getLongValue("account_contactbook_version" , DEFAULT_CONTACTBOOK_VERSION_VALUE);
        // The fallback is true, so a store with no is_first_login key reads as a first login.
        mIsFirstLogin = mSharePreferenceUtil.getBooleanValue("is_first_login" , DEFAULT_IS_FIRST_LOGIN);
        mFeionVersion = mSharePreferenceUtil.getLongValue("fetion_version" , DEFAULT_FETION_VERSION);
        mRobotVersion = mSharePreferenceUtil.getLongValue("user_robot_version" , DEFAULT_ROBOT_VERSION);
        mAdvertiseVersion = mSharePreferenceUtil.getLongValue("user_advertise_version" , DEFAULT_ADVERTISE_VERSION);
        mHasShownHelpActivity = mSharePreferenceUtil.getBooleanValue("user_has_shown_helpactivty_flag" , DEFAULT_HAS_SHOWN_HELP_ACTIVITY);
        mHasShowContactListHelpView = mSharePreferenceUtil.getBooleanValue("user_has_show_contact_list_help_view" , DEFAULT_HAS_SHOW_CONTACT_LIST_HELP_VIEW);
        mHasShowChatNaviHelpeView = mSharePreferenceUtil.getBooleanValue("user_has_show_chat_navi_help_view" , DEFAULT_HAS_SHOW_CHAT_NAVI_HELP_VIEW);
        mHasShowMyCardHelpView = mSharePreferenceUtil.getBooleanValue("user_has_show_mycard_help_view" , DEFAULT_HAS_SHOW_MYCARD_HELP_VIEW);
        mHasShownFetionContactListLoading = mSharePreferenceUtil.getBooleanValue("user_has_shown_fetion_contactlist_loading_flag" , DEFAULT_HAS_SHOWN_FETION_CONTACT_LIST_LOADING);
        mLastAdPoitionChatNaviCloseTime = mSharePreferenceUtil.getLongValue("last_ad_position_chatnavi_close_time" , DEFAULT_LAST_AD_POSITION_CHATNAVI_CLOSE_TIME);
        mLastReportAdTime = mSharePreferenceUtil.getLongValue("last_report_ad_time", DEFAULT_LAST_REPORT_AD_TIME);
        mTabIndexInMainActivity = mSharePreferenceUtil.getIntValue("user_tab_index_in_main_activity" , DEFAULT_TAB_INDEX_IN_MAIN_ACTIVITY);
        mChatFontSizeIndex = mSharePreferenceUtil.getIntValue("user_chat_font_size_index" , DEFAULT_CHAT_FONT_SIZE_INDEX);
        mChatFooterLastInputMode = mSharePreferenceUtil.getIntValue("user_chat_footer_last_input_mode", DEFAULT_CHAT_FOOTER_LAST_INPUT_MODE);
        // DEFAULT_SINLE_CHAT_BG is a drawable id looked up by name through IMApp's application
        // context when the class is initialised; here it is turned into its decimal string, so a
        // never-set background reads as a number string rather than a file path.
        mSingleChatBGPath = mSharePreferenceUtil.getStringValue("user_single_chat_bg", String.valueOf(DEFAULT_SINLE_CHAT_BG));

        mMsgPopWinShow = mSharePreferenceUtil.getBooleanValue("msg_popwin_show" , DEFAULT_MSG_POPWIN_SHOW);
        mVibrateRemind = mSharePreferenceUtil.getBooleanValue("shake_remind" , DEFAULT_SHAKE_REMIND);
        mVoiceRemind = mSharePreferenceUtil.getBooleanValue("voice_remind" , DEFAULT_VOICE_REMIND);
        mVoiceMsgDisplayLoudSpeaker = mSharePreferenceUtil.getBooleanValue("voice_msg_display_load_speaker" ,
                DEFAULT_VOICE_MSG_DISPLAY_LOUD_SPEAKER);
        mDisplayInteractSurname = mSharePreferenceUtil.getBooleanValue("display_interact_surname" ,
                DEFAULT_DISPLAY_INTERACT_SURNAME);

        mIsNotDisturbEnable = mSharePreferenceUtil.getBooleanValue("is_disturb_enable" , DEFAULT_IS_NOT_DISTURB_ENABLE);
        mDisturbFrom = mSharePreferenceUtil.getLongValue("disturb_from" , DEFAULT_DISTURB_FROM);
        // Reads the duration from disturb_to, the same key that saveNotDisturbDuration and
        // resetNotDisturbDuration write.
        mDuration = mSharePreferenceUtil.getLongValue("disturb_to" , DEFAULT_DISTURB_DURATION);

        mDefaultHistoryVersion = mSharePreferenceUtil.getIntValue("history_version" , DEFAULT_HISTORY_VERSION);
        // The theme id falls back to the literal -1L rather than a DEFAULT_ constant, so a missing
        // key reads as -1.
        mGlobalChatBgThemeId = mSharePreferenceUtil.getLongValue("global_chat_bg_theme_id" , -1L);
        mIsGlobalChatBgUseForAll = mSharePreferenceUtil.getBooleanValue("is_global_chat_bg_use_for_all" , DEFAULT_IS_GLOBAL_CHAT_BG_USE_FOR_ALL);

        mHasInnerEmotionPackage = mSharePreferenceUtil.getBooleanValue("has_inner_emotion_package" , DEFAULT_HAS_INNER_EMOTION_PACKAGE);
    }

    @Override
    public void saveData() {
        // Writes every key loadData reads except three do-not-disturb keys, the last report-ad
        // time and the single-chat background path. The disturb keys and report time change only
        // through their own save methods, and no method here writes the background path.
        mSharePreferenceUtil.writeStringValue("update_package_path" , mUpdatePackagePath);
        mSharePreferenceUtil.writeLongValue("logon_image_id" , mLogonImageId);
        mSharePreferenceUtil.writeLongValue("account_contactbook_version" , mContactBookVersion);
        mSharePreferenceUtil.writeBooleanValue("is_first_login" , mIsFirstLogin);
        mSharePreferenceUtil.writeLongValue("fetion_version" , mFeionVersion);
        mSharePreferenceUtil.writeLongValue("user_robot_version" , mRobotVersion);
        mSharePreferenceUtil.writeLongValue("user_advertise_version" , mAdvertiseVersion);
        mSharePreferenceUtil.writeBooleanValue("user_has_shown_fetion_contactlist_loading_flag" , mHasShownFetionContactListLoading);
        mSharePreferenceUtil.writeBooleanValue("user_has_show_contact_list_help_view" , mHasShowContactListHelpView);
        mSharePreferenceUtil.writeBooleanValue("user_has_show_chat_navi_help_view" , mHasShowChatNaviHelpeView);
        mSharePreferenceUtil.writeBooleanValue("user_has_show_mycard_help_view" , mHasShowMyCardHelpView);
        mSharePreferenceUtil.writeBooleanValue("user_has_shown_helpactivty_flag" , mHasShownHelpActivity);
        mSharePreferenceUtil.writeLongValue("last_ad_position_chatnavi_close_time" , mLastAdPoitionChatNaviCloseTime);
        mSharePreferenceUtil.writeIntValue("user_tab_index_in_main_activity" , mTabIndexInMainActivity);
        mSharePreferenceUtil.writeIntValue("user_chat_font_size_index" , mChatFontSizeIndex);

        mSharePreferenceUtil.writeBooleanValue("msg_popwin_show" , mMsgPopWinShow);
        mSharePreferenceUtil.writeBooleanValue("shake_remind" , mVibrateRemind);
        mSharePreferenceUtil.writeBooleanValue("voice_remind" , mVoiceRemind);
        mSharePreferenceUtil.writeBooleanValue("voice_msg_display_load_speaker" , mVoiceMsgDisplayLoudSpeaker);
        mSharePreferenceUtil.writeBooleanValue("display_interact_surname" , mDisplayInteractSurname);

        mSharePreferenceUtil.writeIntValue("history_version" , mDefaultHistoryVersion);

        mSharePreferenceUtil.writeLongValue("global_chat_bg_theme_id" , mGlobalChatBgThemeId);
        mSharePreferenceUtil.writeBooleanValue("is_global_chat_bg_use_for_all" , mIsGlobalChatBgUseForAll);
        mSharePreferenceUtil.writeIntValue("user_chat_footer_last_input_mode" , mChatFooterLastInputMode);

        mSharePreferenceUtil.writeBooleanValue("has_inner_emotion_package" , mHasInnerEmotionPackage);
    }

    /**
     * Each saveX method below sets one field and writes only its key, so a single change persists
     * immediately without a full saveData.
     */
    public void saveUpdatePkgPath(String updatePkgPath) {
        mUpdatePackagePath = updatePkgPath;
        mSharePreferenceUtil.writeStringValue("update_package_path" , mUpdatePackagePath);
    }

    public void saveLogonImageId(long logonImageId) {
        mLogonImageId = logonImageId;
        mSharePreferenceUtil.writeLongValue("logon_image_id" , mLogonImageId);
    }

    public void saveIsFirstLogin(boolean isFirstLogin) {
        mIsFirstLogin = isFirstLogin;
        mSharePreferenceUtil.writeBooleanValue("is_first_login" , mIsFirstLogin);
    }

    public void saveFetionVersion(long fetionVersion) {
        mFeionVersion = fetionVersion;
        mSharePreferenceUtil.writeLongValue("fetion_version" , mFeionVersion);
    }

    public void saveRobotVersion(long robotVersion) {
        mRobotVersion = robotVersion;
        mSharePreferenceUtil.writeLongValue("user_robot_version" , mRobotVersion);
    }

    public void saveHasShownHelpActivityFlag(boolean hasShowHelpActivity) {
        mHasShownHelpActivity = hasShowHelpActivity;
        mSharePreferenceUtil.writeBooleanValue("user_has_shown_helpactivty_flag" , mHasShownHelpActivity);
    }

    public void saveHasShownContactListHelpViewFlag(boolean hasShown) {
        mHasShowContactListHelpView = hasShown;
        mSharePreferenceUtil.writeBooleanValue("user_has_show_contact_list_help_view" , mHasShowContactListHelpView);
    }

    public void saveHasShownChatNaviHelpViewFlag(boolean hasShown) {
        mHasShowChatNaviHelpeView = hasShown;
        mSharePreferenceUtil.writeBooleanValue("user_has_show_chat_navi_help_view" , mHasShowChatNaviHelpeView);
    }

    public void saveHasShownMyCardHelpViewFlag(boolean hasShown) {
        mHasShowMyCardHelpView = hasShown;
        mSharePreferenceUtil.writeBooleanValue("user_has_show_mycard_help_view" , mHasShowMyCardHelpView);
    }

    public void saveHasShownFetionContactListLoadingFlag(boolean hasShown) {
        mHasShownFetionContactListLoading = hasShown;
        mSharePreferenceUtil.writeBooleanValue("user_has_shown_fetion_contactlist_loading_flag" , mHasShownFetionContactListLoading);
    }

    public void saveTabIndexInMainActivity(int index) {
        mTabIndexInMainActivity = index;
        mSharePreferenceUtil.writeIntValue("user_tab_index_in_main_activity" , mTabIndexInMainActivity);
    }

    public void saveMsgPopWinShow(boolean isShow) {
        mMsgPopWinShow = isShow;
        mSharePreferenceUtil.writeBooleanValue("msg_popwin_show" , mMsgPopWinShow);
    }

    public void savemVibrateRemind(boolean isShake) {
        mVibrateRemind = isShake;
        mSharePreferenceUtil.writeBooleanValue("shake_remind" , mVibrateRemind);
    }

    public void saveVoiceRemind(boolean isRemind) {
        mVoiceRemind = isRemind;
        mSharePreferenceUtil.writeBooleanValue("voice_remind" , mVoiceRemind);
    }

    public void saveVoiceMsgDisplayLoudSpeaker(boolean isDisplay) {
        mVoiceMsgDisplayLoudSpeaker = isDisplay;
        mSharePreferenceUtil.writeBooleanValue("voice_msg_display_load_speaker" , mVoiceMsgDisplayLoudSpeaker);
    }

    public void saveDisplayInteractSurname(boolean isDisplay) {
        mDisplayInteractSurname = isDisplay;
        mSharePreferenceUtil.writeBooleanValue("display_interact_surname" , mDisplayInteractSurname);
    }

    public void saveIsNotDisturbEnable(boolean enable){
        mIsNotDisturbEnable = enable;
        mSharePreferenceUtil.writeBooleanValue("is_disturb_enable" , mIsNotDisturbEnable);
    }

    /**
     * Clamps before storing: a negative start becomes 0 and a negative duration becomes 8 hours
     * (28,800,000 ms). A start above 86,400,000 ms, one day, is treated as a full timestamp and
     * reduced by TimeUtils.getMiliSecondOfDay. For example, (-5, -1) stores 0 and 28,800,000, and
     * a start of exactly 86,400,000 passes unchanged because the test is strictly greater.
     */
    public void saveNotDisturbDuration(long from , long duration) {
        if (from < 0) {
            from = 0;
        }
        if (duration < 0) {
            duration = 8 * 3600 * 1000;// 默认时长8小时
        }
        // 超过一天的时间戳换算为当天的毫秒数
        if (from > 24 * 3600 * 1000) {
            from = TimeUtils.getMiliSecondOfDay(from);
        }
        mDisturbFrom = from;
        mDuration = duration;
        // The normalised values are written, so memory and store hold the same numbers.
        mSharePreferenceUtil.writeLongValue("disturb_from" , mDisturbFrom);
        mSharePreferenceUtil.writeLongValue("disturb_to" , mDuration);
    }

	/*
	 * 保存免打扰信息设置，参数为负时关闭免打扰
	 */
    public void saveLogonDistubData(long from , long duration) {
        // Both values must be non-negative to enable. If either is negative, only the flag is
        // cleared and the stored start and duration stay as they were; for example, (3600000, -1)
        // disables without touching disturb_from or disturb_to.
        if (from >= 0 && duration >= 0) {
            saveIsNotDisturbEnable(true);
            saveNotDisturbDuration(from, duration);
        } else {
            saveIsNotDisturbEnable(false);
        }
    }

    /**
     * 恢复默认的免打扰起始时间和时长
     */
    public void resetNotDisturbDuration() {
        // Restores start 0 and duration 8 hours but leaves the enable flag as it is.
        mDisturbFrom = DEFAULT_DISTURB_FROM;
        mDuration = DEFAULT_DISTURB_DURATION;
        mSharePreferenceUtil.writeLongValue("disturb_from" , mDisturbFrom);
        mSharePreferenceUtil.writeLongValue("disturb_to" , mDuration);
    }

    public void saveHistoryVersion(int historyVersion) {
        mDefaultHistoryVersion = historyVersion;
        mSharePreferenceUtil.writeIntValue("history_version" , mDefaultHistoryVersion);
    }

    public void saveAdvertiseVersion(long version) {
        mAdvertiseVersion = version;
        mSharePreferenceUtil.writeLongValue("user_advertise_version" , mAdvertiseVersion);
    }

    public void saveLastReportAdTime(long times){
        mLastReportAdTime = times;
        mSharePreferenceUtil.writeLongValue("last_report_ad_time" , mLastReportAdTime);
    }

    public void saveLastAdPoitionChatNaviCloseTime(long closeTime) {
        mLastAdPoitionChatNaviCloseTime = closeTime;
        mSharePreferenceUtil.writeLongValue("last_ad_position_chatnavi_close_time" , mLastAdPoitionChatNaviCloseTime);
    }

    public void saveGlobalChatBgThemeId(long themeId){
        mGlobalChatBgThemeId = themeId;
        mSharePreferenceUtil.writeLongValue("global_chat_bg_theme_id" , mGlobalChatBgThemeId);
    }

    public void saveIsGlobalChatBgUseForAll(boolean isUse){
        mIsGlobalChatBgUseForAll = isUse;
        mSharePreferenceUtil.writeBooleanValue("is_global_chat_bg_use_for_all" , mIsGlobalChatBgUseForAll);
    }

    public void saveLastVisitEmoticonShopTime(long times){
        mLastVisitEmoticonShopTime = times;
        mSharePreferenceUtil.writeLongValue("last_visit_emoticon_shop_time" , mLastVisitEmoticonShopTime);
    }

    /**
     * Reads the store directly with fallback 0 and does not refresh mLastVisitEmoticonShopTime.
     */
    public long getLastVisitEmoticonShopTime(){
        return mSharePreferenceUtil.getLongValue("last_visit_emoticon_shop_time" , 0L);
    }

    public void saveEmoticonShopListVersion(long listVersion){
        mEmoticonShopListVersion = listVersion;
        // Writes the parameter rather than the field; both hold the same value at this point.
        mSharePreferenceUtil.writeLongValue("list_version_emoticon_shop" , listVersion);
    }

    public long getListVersionEmoticonShop(){
        // Refreshes the private field from the store on each call; an absent key yields -1,
        // distinct from a version stored as 0.
        mEmoticonShopListVersion = mSharePreferenceUtil.getLongValue("list_version_emoticon_shop" , -1L);
        return mEmoticonShopListVersion;
    }

    public void saveIsNewEmoticonShop(boolean isNew){
        mIsNewEmoticonShop = isNew;
        mSharePreferenceUtil.writeBooleanValue("is_new_emoticon_shop" , mIsNewEmoticonShop);
    }

    public boolean getEmoticonShopNewState(){
        // Re-reads the store with fallback false and caches the result in the private field, which
        // no other method reads.
        mIsNewEmoticonShop = mSharePreferenceUtil.getBooleanValue("is_new_emoticon_shop" , false);
        return mIsNewEmoticonShop;
    }

    public void saveHasMoreEmoticonItem(boolean hasMore){
        mEmoticonShopResponeMore = hasMore;
        mSharePreferenceUtil.writeBooleanValue("has_more_emoticon_item" , hasMore);
    }

    public boolean getEmoticonItemMoreState(){
        // Like getEmoticonShopNewState: it re-reads has_more_emoticon_item with fallback false and
        // caches the result.
        mEmoticonShopResponeMore = mSharePreferenceUtil.getBooleanValue("has_more_emoticon_item" , false);
        return mEmoticonShopResponeMore;
    }

    public void saveChatFooterLastInputMode(int val){
        mChatFooterLastInputMode = val;
        mSharePreferenceUtil.writeIntValue("user_chat_footer_last_input_mode" , mChatFooterLastInputMode);
    }

    public void saveHasInnerEmotionPkg(boolean bool){
        mHasInnerEmotionPackage = bool;
        mSharePreferenceUtil.writeBooleanValue("has_inner_emotion_package" , mHasInnerEmotionPackage);
    }
}
