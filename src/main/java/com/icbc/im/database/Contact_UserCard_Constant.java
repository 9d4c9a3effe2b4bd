/*
 * Column names and the create statement for the user card table, with one row per INTEGER user ID.
 * Each row holds profile data, customer and manager attributes, and three permission switches. The
 * constants serve as column keys, and the statement builds the table from them in its own fixed
 * order: the three switches are declared near the top but placed last in the column list. Because
 * the statement uses IF NOT EXISTS, an existing table keeps its old columns when a constant is
 * added here, and only new databases get the added column.
 */
package com.icbc.im.database;

/**
 * Some values are mixed case, such as AddFriendSwitch and icbc_IsPrivate, and queries must use
 * them as spelled. The mobile number has two columns: MOBILE_NO as INTEGER and MOBILE_NO_STR as
 * TEXT. Birthday also has two: BIRTHDAY as INT64 and a second, TEXT birthday column further down.
 * Code writing a card must choose the column that matches the form of the value it holds. Age,
 * sex, the card and portrait versions, star level, certificate type and credit points are INTEGER;
 * the remaining attributes are TEXT.
 */
public class Contact_UserCard_Constant {
    /** 名片表 */
    public static final String TABLE_CONTACT_USER_CARD = "contact_user_card";
    /** 用户ID key */
    public static final String USER_CARD_USER_ID = "user_id";
    /**
     * Kept as TEXT and separate from the INTEGER user_id key, so the two IDs are independent and
     * this one is not unique in the schema.
     */
    public static final String USER_CARD_ICBC_USER_ID = "ICBC_user_id";
    /** 联系人控制权限 */
    public static final String USER_CARD_ICBC_ADD_FRIEND_SWITCH = "AddFriendSwitch";
    /**
     * Stored as TEXT like the switch above it and the one below it, and the create statement
     * appends all three at the end of the column list.
     */
    public static final String USER_CARD_ICBC_SOCIAL_CHAT_SWITCH = "SocialChatSwitch";
    /**
     * This is the last column of the table, so a new column added after it needs the closing
     * parenthesis in the create statement moved onto the new column.
     */
    public static final String USER_CARD_ICBC_CREAT_GROUP_SWITCH = "CreatGroupSwitch";
    /** 昵称 key */
    public static final String USER_CARD_NICK_NAME = "nick_name";
    /** 经理昵称 key */
    public static final String USER_CARD_MGR_NICK_NAME = "mgr_nick_name";
    /** 用户类型 key */
    public static final String USER_CARD_USER_TYPE = "user_type";
    /** 客户类型 key */
    public static final String USER_CARD_CUSTOMER_TYPE = "customer_type";
    /** 是否是白名单用户 key */
    public static final String USER_CARD_IS_WITHE_LIST = "is_white_list";
    /** 经理类型 key */
    public static final String USER_CARD_MANAGER_TYPE = "manager_type";
    /**
     * Stored as TEXT, like the manager type above it, so role values made of digits compare as
     * strings: "10" sorts before "9".
     */
    public static final String USER_CARD_MANAGER_ROLE = "manager_role";
    /** 手机号 key */
    public static final String USER_CARD_MOBILE_NO = "mobile_no";
    /** 手机号码字符串 key */
    public static final String USER_CARD_MOBILE_NO_STR = "mobile_no_str";
    /** 年龄 key */
    public static final String USER_CARD_AGE = "age";
    /** 性别 key */
    public static final String USER_CARD_SEX = "sex";
    /** 生日 key */
    public static final String USER_CARD_BIRTHDAY = "birthday";
    /** 星座 key */
    public static final String USER_CARD_CONSTELLATION = "constellation";
    /** 省名 key */
    public static final String USER_CARD_PROVINCE = "province";
    /** 市.区县名 key */
    public static final String USER_CARD_CITY = "city";
    /** 个性签名 key */
    public static final String USER_CARD_PERSONAL_SIGN = "personal_sign";
    /** 头像ID key */
    public static final String USER_CARD_PORTRAIT_ID = "portrait_id";
    /** 卡版本 key */
    public static final String USER_CARD_CARD_VERSION = "card_version";
    /** 头像版本 key */
    public static final String USER_CARD_PORTRAIT_VERSION = "portrait_version";
    /**
     * 是否为ICBC客户.0：非ICBC客户；1：ICBC客户
     */
    public static final String USER_CARD_IS_ICBC_CUSTOMER = "is_icbc_customer";
    /**
     * ICBC客户真实姓名
     */
    public static final String USER_CARD_REAL_NAME = "icbc_real_name";
    /** 用户名 key */
    public static final String USER_CARD_USER_NAME = "icbc_user_name";
    /** 手机号码 */
    public static final String USER_CARD_ICBC_MOBILE_NO = "icbc_mobile_no";
    /** 家庭电话区号 */
    public static final String USER_CARD_ICBC_AREA_CODE = "icbc_area_code";
    /** 出生日期 */
    public static final String USER_CARD_ICBC_BIRTHDAY = "icbc_birthday";
    /** 星级 */
    public static final String USER_CARD_ICBC_STAR_LEVEL = "icbc_star_level";
    /** 客户号 */
    public static final String USER_CARD_ICBC_CIS_NO = "icbc_cis_no";
    /** 证件类型 */
    public static final String USER_CARD_ICBC_CERT_TYPE = "icbc_cert_type";
    /** 证件号码 */
    public static final String USER_CARD_ICBC_CERT_NO = "icbc_cert_no";
    /** 信用卡积分 */
    public static final String USER_CARD_ICBC_CREDIT_VIP = "icbc_credit_vip";
    /** 地址 */
    public static final String USER_CARD_ICBC_ADDRESS = "icbc_address";
    /** 客户经理归属机构 */
    public static final String USER_CARD_CUSTOMER_MANAGER_ORG_NAME = "icbc_customer_manager_orgName";
    /** 客户经理办公电话 */
    public static final String USER_CARD_CUSTOMER_MANAGER_OFFICE_PHONE = "icbc_customer_manager_OfficePhone";
    /** 私银经理归属机构 */
    public static final String USER_CARD_ICBC_PRIVATE_BANK_ID = "icbc_private_bank_Id";
    /** ICBC性别 男or女 */
    public static final String USER_CARD_ICBC_SEX = "icbc_sex";
    /** 是否为私银用户 */
    public static final String USER_CARD_ICBC_IS_PRIVATE = "icbc_IsPrivate";
    /** 是否为理财用户 */
    public static final String USER_CARD_ICBC_IS_FINANCE_CUST = "is_personal_finance_cust";
    /** 是否为信用卡用户 */
    public static final String USER_CARD_ICBC_IS_CREDIT__CARD_CUST = "is_credit_card_cust";
    /** 是否为私银经理 */
    public static final String USER_CARD_ICBC_IS_PRIVATE_MGR = "IsPrivateMgr";
    /** 是否为个人理财经理 */
    public static final String USER_CARD_ICBC_IS_PERSONAL_MGR = "IsPersonalMgr";
    /** 是否为信用卡积分计划经理 */
    public static final String USER_CARD_ICBC_IS_CREDIT_VIP_MGR = "IsCreditVipMgr";

    /** 名片表创建SQL */
    public static final String TBL_CONTACT_USER_CARD_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_CONTACT_USER_CARD + " ("
            + USER_CARD_USER_ID + " INTEGER PRIMARY KEY,"
            + USER_CARD_ICBC_USER_ID + " TEXT,"
            + USER_CARD_NICK_NAME + " TEXT,"
            + USER_CARD_MGR_NICK_NAME + " TEXT,"
            + USER_CARD_USER_TYPE + " TEXT,"
            + USER_CARD_CUSTOMER_TYPE + " TEXT,"
            + USER_CARD_IS_WITHE_LIST + " TEXT,"
            + USER_CARD_MANAGER_TYPE + " TEXT, "
            + USER_CARD_MANAGER_ROLE + " TEXT, "
            + USER_CARD_MOBILE_NO + " INTEGER,"
            + USER_CARD_MOBILE_NO_STR + " TEXT, "
            + USER_CARD_AGE + " INTEGER,"
            + USER_CARD_SEX + " INTEGER,"
            + USER_CARD_BIRTHDAY + " INT64,"
            + USER_CARD_CONSTELLATION + " TEXT,"
            + USER_CARD_PROVINCE + " TEXT,"
            + USER_CARD_CITY + " TEXT, "
            + USER_CARD_PERSONAL_SIGN + " TEXT,"
            + USER_CARD_PORTRAIT_ID + " TEXT,"
            + USER_CARD_CARD_VERSION + " INTEGER,"
            + USER_CARD_PORTRAIT_VERSION + " INTEGER,"
            + USER_CARD_IS_ICBC_CUSTOMER + " INTEGER,"
            + USER_CARD_REAL_NAME + " TEXT,"
            + USER_CARD_USER_NAME + " TEXT,"
            + USER_CARD_ICBC_MOBILE_NO + " INTEGER, "
            + USER_CARD_ICBC_AREA_CODE + " TEXT,"
            + USER_CARD_ICBC_BIRTHDAY + " TEXT,"
            + USER_CARD_ICBC_STAR_LEVEL + " INTEGER,"
            + USER_CARD_ICBC_CIS_NO + " TEXT,"
            + USER_CARD_ICBC_CERT_TYPE + " INTEGER, "
            + USER_CARD_ICBC_CERT_NO + " TEXT,"
            + USER_CARD_ICBC_CREDIT_VIP + " INTEGER,"
            + USER_CARD_ICBC_ADDRESS + " TEXT,"
            + USER_CARD_CUSTOMER_MANAGER_ORG_NAME + " TEXT,"
            + USER_CARD_CUSTOMER_MANAGER_OFFICE_PHONE + " TEXT,"
            + USER_CARD_ICBC_PRIVATE_BANK_ID + " TEXT,"
            + USER_CARD_ICBC_SEX + " TEXT,"
            + USER_CARD_ICBC_IS_PRIVATE + " TEXT,"
            + USER_CARD_ICBC_IS_FINANCE_CUST + " TEXT,"
            + USER_CARD_ICBC_IS_CREDIT__CARD_CUST + " TEXT,"
            + USER_CARD_ICBC_IS_PRIVATE_MGR + " TEXT,"
            + USER_CARD_ICBC_IS_PERSONAL_MGR + " TEXT,"
            + USER_CARD_ICBC_IS_CREDIT_VIP_MGR + " TEXT,"
            + USER_CARD_ICBC_ADD_FRIEND_SWITCH + " TEXT,"
            + USER_CARD_ICBC_SOCIAL_CHAT_SWITCH + " TEXT,"
            + USER_CARD_ICBC_CREAT_GROUP_SWITCH + " TEXT);";
}
