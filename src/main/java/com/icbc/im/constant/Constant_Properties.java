/*
 * Holds the application's shared names: preference file names, directory fragments, intent extra
 * keys, broadcast action strings and a few numeric limits. Per-account file names carry the
 * ACCOUNT_ID_REG placeholder; replacing it with an account id gives each account its own file.
 * Directory constants end in File.separator so they can be joined by plain concatenation. Extra
 * and action strings act as keys: sender and receiver must use the same constant, and changing a
 * value breaks anything that matches on the old text.
 */
package com.icbc.im.constant;

import java.io.File;

/**
 * Time limits are in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000 (one day) and 10 * 60 * 1000 =
 * 600,000 (ten minutes), both within int range. DEFAULT_CONTACT_ID_ON_GET is a negative int
 * because its top bit is set, and it differs from the -1 of DEFAULT_CONTACT_ID_NOT_OPEN_IM. The
 * two report file names have no underscore before the placeholder, so account 7 yields
 * "report_setting7".
 */
public class Constant_Properties {

	/*********************************
	 * 系统级配置
	 ********************************/

	/**
	 * 上次版本回话信息存储
	 */
	public static final String LAST_VERSION_SETTING_NAME = "tanzhi_sharedpreferences";

	/**
	 * 默认头像文件名称
	 */
	public static final String DEFAULT_PROTRAIT = "default_portrait.png";

	/**
	 * 配置文件名中账号id的占位符
	 */
	public static final String ACCOUNT_ID_REG = "%_ACCOUNT_ID_%";

	/**
	 * 系统设置文件名称
	 */
	public static final String SYSTEM_SETTING_FILE_NAME = "system_setting_%_ACCOUNT_ID_%";
	/**
	 * 系统通用设置文件名称
	 */
	public static final String SYSTEM_COMMON_CONFIG_FILE_NAME = "system_common_config";
	/**
	 * 提醒通知配置
	 */
	public static final String IM_NOTICE_SETTING_FILE_NAME = "im_notice_setting_%_ACCOUNT_ID_%";

	/**
	 * 用户设置配置
	 */
	public static final String USER_SETTING_FILE_NAME = "user_setting_%_ACCOUNT_ID_%";

	/**
	 * 用户聊天提览配置文件名称
	 */
	public static final String USER_NOTICE_SETTING_FILE_NAME = "user_notice_setting_%_ACCOUNT_ID_%";

	/**
	 * 用户地址配置文件名称
	 */
	public static final String USER_SERVER_ADDRESS_FILE_NAME = "user_server_address_%_ACCOUNT_ID_%";

	/**
	 * lbs上报配置文件名称
	 */
	public static final String REPORT_SETTING_FILE_NAME = "report_setting%_ACCOUNT_ID_%";

	/**
	 * 广告位上报配置文件名称
	 */
	public static final String REPORT_ADVERTISE_SETTING_FILE_NAME = "report_advertise_setting%_ACCOUNT_ID_%";

	/**
	 * 主题设置配置文件名称
	 */
	public static final String THEME_SETTING_FILE_NAME = "theme_setting_%_ACCOUNT_ID_%";

	/**
	 * 数据流量配置文件名称
	 */
	public static final String DATAFLOW_SETTING_FILE_NAME = "data_flow_setting_%_ACCOUNT_ID_%";

	/**
	 * 长连接保活策略配置文件名称
	 */
	public static final String KEEPALIVE_SETTING_FILE_NAME = "keepalive_setting_%_ACCOUNT_ID_%";

	/**
	 * 第三方应用管理配置文件名称
	 */
	public static final String APP_MANAGER_SETTING_FILE_NAME = "app_manager_setting_%_ACCOUNT_ID_%";
	/**
	 * 默认无聊天背景编号
	 */
	public static final int DEFAULT_NO_CHAT_BG_THEME_ID = 0;

	/**
	 * 默认系统编号
	 */
	public static final int DEFAULT_SYSTEM_CHAT_BG_THEME_ID = -1;

	/**
	 * 取值时的默认联系人id
	 */
	public static final int DEFAULT_CONTACT_ID_ON_GET = 0XFF0FFFFF;
	/** 
	 * 默认没有开通ICBCIM的值
	 */
	public static final int DEFAULT_CONTACT_ID_NOT_OPEN_IM = -1;

	/*****************************
	 * 工行标识
	 *****************************/
	public static final long ICBC_SMS_ID = 90000002;
	/** 存储接口，活动间传递ICBC短信Type字段 */
	public static final String ICBC_SMS_BUSSINESS_TYPE = "sms_bussiness_type";

	/*********************************
	 * 系统和程序基本路径
	 ********************************/
	/**
	 * 样式或其他存在sdcard上的，放到这里
	 */
	public static final String BASE_ICBCIM_DIR = "icbcim" + File.separator;

	/**
	 * Unlike the other directory constants, this one has no trailing separator and gives
	 * "icbcim/icbcim" where the separator is '/'. A separator must therefore be added before
	 * joining a child name to it.
	 */
	public static final String BASE_DIR = "icbcim" + File.separator + "icbcim";

	/**
	 * This is a relative fragment; followed by USER_CARD_PORTRAIT it gives "usercard/portrait/" on
	 * a '/' system.
	 */
	public static final String USER_CARD = "usercard" + File.separator;

	public static final String USER_CARD_PORTRAIT = "portrait"
			+ File.separator;
	
	/**
	 * 主界面背景图片大小
	 */
	public static int SCREEN_HEIGHT;
	/**
	 * Like SCREEN_HEIGHT and CHAT_BG_HEIGHT, this is a mutable static that stays 0 until code
	 * assigns it, so any size computed from it before then is zero.
	 */
	public static int SCREEN_WIDTH;
	
	/**
	 * 聊天界面背景图片大小
	 */
	public static int CHAT_BG_HEIGHT;

	/**
	 * 各类文件路径
	 */
	public static final String ANNEX_DIR = "annex" + File.separator;
	public static final String AUDIO_DIR = "audio" + File.separator;
	public static final String CRASH_DIR = "crash" + File.separator;
	public static final String FILE_DIR = "file" + File.separator;
	/**
	 * Under Unix naming rules, names starting with a dot are hidden; this holds for this folder
	 * and the other dot-prefixed ones.
	 */
	public static final String IMAGE_DIR = ".image" + File.separator;
	public static final String ADVERTISE_DIR = ".advertise" + File.separator;
	/**
	 * Example join: BASE_ICBCIM_DIR + DOWNLOAD_IMAGE_DIR gives "icbcim/im_download/" with '/' as
	 * the separator.
	 */
	public static final String DOWNLOAD_IMAGE_DIR = "im_download"
			+ File.separator;
	public static final String CAMERA_DIR = "camera" + File.separator;
	/**
	 * 主面板头像的路径
	 */
	public static final String MAINTHUMB_FILEPATH = "mainportrait"
			+ File.separator;

	public static final String IM_FILEPATH = ".im" + File.separator;

	/**
	 * 广告、日历、心情路径
	 */
	public static final String VOICE_MOOD_FILEPATH = "voicemood" + File.separator;

	/*********************************
	 * 表情相关文件夹
	 ********************************/
	public static final String EMOTICON_COMMON_DIR = ".emoticon_common"
			+ File.separator;

	/**
	 * This and the unzip fragment are relative names with no parent of their own; the caller
	 * decides which folder they are joined under.
	 */
	public static final String EMOTICON_PACKAGE_DIR = "zip" + File.separator;

	public static final String EMOTICON_PACKAGE_UNZIP_DIR = "unzip"
			+ File.separator;

	public static final String EMOTICON_THUMB = ".thumb" + File.separator;

	public static final String EMOTICON_DESC_IMG = ".desc_icon" + File.separator;

	public static final String EMOTICON_PANEL = ".panel" + File.separator;

	public static final String EMOTICON_FILEPATH = ".emoticon" + File.separator;

	/**
	 * This is a plain file name with no separator, so it goes after a directory fragment, e.g.
	 * EMOTICON_PACKAGE_DIR + DEFAULT_GIF_PKG1_NAME gives "zip/IM.zip".
	 */
	public static final String DEFAULT_GIF_PKG1_NAME = "IM.zip";

	/*********************************
	 * 意图退出
	 ********************************/
	public static final String EXTRA_FORCE_SERVICE_STOP_FLAG = "force_service_stop_flag";

	public static final String EXTRA_CREDENTIAL = "credential";
	public static final String EXTRA_DOMAIN = "domain";
	public static final String EXTRA_EMAIL_ADDRESS = "email_address";

	public static final String EXTRA_HOST = "host";
	public static final String EXTRA_PORT = "port";

	public static final String EXTRA_SINGLE_CHAT_TYPE = "chat_type";

	/**
	 * 定制化聊天界面，对方Id直接带在Extra中,新建、转发及分享共用
	 */
	public static final String EXTRA_CONTACT_ID = "chat_contact_id";

	/**
	 * 定制化聊天界面，对方Id直接带在Extra中,新建、转发及分享共用
	 */
	public static final String EXTRA_CONTACT_ID_ARR = "chat_contact_id_arr";

	/**
	 * 会话id
	 */
	public static final String EXTRA_SESSION_ID = "chat_session_id";

	/**
	 * 创建群聊选定参与人员
	 */
	public static final String EXTRA_GROUP_CHAT_SELECT_FILTER = "group_chat_select_filter";

	/**
	 * 群聊id
	 */
	public static final String EXTRA_GROUP_CHAT_ID = "group_chat_id";
	/**
	 * Each key's text must stay unique, because a Bundle keeps only one value per key and two
	 * constants with the same text would overwrite each other.
	 */
	public static final String EXTRA_IS_ONE_KEY = "one_key";
	public static final String EXTRA_REGISTER_TYPE = "register_type";
	public static final String EXTRA_NOTIFICATION = "notification";
	public static final String EXTRA_FROM_LOGIN = "from_login";

	/**
	 * type of messageListAdapter
	 */
	public static final String EXTRA_SESSION_GROUP_TYPE = "session_group_type";

	/**
	 * 某个联系人下的消息列表中，默认点中那一条消息
	 */
	public static final String EXTRA_MESSAGE_INDEX = "message_index";

	/**
	 * name表示一个电话号码
	 */
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_PASSWORD = "password";
	public static final String EXTRA_DISPLAYITEM = "displayitem";
	/**
	 * 默认选中的sim卡
	 */
	public static final String EXTRA_DISPLAYITEM_PHONEID = "displayitem_phoneid";
	/**
	 * displayitem对象
	 */
	public static final String EXTRA_FETION_DISPLAYITEM = "fetion_displayItem";

	/**
	 * 修改密码时使用，获取短信resetsms
	 */
	public static final String EXTRA_RESET_SMS = "reset_sms";
	/**
	 * 修改密码时使用，获取网页resetwc
	 */
	public static final String EXTRA_RESET_WEB = "reset_web";
	/**
	 * 传递验证码的相关信息
	 */
	public static final String EXTRA_PIC_CODE_ID = "pic_code_id";
	/**
	 * Paired with EXTRA_PIC_CODE_ID under the same comment; the two keys together pass one
	 * verification code's data, so sender and receiver must use both.
	 */
	public static final String EXTRA_PIC_CODE_BYTES = "pic_code_bytes";

	/**
	 * The action strings share one package-style prefix, and a receiver matches on the full text,
	 * so renaming only one side stops delivery.
	 */
	public static final String ACTION_UNBIND_SERVICE = "com.icbc.im.action.UNBIND_SERVICE";

	/**
	 * 主界面销毁后第一次启动
	 */
	public static final String EXTRA_FIRST_LOGIN_FLAG = "first_login_flag";

	/*********************************
	 * 登录闹钟及Notification的id和Action
	 ********************************/
	/**
	 * 带重连机制的闹钟启动广播
	 */
	public static final String ACTION_IM_ALARM = "com.icbc.im.action.ICBCIM_ALARM";
	
	/**
	 * 滑动返回主界面
	 */
	public static final String ACTION_MAIN_ACTIVITY_SLIDE_BACK = "com.icbc.im.action.MAIN_ACTIVITY_SLIDE_BACK";

	/**
	 * 后台强制下线
	 */
	public static final String ACTION_BACKGROUND_FORCE_LOGOUT = "com.icbc.im.action.BACKGROUND_FORCE_LOGOUT";
	/**
	 * 前台强制下线
	 */
	public static final String ACTION_FORGROUND_FORCE_LOGOUT = "com.icbc.im.action.FORGROUND_FORCE_LOGOUT";

	/**
	 * 0XF001 equals 61441 in decimal.
	 */
	public static final int REQUEST_CODE_NOTIFICATION = 0XF001;

	/**
	 * 联系人未读消息数量变化广播
	 */
	public static final String ACTION_USER_MSG_NOT_READ_CHANGED = "com.icbc.im.action.USER_MSG_NOT_READ_CHANGED";

	/**
	 * 系统消息未读消息数量变化广播
	 */
	public static final String ACTION_SYSTEM_MSG_NOT_READ_CHANGED = "com.icbc.im.action.SYSTEM_MSG_CHANGED";

	/**
	 * 主题变化广播
	 */
	public static final String ACTION_THEME_CHANGED = "com.icbc.im.action.THEME_CHANGED";

	/**
	 * 主题顶部标题栏透明度变化广播
	 */
	public static final String ACTION_THEME_TOP_CHANGED = "com.icbc.im.action.THEME_TOP_CHANGED";

	/**
	 * 联系人上报lbs间隔时间(只是使用时间，真正在内存和磁盘存储时毫秒）
	 */
	public static final long REPORT_AD_INTERVAL_TIMES = 24 * 60 * 60 * 1000;

	/**
	 * 读取广告位信息超过当前时间有效时间后，进行删除数据
	 */
	public static final long ADVERTISE_POSITION_CLOSE_VALID_TIME = 24 * 60 * 60 * 1000;

	/**
	 * 聊天界面列表显示时间的阈值
	 */
	public static final int CHAT_LIST_ITEM_SHOW_TIME_THRESHOLD = 10 * 60 * 1000;
	
	/**
	 * 全部头像缓存上限
	 */
	public static final int GLOBLE_USER_AVATAR_LIMIT = 50;

	/**
	 * 右上角头像圆角dp
	 */
	public static final int DEFAULT_HEADER_RIGHT_PORTRAIT_ROUND_DIP = 4;
	/**
	 * 右上角头像宽度dp
	 */
	public static final int DEFAULT_HEADER_RIGHT_PORTRAIT_WIDTH_DIP = 40;
	/**
	 * 右上角头像高度dp
	 */
	public static final int DEFAULT_HEADER_RIGHT_PORTRAIT_HEIGHT_DIP = 40;

	public static final String EXTRA_NICKNAME = "nick_name";

	/**
	 * 默认聊天导航界面指定广告位id
	 */
	public static final int DEFAULT_ADVERTISE_POSITION_ID_CHATNAVIACTIVITY = 0x01;

	/**
	 * 点击文件索引Content id
	 */
	public static final String EXTRA_CONTACT = "contact";
	/**
	 * Generic key names such as "contact" and "account" can collide with extras that other code
	 * puts in the same Intent, since a Bundle keeps one value per key.
	 */
	public static final String EXTRA_ACCOUNT = "account";
	public static final String EXTRA_CONTACT_INTERFACE = "extra_contact_interface";
	public static final String EXTRA_USERINFO = "user_info";
	public static final String EXTRA_IS_EMAIL = "is_email";
	
	/**
	 * “分享中心”页面中关键字
	 */
	public static final String EXTRA_ICBCIM_CARD_TYPE = "icbcim_card_type";
	public static final String EXTRA_ICBCIM_CARD_NEED_CHAT = "icbcim_card_need_chat";
	public static final String EXTRA_ICBCIM_CONTACT = "icbcim_contact";
	/**
	 * This key differs from EXTRA_ICBCIM_CONTACT only by its _user_id suffix, so mixing the two up
	 * passes a contact where a user id is expected, or the reverse.
	 */
	public static final String EXTRA_ICBCIM_CONTACT_USER_ID = "icbcim_contact_user_id";

	/**
	 * 渠道
	 */
	public static final String EXTRA_CONNECT_EXCUTOR_ID = "connect_excutor_id";
	/**
	 * 系统升级的展示model
	 */
	public static final String EXTRA_BINDER_TYPE = "binder_type";
}
