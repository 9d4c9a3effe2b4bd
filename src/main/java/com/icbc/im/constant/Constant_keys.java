/*
 * Holds only compile-time constants: one long and many String literals that callers pass as lookup
 * keys. There are no methods and no mutable state, so each name maps to one fixed value, and
 * related keys are grouped by their name prefix. Java copies the value of a static final primitive
 * or String constant into every class that reads it, so editing a value here only takes effect in
 * callers once they are recompiled too.
 */
package com.icbc.im.constant;

/**
 * Every member is static, but the class still has the implicit public no-argument constructor, so
 * it can be instantiated; no instance is needed to read any field.
 */
public class Constant_keys {
	/**
	 * The literal is an int that is widened to long on assignment; it is well below the int
	 * maximum of 2147483647, so no L suffix is needed.
	 */
	public static final long ROBOTID_4_GET_RANDOM_KEY = 19999999;
	
	/**
	 * Keys are compared by their exact characters, so callers should refer to the constant rather
	 * than retype the string; a retyped copy silently reads a different entry on any one-letter
	 * mismatch.
	 */
	public static final String USER_SERVER_ADDRESSVERSION = "user_server_addressversion";
	
	/**
	 * Only the quoted value is matched at lookup time, so the Java name can be renamed freely.
	 * Editing the literal instead would stop any value already saved under "black_contact_verson"
	 * from being found.
	 */
	public static final String USER_BLACK_CONTACT_VERSION = "black_contact_verson";
	
	public static final String USER_CONTACT_VERSION = "contact_version";
	
	public static final String USER_GUIDE_DIPLAY_FLAG = "user_guide_diplay_flag";
	public static final String USER_FETCH_ICBCIM_COMPLETE = "user_fetch_icbcim_complete";
	// for last person
	public static final String LAST_VERSIOIN_PENDING_NAME = "PENDING_NAME";
	/**
	 * These values are bare upper-case words, while the account keys further down use lower-case
	 * "account_" values. A password, for example, sits under "USER_PASSWORD" here and under
	 * "account_password" below, so the two groups never overwrite each other.
	 */
	public static final String LAST_VERSIOIN_USER_NICKNAME = "USER_NICKNAME";
	public static final String LAST_VERSIOIN_USER_PASSWORD = "USER_PASSWORD";
	public static final String LAST_VERSIOIN_USER_UERID = "USER_UERID";
	public static final String LAST_VERSIOIN_USER_TOKEN = "USER_TOKEN";
	public static final String LAST_VERSIOIN_USER_PHONE = "USER_PHONE";
	public static final String LAST_VERSIOIN_USER_EMAIL = "USER_EMAIL";
	public static final String LAST_VERSIOIN_USER_NAME = "USER_NAME";

	/** 设置项：主页签索引 */
	public static final String USER_SETTINGS_TAB_INDEX_IN_MAINACTIVITY = "user_tab_index_in_main_activity";
	/** 设置项： 聊天字体大小*/
	public static final String USER_SETTINGS_CHAT_FONT_SIZE_INDEX = "user_chat_font_size_index";
	/** 设置项： 标题风格索引*/
	public static final String THEME_SETTINGS_TITLE_STYLE_INDEX = "THEME_TITLE_STYLE_INDEX";
	/** 设置项：单聊背景 */
	public static final String USER_SETTINGS_SINGLE_CHAT_BG = "user_single_chat_bg";
	/** 设置项：全局聊天背景主题 */
	public static final String USER_SETTINGS_GLOBAL_CHAT_BG_THEME_ID = "global_chat_bg_theme_id";
	/** 设置项：全局聊天背景是否应用于所有会话 */
	public static final String USER_SETTINGS_IS_GLOBAL_CHAT_BG_USE_FOR_ALL = "is_global_chat_bg_use_for_all";
	
	/**
	 * 语音消息的播放方式，True为免提模式（Loudspeaker Mode），False为听筒模式(Earpiece Mode)
	 */
	public static final String USER_SETTINGS_VOICE_MSG_DISPLAY_LOUD_SPEAKER = "voice_msg_display_load_speaker";

	/**
	 * 设置项： 是否已经首次启动
	 */
	public static final String USER_SETTINGS_IS_FIRST_LOGIN = "is_first_login";
	/** 设置项：聊天界面 Footer 上次选择的输入模式 */
	public static final String USER_SETTINGS_CHAT_FOOTER_LAST_INPUT_MODE = "user_chat_footer_last_input_mode";
	/**
	 * Each help or loading screen has its own key, so marking one as shown leaves the others
	 * untouched.
	 */
	public static final String USER_SETTINGS_HAS_SHOWN_MYCARD_HELP_VIEW = "user_has_show_mycard_help_view";
	public static final String USER_SETTINGS_HAS_SHOWN_HELPACTIVITY_FLAG = "user_has_shown_helpactivty_flag";
	public static final String USER_SETTINGS_HAS_SHOWN_FETION_CONTACTLIST_LOADING_FLAG = "user_has_shown_fetion_contactlist_loading_flag";
	public static final String USER_SETTINGS_HAS_SHOWN_CHAT_NAVI_HELP_VIEW = "user_has_show_chat_navi_help_view";
	public static final String USER_SETTINGS_HAS_SHOWN_CONTACT_LIST_HELP_VIEW = "user_has_show_contact_list_help_view";
	public static final String SETTING_PACKAGENAME = "system_package_name";

	/**
	 * The update index and update URL are separate keys, and nothing here ties them together; code
	 * that changes one must write the other itself.
	 */
	public static final String SYSTEM_SETTING_UPDATE_VERSION_INDEX = "system_update_index";
	public static final String SYSTEM_SETTING_UPDATE_URL = "system_update_url";

	/**
	 * "system_current_userid" is a different string from "account_id" below, so these two ids are
	 * stored and read independently.
	 */
	public static final String SYSTEM_SETTING_CURRENT_ACCOUNT_ID = "system_current_userid";
	public static final String SYSTEM_SETTING_FONTSIZE = "im_system_fontsize_setting";
	public static final String SYSTEM_SETTING_EXIT_STATE = "system_exit_state";
	public static final String SYSTEM_SETTING_SNS_LINK = "account_snslink";
	public static final String SYSTEM_SETTING_ACCOUNT_DOMAIN = "account_domain";
	/**
	 * Lookups are case-sensitive, so this upper-case value never collides with the lower-case
	 * "system_" keys around it.
	 */
	public static final String SYSTEM_SETTING_LASTSENDSMSRDTIME = "LAST_SEND_RD_TIME";

	/**
	 * This run of "account_" keys covers one account's id, contact details, credentials, expiry
	 * values and logon fields, each under its own name.
	 */
	public static final String SYSTEM_SETTINGS_ACCOUNT_ID_KEY = "account_id";
	public static final String SYSTEM_SETTINGS_ACCOUNT_MOBILE_NUMBER = "account_mobile_number";
	public static final String SYSTEM_SETTINGS_ACCOUNT_EMAIL = "account_email";
	public static final String SYSTEM_SETTINGS_ACCOUNT_PENDING_NAME = "account_pending_name";
	public static final String SYSTEM_SETTINGS_ACCOUNT_PASSWORD = "account_password";
	public static final String SYSTEM_SETTINGS_ACCOUNT_TOCKEN = "account_tocken";
	public static final String SYSTEM_SETTINGS_ACCOUNT_ICBCUSERID = "account_icbcuserid";
	public static final String SYSTEM_SETTINGS_ACCOUNT_CREDENTIAL_EXPIRE = "account_credential_expire";
	public static final String SYSTEM_SETTINGS_ACCOUNT_LOGON_EXPIRE = "account_logon_expire";
	public static final String SYSTEM_SETTINGS_ACCOUNT_ICBCLOGON_USERTYPE = "account_icbc_logon_usertype";
	public static final String SYSTEM_SETTINGS_ACCOUNT_ICBCLOGON_CISNO = "account_icbc_logon_cisno";
	public static final String SYSTEM_SETTINGS_ACCOUNT_ICBCLOGON_USERNAME = "account_icbc_logon_username";

	/**
	 * Host, port and get time are three independent keys, so a reader may find a host with no
	 * matching port unless both were written.
	 */
	public static final String SYSTEM_SETTINGS_NAV_HOST = "system_nav_host";
	public static final String SYSTEM_SETTINGS_NAV_PORT = "system_nav_port";
	public static final String SYSTEM_SETTINGS_NAV_GET_TIME = "system_nav_get_time";

	/**
	 * This host and port pair uses its own "system_cfs_" strings, separate from the nav pair
	 * above.
	 */
	public static final String SYSTEM_SETTINGS_CFS_HOST = "system_cfs_host";
	public static final String SYSTEM_SETTINGS_CFS_PORT = "system_cfs_port";

	public static final String EMOTICON_PACKAGE_ID = "emoticon_package_id";
	/* Runtime Storage */
	public static final String IS_LOGON_ON_FREQ = "logonOnFreq";
	/**
	 * These runtime values are camelCase strings, unlike the snake_case keys elsewhere, and
	 * lookups must use that exact casing.
	 */
	public static final String IS_LOGON_ON_TIME_LIST = "logonOnTimeList";
	public static final String IS_LOGON_ON_LAST_TIME_FREQ = "logonOnLastTimeFreq";

	/**
	 * The three keepalive keys share the "keepalive_" prefix but are read and written one by one,
	 * since this class has nothing that groups them.
	 */
	public static final String KEEPALIVE_ISLOGONOK = "keepalive_islogonok";
	public static final String KEEPALIVE_EXPIRE_TIME = "keepalive_expire_time";
	public static final String KEEPALIVE_LAST_TIME = "keepalive_last_time";


	/**
	 * This group's values do not follow one naming scheme; some start with "account_", some with
	 * "user_" and some with neither, so code should refer to the constant and not infer a string
	 * from its name.
	 */
	public static final String USER_SETTINGS_CONTACTBOOK_VERSION = "account_contactbook_version";
	public static final String USER_SETTINGS_IS_NEW_EMOTICON_SHOP = "is_new_emoticon_shop";
	public static final String USER_SETTINGS_HAS_INNER_EMOTION_PACKAGE = "has_inner_emotion_package";
	public static final String USER_SETTINGS_ROBOT_VERSION = "user_robot_version";
	public static final String USER_SETTINGS_ADVERTISE_VERSION = "user_advertise_version";
	public static final String USER_SETTINGS_UPDATE_PACKAGE_PATH = "update_package_path";
	public static final String USER_SETTINGS_LAST_AD_POSITION_CHATNAVI_CLOSE_TIME = "last_ad_position_chatnavi_close_time";
	public static final String USER_SETTINGS_DEFAULT_HISTORY_VERSION = "history_version";
	public static final String USER_SETTINGS_FETION_VERSION = "fetion_version";
	public static final String APP_SETTINGS_ENABLE_SINA_MICRO_BLOG = "app_enable_sina_micro_blog";
	public static final String APP_SETTINGS_ENABLE_MOBILE_MICRO_BLOG = "app_enable_mobile_micro_blog";
	public static final String APP_SETTINGS_ENABLE_PRIVATE_DIARY = "app_enable_private_diary";
	public static final String USER_SETTINGS_LAST_REPORT_AD_TIME = "last_report_ad_time";
	/**
	 * In both report keys the value is spelled exactly like the constant name, including
	 * "STTINGS".
	 */
	public static final String REPORT_STTINGS_DATA = "REPORT_STTINGS_DATA";
	public static final String REPORT_STTINGS_CRASH_DATA = "REPORT_STTINGS_CRASH_DATA";
	/**
	 * 用户信息（我的信息）所选择的logo头像id
	 */
	public static final String USER_SETTINGS_LOGON_IMAGE_ID = "logon_image_id";

	/**
	 * The enable flag and the start and length values are three separate keys.
	 */
	public static final String USER_SETTINGS_IS_DISTURB_ENABLE = "is_disturb_enable";
	public static final String USER_SETTINGS_DISTURB_FROM = "disturb_from";
	public static final String USER_SETTINGS_DISTURB_DURATION = "disturb_to";

	public static final String USER_SETTINGS_MSG_POPWIN_SHOW = "msg_popwin_show";
	public static final String USER_SETTINGS_RECEIVE_FRIEND_RECOMMAND = "receive_friend_recommand";

	/**
	 * This "app_" key has a different string from the "receive_friend_recommand" user key above,
	 * so each one holds its own value.
	 */
	public static final String APP_SETTINGS_ENABLE_FRIEND_RECOMMEND = "app_enable_friend_recommand";

	public static final String USER_SETTINGS_DISPLAY_INTERACT_SURNAME = "display_interact_surname";
	/**
	 * The "FETION_" keys use upper-case values that differ from their Java names; only the quoted
	 * string is matched.
	 */
	public static final String FETION_LOGON_VISIBLE_ENABLE = "FETION_LOGON_VISIBLE";
	public static final String FETION_NOTICE_SETTINGS_FETION_ROBOT_ENABLE = "FETION_RECEIVE_MSG";
	public static final String FETION_NOTICE_SETTINGS_RECEIVE_FETION_SYN_FETIOIN = "FETION_RECEIVE_SYN_FETION";
	public static final String USER_SETTINGS_OME_TAG = "USER_SETTINGS_OME_TAG";

	public static final String USER_SETTINGS_VOICE_REMIND = "voice_remind";
	public static final String USER_SETTINGS_SHAKE_REMIND = "shake_remind";
	//最后一次访问表情商店时间
	public static final String USER_SETTINGS_LAST_VISIT_EMOTICON_SHOP_TIME = "last_visit_emoticon_shop_time";
	//表情商店获取列表的版本
	public static final String  EMOTICON_SHOP_GET_LIST_VERSION = "emoticon_shop_get_list_version";

	/**
	 * Each of the three push-token keys has its own string, so a token saved under one is never
	 * read back through the others.
	 */
	public static final String  ABOUT_PUSH_TOKEN = "about_push_token";
	public static final String  HUAWEI_TOKEN = "huawei_token";
	public static final String  MI_TOKEN = "mi_token";
	public static final String USER_SETTING_HAS_MORE_EMOTICON_ITEM = "has_more_emoticon_item";
	public static final String USER_SETTING_LIST_VERSION_EMOTICON_SHOP ="list_version_emoticon_shop";

	/**
	 * Every data-flow value starts with "USER_" even though the constant names start with
	 * "DATAFLOW_SETTINGS_", so the stored strings do not repeat the Java prefix.
	 */
	public static final String DATAFLOW_SETTINGS_TODAY_DATE = "USER_TODAY_DATE";
	public static final String DATAFLOW_SETTINGS_START_DATE = "USER_START_DATE";
	public static final String DATAFLOW_SETTINGS_TODAY_SEND_RATE = "USER_TODAY_SEND_FLOW";
	public static final String DATAFLOW_SETTINGS_TODAY_RECEIVE_RATE = "USER_TODAY_RECEIVE_FLOW";
	public static final String DATAFLOW_SETTINGS_SEND_IMAGE_COUNT = "USER_SEND_IMAGE_COUNT";
	public static final String DATAFLOW_SETTINGS_SEND_AUDIO_COUNT = "USER_SEND_AUDIO_COUNT";
	public static final String DATAFLOW_SETTINGS_SEND_MSG_COUNT = "USER_SEND_MSG_COUNT";
	public static final String DATAFLOW_SETTINGS_RECEIVE_MSG_COUNT = "USER_RECEIVE_MSG_COUNT";
	public static final String DATAFLOW_SETTINGS_RECEIVE_AUDIO_COUNT = "USER_RECEIVE_AUDIO_COUNT";
	public static final String DATAFLOW_SETTINGS_RECEIVE_IMAGE_COUNT = "USER_RECEIVE_IMAGE_COUNT";
	/**
	 * The Java names say "TOTEL" but the values say "TOTAL"; lookups see only the values.
	 */
	public static final String DATAFLOW_SETTINGS_TOTEL_WIFI = "USER_TOTAL_WIFI";
	public static final String DATAFLOW_SETTINGS_TOTEL_MOBILE = "USER_TOTAL_MOBILE";
	public static final String DATAFLOW_SETTINGS_TODAY_WIFI = "USER_TODAY_WIFI";
	public static final String DATAFLOW_SETTINGS_TODAY_MOBILE = "USER_TODAY_MOBILE";
	public static final String DATAFLOW_SETTINGS_RECEIVE_APPLY_COUNT = "USER_RECEIVE_APPLY_COUNT";
	public static final String DATAFLOW_SETTINGS_SEND_SCRACH_COUNT = "USER_SEND_SCRACH_COUNT";
	public static final String DATAFLOW_SETTINGS_RECEIVE_SCRACH_COUNT = "USER_RECEIVE_SCRACH_COUNT";
	/**
	 * The all-time send and receive totals use "USER_ALL_" keys that differ from the "USER_TODAY_"
	 * keys, so today's figures and the totals are kept apart.
	 */
	public static final String DATAFLOW_SETTINGS_SEND_RATE = "USER_ALL_SEND_RATE";
	public static final String DATAFLOW_SETTINGS_RECEIVE_RATE = "USER_ALL_RECEIVE_RATE";
	public static final String DATAFLOW_SETTINGS_TODAY_SEND_COUNT = "USER_TODAY_SEND_COUNT";
	public static final String DATAFLOW_SETTINGS_TODAY_RECEIVE_COUNT = "USER_TODAY_RECEIVE_COUNT";

	public static final String THEME_STTINGS_SINGLE_SESSION_IDS = "REPORT_STTINGS_DATA";
}
