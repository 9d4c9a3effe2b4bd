/*
 * Defines string keys for stored system parameters, plus a record class that holds one of them.
 * Each parameter is addressed by a big type, which names a group such as public account, self
 * param or customer manager, and by a small type within that group, and it carries a string value.
 * The value setter turns null into an empty string. The two type fields are stored as given and
 * start null.
 */
package com.icbc.im.datastruct;

/**
 * 对应程序功能：系统参数的存储结构表
 *
 */
public class SystemParam {
    // 大类别：公众号
    public static final String BIG_TYPE_PUBLIC_ACCOUNT = "big_type_public_account";
    // 大类别：self param
    public static final String BIG_TYPE_SELF_PARAM = "big_type_SELF_PARAM";
    /**
     * More big-type group keys. The string itself, with its exact spelling and mixed casing, is
     * the key, so renaming a constant changes nothing stored while editing its string changes the
     * key.
     */
    public static final String BIG_TYPE_CUSTOMER_PARAM = "Customer_Param";
    public static final String BIG_TYPE_CUSTOMER_MANAGER_PARAM = "Customer_Manager_Param";
    public static final String BIG_TYPE_PUBSETTING = "PUBSETTING";
    public static final String BIG_TYPE_WHITE_LIST = "White_List";
    public static final String BIG_TYPE_NEWS_NOTICE = "News_Notice";
    public static final String BIG_TYPE_FORWARD_CONFIG = "Forward_Config";
    //大类别：联系人好友
    public static final String BIG_TYPE_CONTACT_FRIEND = "contact_friend";
    //小类别:开片黑名单版本号
    public static final String SMALL_TYPE_CONTACT_FRIEND_BLOCK_LIST_VERSION = "contact_friend_block_list_version";    
    //小类别:开片人员版本号
    public static final String SMALL_TYPE_CONTACT_FRIEND_VERSION = "contact_friend_version";    
    //大类别：推荐码秘钥
    public static final String BIG_TYPE_SECRET_KEY = "SecretKey";
    // 大类别：版本更新
    public static final String BIG_TYPE_VERSIONSETTING = "VERSIONSETTING";
    // 小类别：APP配置
    public static final String SMALL_TYPE_APP_PARAM = "app_param";
    // 大类别：二维码活动
    public static final String BIG_TYPE_ACT_PARAM = "URLSETTING";
    // 大类别：社交模块
    public static final String BIG_TYPE_IMBLOG = "THIRDPARTYSETTING";
    // 大类别：标签 of 生成秘钥
    public static final String BIG_TYPE_TAGBYHOSTFORADD_PARAM = "TagAddForHost";
    // 大类别：标签 of 修改秘钥
    public static final String BIG_TYPE_TAGBYHOSTFORMODIFY_PARAM = "TagModifyForHost";
    // 大类别：标签 of 查询秘钥
    public static final String BIG_TYPE_TAGBYHOSTFORQUERY_PARAM = "TagQueryForHost";
    //大类别：AA群
    public static final String BIG_TYPE_AA_PARAM = "AAPay";
    //大类别：账号保护类
    public static final String BIG_TYPE_ACCOUNTPROTECT_PARAM = "AccountProtect";
    
    /**
     * 账号保护类型
     *
     */
    public static final String SMALL_TYPE_ACCPROTECTFLAG = "AccprotectFlag";
    /**
     * More small types listed under the account-protection heading above, next to
     * SMALL_TYPE_ACCPROTECTFLAG, with BIG_TYPE_ACCOUNTPROTECT_PARAM as the nearby group key.
     */
    public static final String SMALL_TYPE_FINISHFLAG = "FinishFlag";
    public static final String SMALL_TYPE_GESTUREPWD = "GesturePwd";
    /**
     * IM UserId字符编码集
     */
    public static final String SMALL_TYPE_USERID_CHARS = "USERID_CHARS";
    /**
     * IM客户端服务端协议版本编号
     */
    public static final String SMALL_TYPE_VERSION_NUM = "SERVER_VERSION_NUM";
    /**
     * IM客户端服务端协议版本是否修改过标志
     */
    public static final String SMALL_TYPE_VERSION_FLAG = "SERVER_VERSION_FLAG";
    /**
     * 协议版本号标记表更新时间
     */
    public static final String SMALL_TYPE_VERSION_UPDATE_TIME = "VERSION_UPDATE_TIME";
    /**
     * 第一次登陆时间
     */
    public static final String SMALL_TYPE_FIRST_LOGON_TIME = "FIRST_LOGON_TIME";
    /**
     * 加密密文随机数标记
     */
    public static final String SMALL_TYPE_ENCRANDOM = "EncRandom";
    // IM_ANDROID_APK下载的地址SMALL_TYPE_URL
    public static final String SMALL_TYPE_IMANDROID_URL = "IMAndroidUrl";
    // IM_ANDROID_Manager APK下载的地址SMALL_TYPE_URL
    public static final String SMALL_TYPE_IMMANAGERANDROID_URL = "IMMgrAndroidUrl";
    // WAP_ANDROID_APK下载的地址SMALL_TYPE_URL
    public static final String SMALL_TYPE_WAP_URL = "WAPAndroidUrl";
    // ZX_ANDROID_APK下载的地址SMALL_TYPE_URL
    public static final String SMALL_TYPE_ZX_URL = "ZXYHAndroidUrl";

    // GYRX_ANDROID_APK下载的地址SMALL_TYPE_URL
    public static final String SMALL_TYPE_GYRX_URL = "GYRXAndroidUrl";

    // EMALL_ANDROID_APK下载的地址SMALL_TYPE_URL
    public static final String SMALL_TYPE_EMALL_URL = "EMALLAndroidUrl";

    // 活动的addr
    public static final String SMALL_TYPE_ACT_PARAM = "ACTIVITYHTTPURL";
    // 浏览地址
    public static final String SMALL_BLOG_SERVICE_HTTPURL = "BLOGWEBSERVERHTTPURL";
    // 账号登录
    public static final String SMALL_BLOG_SERVICE_FUNCURL = "BLOGSERVICEFUNCURL";
    //会话销毁地址
    public static final String SMALL_WAP_CLEAR_SESSION_SERVLET = "WapClearSessionServlet";
    // 会话地址
    public static final String SMALL_BLOG_SERVICE_SERVLET = "BLOGSERVICESERVLET";
    //蓝信AA管理平台地址
    public static final String  SMALL_TYPE_AA = "AARealMobile";
    
    
    /**
     * Small-type keys for a dialog's content and title. No big type is declared beside them, so
     * the group they are stored under is up to the caller.
     */
    public static final String SMALL_TYPE_CONTENT = "DIALOG_CONTENT";
    public static final String SMALL_TYPE_TITLE = "DIALOG_TITLE";
    
    /**
     * The APK address and the current client version are plain strings like every value here, so
     * any numeric version comparison needs parsing by the caller.
     */
    public static final String SMALL_TYPE_APK_URL = "DOWNLOAD_APK_URL";
    public static final String SMALL_TYPE_NOW_VERSION = "CLIENT_NOW_VERSION";
    
    /** 查询自动回复和聊天机器人时间参数 */
    public static final String MANAGERTIME_BIGTYPE = "MANAGEPARAM";
    /**
     * Three numbered start-time keys, followed by three numbered end-time keys, listed as small
     * types under MANAGERTIME_BIGTYPE.
     */
    public static final String MANAGERTIME_SMALLTYPE_START1 = "STARTTIME_01";
    public static final String MANAGERTIME_SMALLTYPE_START2 = "STARTTIME_02";
    public static final String MANAGERTIME_SMALLTYPE_START3 = "STARTTIME_03";
    public static final String MANAGERTIME_SMALLTYPE_END1 = "ENDTIME_01";
    public static final String MANAGERTIME_SMALLTYPE_END2 = "ENDTIME_02";
    public static final String MANAGERTIME_SMALLTYPE_END3 = "ENDTIME_03";


    /** 公众号置顶 */
    public static final String SMALL_TYPE_PUBLIC_ACCOUNT_TOP = "small_type_public_account_top";

    /** 公众号菜单更新时间的前缀 */
    public static final String PUBLIC_MENU_UPDATETIME = "Public_Menu_UpdateTime_";
    
    /** 好友添加开关 */
    public static final String SMALL_TYPE_SYSADDFRIENDSWITCH = "SYSADDFRIENDSWITCH";//系统级参入开关，0未开放
    /** 群组添加开关 */
    public static final String SMALL_TYPE_SYSCREATGROUPSWITCH = "SYSCREATGROUPSWITCH";//系统级群组开关，0未开放，1开放
    
    /** 是否工行员工 */
    public static final String SMALL_TYPE_SELF_PARAM_IS_ICBC_EMPLOYER = "small_type_self_param_is_icbc_employer";//是否工行员工
    
    /** M参数（分钟）*/
    public static final String SMALL_TYPE_SELF_PARAM_SENSITIVE_PARAN_Y = "small_type_self_param_sensitive_param_y";//M参数（分钟）
    /** N次 */
    public static final String SMALL_TYPE_SELF_PARAM_SENSITIVE_PARAN_Z = "small_type_self_param_sensitive_param_z";//N次
    /** 间隔时长 */
    public static final String SMALL_TYPE_SELF_PARAM_SENSITIVE_PARAN_X = "small_type_self_param_sensitive_param_x";//间隔时长
    /** 敏感信息禁发参数 M（分钟）*/
    public static final String SMALL_TYPE_SELF_PARAM_PROHIBIT_PARAN_M = "small_type_self_param_prohibit_param_m";
    /** 敏感信息禁发参数N(次) */
    public static final String SMALL_TYPE_SELF_PARAM_PROHIBIT_PARAN_N = "small_type_self_param_prohibit_param_n";
    
    /** 保护开关 */
    public static final String SMALL_TYPE_SELF_PARAM_SOCIAL_BLOCK_SWITCH = "small_type_self_param_social_block_switch";
    
    /** 保护类型 */
    public static final String SMALL_TYPE_SELF_PARAM_SOCIAL_BLOCK_TYPE = "small_type_self_param_social_block_type";
    
    /** 聊天记录上限 */
    public static final String SMALL_TYPE_SELF_PARAM_REPORT_SENSITIVE_COUNT = "small_type_self_param_report_sensitive_count";
    
    
    /** 系统变更表标志 切换范围公众号随机匹配使用> **/
    public static final String SMALL_TYPE_SYSTEM_AREA_UPDATE_TIME = "SYSTEM_AREA_UPDATE_TIME";
    /** 是否开启社交会话 */
    public static final String SMALL_TYPE_SELF_PARAM_CREATE_SOCIAL_SWITCH = "SYSSOCIALCHATSWITCH";
    
    
    /** server地址 */
    public static final String SMALL_TYPE_SERVER_ADDRESS_PUBLIC_ACCOUNT_IP = "Server_Address_Public_Account_IP";
    
    /** 
      * IM连接地址
      */
    public static final String SMALL_TYPE_SERVER_ADDRESS_PUBLIC_ACCOUNT_LINK = "Server_Address_IM_link";
    
    /**
     * 分享蓝信 文字 静态接口更新时间
     */
    public static final String SMALL_TYPE_IMAGE_TEXT_STATIC_UPDATE_TIME = "IMAGE_TEXT_STATIC_UPDATE_TIME";

    /** 工行版 享客户经理接口 */
    public static final String SMALL_TYPE_CUSTOMER_MANAGER_PARAM_AUTO_SERVICE = "Customer_Manager_Param_Auto_Service";
    /**
     * A small type with no comment, placed among the customer manager keys.
     */
    public static final String SMALL_TYPE_PUBLIC_ACCOUNT_ICBCSMS_WELCOME = "public_account_icbcsms_welcome";
    
    /** 白名单更新时间 */
    public static final String SMALL_TYPE_WHITE_LIST_UPDATE_TIME = "White_List_Update_time";
    
    /** 转发配置更新时间 */
    public static final String SMALL_TYPE_FORWARD_CONFIG_UPDATETIME = "Forward_Config_UpdateTime";
    /** 客户经理接口是否有客户经理 */
    public static final String SMALL_TYPE_CUSTOMER_MANAGER_PARAM_HAVE_CUSTOMER = "Customer_Manager_Param_Have_Customer";
    /** 客户经理接口是否开启建群白名单 */
    public static final String SMALL_TYPE_CUSTOMER_MANAGER_PARAM_CREATE_GROUP_SWITCH = "Customer_Manager_Param_Create_Group_Switch";
    /** 客户经理接口更新时间 */
    //只能客服和公共账号使用的接口，判断接口内是否存在客户经理
    public static final String SMALL_TYPE_CUSTOMER_MANAGER_PARAM_UPDATE_TIME = "Customer_Manager_Param_Update_time";
    /** 客户经理接口重要事务更新时间 */
    //供所有人使用的接口
    public static final String SMALL_TYPE_CUSTOMER_PARAM_UPDATE_TIME = "Customer_Param_Update_time";
    /** 客户经理接口个人菜单更新时间 */
    public static final String SMALL_TYPE_CUSTOMER_PARAM_ICBC_MENU_UPDATE_TIME = "Customer_Param_Icbc_Menu_Update_time";
    
    /** 客户经理更新 自动回复 是否开启
     * 
     *                   核心业务关闭的概念，自动回复时间则永远无法开启此回复类型
     *如果自动回复+核心业务开开关同时开启
     *结果为自动回复+核心业务开启
     *也就是告知客户经理不但自动回复打开了 而且核心业务中心的内容也打开了
     */
    public static final String SMALL_TYPE_CUSTOMER_MANAGER_PARAM_NOT_WORK_TIME_SWITCH = "Customer_Manager_Param_Not_Work_Time_Switch";
    
   
    /** 客户经理更新 自动回复 自动回复内容 
     * 
     *                   核心业务关闭的概念，自动回复时间则永远无法开启此回复类型
     * 如果自动回复+核心业务开开关同时开启
     * 结果为自动回复+核心业务开启
     * 也就是告知客户经理自动回复的内容 和 告知公告号核心业务中心已打开的事实
     */ 
    public static final String SMALL_TYPE_CUSTOMER_MANAGER_PARAM_NOT_WORK_TIME_REMIND_CONTENT = "Customer_Manager_Param_Not_Work_Time_Remind_Content";
    
    /** 客户经理 客户经理id */
    public static final String SMALL_TYPE_CUSTOMER_PARAM_CUSTOMER_MANAGER_ID = "Customer_Param_customer_manager_id";
    
    /**
     * A small-type switch key listed next to BIG_TYPE_NEWS_NOTICE.
     */
    public static final String SMALL_TYPE_NEWS_NOTICE_SWITCH = "News_Notice_Switch";
    
    /**
     * No check ties a small type to a particular big type, so any pairing of the two fields is up
     * to the caller.
     */
    private String param_big_type;
    private String param_small_type;
    /**
     * Starts as "" rather than null, so a freshly built record already returns an empty value.
     */
    private String param_value = "";

    public String getParam_big_type() {
        return param_big_type;
    }

    public void setParam_big_type(String param_big_type) {
        this.param_big_type = param_big_type;
    }

    public String getParam_small_type() {
        return param_small_type;
    }

    public void setParam_small_type(String param_small_type) {
        this.param_small_type = param_small_type;
    }

    public String getParam_value() {
        return param_value;
    }

    /**
     * Null is stored as "", so getParam_value never returns null. An empty value and a missing one
     * therefore look the same to callers.
     */
    public void setParam_value(String param_value) {
        if (param_value == null) {
            this.param_value = "";
        } else {
            this.param_value = param_value;
        }
    }

}
