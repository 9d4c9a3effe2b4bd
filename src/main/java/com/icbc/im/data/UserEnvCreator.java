/*
 * Builds the per-account file-system paths from a numeric user id and stores them in public static
 * fields that the rest of the program reads directly. The instance from getInstance holds no state
 * of its own. All paths live in the class-level fields, so they are shared by every caller.
 * initFolderPaths must run before createFolders, because createFolders only works on paths that
 * initFolderPaths has already assigned. resetFolders sets a subset of those fields back to null.
 */
package com.icbc.im.data;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constant_Properties;
import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.im.utils.lang.FileUtils;

import java.io.File;

/**
 * @description 用户环境路径创建，记录了用户数据目录
 */
public class UserEnvCreator {
	// 存储卡基目录
	public static String ABS_SD_BASE_DIR;
	// 应用本地目录
	public static String ABS_PRIVATE_BASE_DIR;
	// 用于存放GIF动画
	public static String ABS_DATA_GIF_DIR;

	// 附件存储
	public static String ABS_ANNEX_DIR;
	// 用户存储图片
	public static String ABS_IMAGE_DIR;
	// 语音存放目录
	public static String ABS_AUDIO_DIR;
	// 文件存放目录
	public static String ABS_FILE_DIR;
	// 广告存放目录
	public static String ABS_ADVERTISE_DIR;
	// 崩溃信息存储目录
	public static String ABS_CRASH_DIR;
	// 相机目录
	public static String ABS_CAMERA_DIR;
	// 下载图片的存储目录
	public static String ABS_DOWNLOAD_IMAGE;
	// IM文件目录
	public static String ABS_FETION_FILEPATH;
	// 主头像存放目录
	public static String ABS_MAINTHUMB_FILEPATH;
	// 表情基目录
	public static String ABS_EMOTICON_DIR;

	// 流量设置文件名
	public static String ABS_DATAFLOW_SETTING_FILE_PATH;
	// 软件管理设置文件名
	public static String ABS_APP_MANAGER__SETTING_FILE_PATH;
	// 消息通知设置文件名
	public static String ABS_FETION_NOTICE_SETTING_FILE_PATH;
	// 上报设置文件名
	public static String ABS_REPORT_SETTING_FILE_PATH;
	// 广告上报设置文件名
	public static String ABS_ADVERTISE_REPORT_SETTING_FILE_PATH;
	// 当前用户主题设置文件名
	public static String ABS_THEME_SETTING_FILE_PATH;
	// 当前用户设置文件名
	public static String ABS_USER_SETTING_FILE_PATH;
	// 当前用户服务器地址文件名
	public static String ABS_USER_SERVER_ADDRESS_FILE_PATH;
	// 表情目录
	public static String ABS_EMOTICON_BASE_PATH = null;

	// 个人名片
	public static String ABS_USER_CARD;

	// 个人头像
	public static String ABS_USER_CARD_Portrait;

	// 表情文件目录所在位置
	public static String ABS_EMOTICONPKG_PATH = null;
	// 表情压缩包缩略图保存目录所在位置
	public static String ABS_EMOTICONPKG_THUMBPATH = null;
	// 表情使用展示页保存目录所在位置
	public static String ABS_EMOTICONPKG_PANELPATH = null;
	// 表情描述图保存目录所在位置
	public static String ABS_EMOTICONPKG_DESCIMG_PATH = null;
	// 表情压缩包解压保存目录所在位置
	public static String ABS_EMOTICONPKG_UNZIP_PATH = null;
	// 多媒体消息记录目录
	public static String ABS_MEDIASTORE_PATH;

	/**
	 * Lazily created singleton. It is set on the first getInstance call and returned unchanged
	 * afterwards.
	 */
	private static UserEnvCreator mUserEnvCreatorInstance = null;

	/**
	 * Private so that instances are obtained only through getInstance.
	 */
	private UserEnvCreator() {

	}

	/**
	 * 获取单例
	 */
	public static UserEnvCreator getInstance() {
		// Creates the instance only on the first call. Later calls return the same object.
		if (mUserEnvCreatorInstance == null) {
			mUserEnvCreatorInstance = new UserEnvCreator();
		}

		return mUserEnvCreatorInstance;
	}

	/**
	 * 初始化目录，主要用于用户特征相关路径的初始化，必须在创建前调用
	 * 
	 * @param _userId
	 */
	public void initFolderPaths(long _userId) {
		// The decimal form of the id replaces every "%_ACCOUNT_ID_%" placeholder below. For
		// example, user id 12345 becomes "12345".
		String _accountId = String.valueOf(_userId);

		// 存储卡上数据目录
		String baseDir = Constant_Properties.BASE_DIR.replace(
				"%_ACCOUNT_ID_%", _accountId);

		// Account base on external storage: the SdcardUtils path, then the account-specific
		// BASE_DIR, then a separator. Most external paths below are built by appending to this
		// field, so it must be assigned before them.
		ABS_SD_BASE_DIR = SdcardUtils.getSDCardPathWithFileSeparators()
				+ baseDir + File.separator;

		// 本地数据文件目录
		ABS_PRIVATE_BASE_DIR = IMApp.getInstance().getApplicationContext()
				.getFilesDir().getPath()
				+ File.separator + baseDir + File.separator;

		// Fixed "icbcim/gif/" under the app's internal files directory. It does not contain the
		// account id, so every account resolves to the same folder.
		ABS_DATA_GIF_DIR = IMApp.getInstance().getApplicationContext()
				.getFilesDir().getPath()
				+ File.separator
				+ "icbcim"
				+ File.separator
				+ "gif" + File.separator;

		// Built from BASE_ICBCIM_DIR rather than the account base, so the camera folder is shared
		// by all accounts, as are the download-image and emoticon folders below.
		ABS_CAMERA_DIR = SdcardUtils.getSDCardPathWithFileSeparators()
				+ Constant_Properties.BASE_ICBCIM_DIR
				+ Constant_Properties.CAMERA_DIR;

		// Must be assigned before ABS_USER_CARD_Portrait, which appends to it.
		ABS_USER_CARD = ABS_SD_BASE_DIR + Constant_Properties.USER_CARD;

		// The portrait folder is nested inside the user-card folder.
		ABS_USER_CARD_Portrait = ABS_USER_CARD
				+ Constant_Properties.USER_CARD_PORTRAIT;

		ABS_ANNEX_DIR = ABS_SD_BASE_DIR + Constant_Properties.ANNEX_DIR;

		ABS_AUDIO_DIR = ABS_SD_BASE_DIR + Constant_Properties.AUDIO_DIR;

		ABS_CRASH_DIR = ABS_SD_BASE_DIR + Constant_Properties.CRASH_DIR;

		ABS_FILE_DIR = ABS_SD_BASE_DIR + Constant_Properties.FILE_DIR;

		ABS_IMAGE_DIR = ABS_SD_BASE_DIR + Constant_Properties.IMAGE_DIR;

		ABS_ADVERTISE_DIR = ABS_SD_BASE_DIR
				+ Constant_Properties.ADVERTISE_DIR;
		
		ABS_DOWNLOAD_IMAGE = SdcardUtils.getSDCardPathWithFileSeparators()
				+ Constant_Properties.BASE_ICBCIM_DIR
				+ Constant_Properties.DOWNLOAD_IMAGE_DIR;

		ABS_FETION_FILEPATH = ABS_SD_BASE_DIR
				+ Constant_Properties.IM_FILEPATH;

		// Lives under the internal private base, not external storage, unlike its neighbours.
		ABS_MAINTHUMB_FILEPATH = ABS_PRIVATE_BASE_DIR
				+ Constant_Properties.MAINTHUMB_FILEPATH;

		ABS_EMOTICON_DIR = ABS_SD_BASE_DIR
				+ Constant_Properties.EMOTICON_FILEPATH;

		// These settings values are bare names, not paths. For id 12345 this gives
		// "data_flow_setting_12345".
		ABS_DATAFLOW_SETTING_FILE_PATH = "data_flow_setting_%_ACCOUNT_ID_%"
				.replace("%_ACCOUNT_ID_%", _accountId);
		ABS_APP_MANAGER__SETTING_FILE_PATH = "app_manager_setting_%_ACCOUNT_ID_%"
				.replace("%_ACCOUNT_ID_%", _accountId);
		ABS_FETION_NOTICE_SETTING_FILE_PATH = "im_notice_setting_%_ACCOUNT_ID_%"
				.replace("%_ACCOUNT_ID_%", _accountId);
		// This name and the report-setting name have no underscore before the id. For id 12345
		// they give "report_advertise_setting12345" and "report_setting12345".
		ABS_ADVERTISE_REPORT_SETTING_FILE_PATH = "report_advertise_setting%_ACCOUNT_ID_%"
				.replace("%_ACCOUNT_ID_%", _accountId);
		ABS_REPORT_SETTING_FILE_PATH = "report_setting%_ACCOUNT_ID_%"
				.replace("%_ACCOUNT_ID_%", _accountId);
		ABS_THEME_SETTING_FILE_PATH = "theme_setting_%_ACCOUNT_ID_%"
				.replace("%_ACCOUNT_ID_%", _accountId);
		ABS_USER_SETTING_FILE_PATH = "user_setting_%_ACCOUNT_ID_%"
				.replace("%_ACCOUNT_ID_%", _accountId);
		ABS_USER_SERVER_ADDRESS_FILE_PATH = "user_server_address_%_ACCOUNT_ID_%"
				.replace("%_ACCOUNT_ID_%", _accountId);
		// Must be assigned before the five emoticon package paths, which each append a sub-folder
		// to it.
		ABS_EMOTICON_BASE_PATH = SdcardUtils
				.getSDCardPathWithFileSeparators()
				+ Constant_Properties.BASE_ICBCIM_DIR
				+ Constant_Properties.EMOTICON_COMMON_DIR;
		ABS_EMOTICONPKG_PATH = ABS_EMOTICON_BASE_PATH
				+ Constant_Properties.EMOTICON_PACKAGE_DIR;
		ABS_EMOTICONPKG_THUMBPATH = ABS_EMOTICON_BASE_PATH
				+ Constant_Properties.EMOTICON_THUMB;
		ABS_EMOTICONPKG_PANELPATH = ABS_EMOTICON_BASE_PATH
				+ Constant_Properties.EMOTICON_PANEL;
		ABS_EMOTICONPKG_DESCIMG_PATH = ABS_EMOTICON_BASE_PATH
				+ Constant_Properties.EMOTICON_DESC_IMG;
		ABS_EMOTICONPKG_UNZIP_PATH = ABS_EMOTICON_BASE_PATH
				+ Constant_Properties.EMOTICON_PACKAGE_UNZIP_DIR;

		// Appends a literal "icbcim/" to the account base on external storage.
		ABS_MEDIASTORE_PATH = ABS_SD_BASE_DIR + "icbcim/";
	}

	/**
	 * 创建目录
	 */
	public boolean createFolders() {
		// Prepares the directories in this order and joins the results with the && operator, so
		// the first false result stops the chain and later directories are not attempted.
		// ABS_SD_BASE_DIR and ABS_EMOTICON_BASE_PATH come before their sub-folders, and
		// ABS_USER_CARD comes before its portrait folder.
		return FileUtils.prepareDir(ABS_SD_BASE_DIR)
				&& FileUtils.prepareDir(ABS_ANNEX_DIR)
				&& FileUtils.prepareDir(ABS_AUDIO_DIR)
				&& FileUtils.prepareDir(ABS_CRASH_DIR)
				&& FileUtils.prepareDir(ABS_FILE_DIR)
				&& FileUtils.prepareDir(ABS_IMAGE_DIR)
				&& FileUtils.prepareDir(ABS_ADVERTISE_DIR)
				&& FileUtils.prepareDir(ABS_MAINTHUMB_FILEPATH)
				&& FileUtils.prepareDir(ABS_FETION_FILEPATH)
				&& FileUtils.prepareDir(ABS_PRIVATE_BASE_DIR)
				&& FileUtils.prepareDir(ABS_DOWNLOAD_IMAGE)
				&& FileUtils.prepareDir(ABS_CAMERA_DIR)
				&& FileUtils.prepareDir(ABS_EMOTICON_DIR)
				&& FileUtils.prepareDir(ABS_EMOTICON_BASE_PATH)
				&& FileUtils.prepareDir(ABS_EMOTICONPKG_PATH)
				&& FileUtils.prepareDir(ABS_EMOTICONPKG_THUMBPATH)
				&& FileUtils.prepareDir(ABS_EMOTICONPKG_PANELPATH)
				&& FileUtils.prepareDir(ABS_EMOTICONPKG_DESCIMG_PATH)
				&& FileUtils.prepareDir(ABS_EMOTICONPKG_UNZIP_PATH)
				&& FileUtils.prepareDir(ABS_USER_CARD)
				&& FileUtils.prepareDir(ABS_USER_CARD_Portrait)
				&& FileUtils.prepareDir(ABS_MEDIASTORE_PATH);
	}

	/**
	 * 清除账户目录路径
	 */
	public void resetFolders() {
		// Fields not cleared here keep their last values until initFolderPaths assigns them again.
		// These include the GIF, download-image, emoticon, user-card, media-store and
		// advertise-report paths.
		ABS_SD_BASE_DIR = null;
		ABS_PRIVATE_BASE_DIR = null;
		ABS_ANNEX_DIR = null;
		ABS_AUDIO_DIR = null;
		ABS_CRASH_DIR = null;
		ABS_FILE_DIR = null;
		ABS_IMAGE_DIR = null;
		ABS_ADVERTISE_DIR = null;
		ABS_MAINTHUMB_FILEPATH = null;
		ABS_FETION_FILEPATH = null;
		ABS_CAMERA_DIR = null;
		ABS_DATAFLOW_SETTING_FILE_PATH = null;
		ABS_APP_MANAGER__SETTING_FILE_PATH = null;
		ABS_FETION_NOTICE_SETTING_FILE_PATH = null;
		ABS_REPORT_SETTING_FILE_PATH = null;
		ABS_THEME_SETTING_FILE_PATH = null;
		ABS_USER_SETTING_FILE_PATH = null;
		ABS_USER_SERVER_ADDRESS_FILE_PATH = null;
	}
}
