/*
 * Column names and the create statement for the friends list table. Each row has its own INTEGER
 * primary key id, while userid is an ordinary INT64 column, so the schema alone does not stop the
 * same user from appearing in two rows. Flags such as isblack, isIM, istop and isonserver are
 * INTEGER. The card, voice mood and list version numbers and the mood update time are INT64.
 * Because the statement uses IF NOT EXISTS, columns added here reach only tables that do not exist
 * yet.
 */
package com.icbc.im.database;

/**
 * The column types are not uniform: sex, birthday and pinyin are TEXT, while constellation,
 * phonenum, background and age are INT64. The portrait column is spelled portait and must be
 * queried with that exact name. The list ends with mode, bitrate and flag as INTEGER, with flag
 * last, so a new column goes after flag and the closing ");" moves with it. The statement keeps
 * the declaration order above, so reading columns by position follows the same sequence as the
 * constants.
 */
public class FriendsListConstant {
    /**
     * 好友列表表名
     */
    public static final String TABLE_FRIENDSLIST = "FriendsList";
    /**
     * 编号
     */
    public static final String FRIENDSLIST_ID = "id";
    /**
     * IM帐户的userid
     */
    public static final String FRIENDSLIST_USERID = "userid";
    /**
     * 联系人类型
     */
    public static final String FRIENDSLIST_CONTACTTYPE = "contacttype";
    /**
     * IM帐户所设置的心情
     */
    public static final String FRIENDSLIST_MOOD = "mood";
    /**
     * IM帐户所设置的登录名
     */
    public static final String FRIENDSLIST_IMNAME = "IMname";
    /**
     * IM帐户的性别
     */
    public static final String FRIENDSLIST_SEX = "sex";
    /**
     * IM帐户的省
     */
    public static final String FRIENDSLIST_PROVINCE = "province";
    /**
     * IM帐户的市
     */
    public static final String FRIENDSLIST_CITY = "city";
    /**
     * IM帐户的电话号码
     */
    public static final String FRIENDSLIST_PHONENUM = "phonenum";
    /**
     * 是否黑名单
     */
    public static final String FRIENDSLIST_ISBLACK = "isblack";
    /**
     * 个人背景音乐编号
     */
    public static final String FRIENDSLIST_BACKGROUNDID = "background";
    /**
     * 标识是否IM帐户
     */
    public static final String FRIENDSLIST_ISIM = "isIM";
    /**
     * 标识是否置顶
     */
    public static final String FRIENDSLIST_ISTOP = "istop";
    /**
     * 本地名称
     */
    public static final String FRIENDSLIST_LOCALNAME = "localname";
    /**
     * 个人名片版本号
     */
    public static final String FRIENDSLIST_VISITCARDVER = "visitcardver";
    /**
     * 标志该好友是否已经添加到服务器上
     */
    public static final String FRIENDSLIST_ISONSERVER = "isonserver";
    /**
     * IM帐户的个人语音签名版本号
     */
    public static final String FRIENDSLIST_VOICEMOODVER = "voicemoodver";
    /**
     * IM帐户的心情更新时间
     */
    public static final String FRIENDSLIST_MOODUPDATETIME = "moodupdatetime";
    /**
     * IM帐户的出生年月日；例如：2012年6月1号 ：0x20120601
     */
    public static final String FRIENDSLIST_BIRTHDAY = "birthday";
    /**
     * IM帐户的星座
     */
    public static final String FRIENDSLIST_CONSTELLATION = "constellation";
    /**
     * IM帐户的PortaitID(ico文件名)
     */
    public static final String FRIENDSLIST_PORTRAIT = "portait";
    /**
     * IM帐户的昵称的拼音
     */
    public static final String FRIENDSLIST_PINYIN = "pinyin";
    /**
     * IM帐户数据在服务器上的版本号
     */
    public static final String FRIENDSLIST_LISTVERSION = "listversion";
    /**
     * IM帐户的年龄
     */
    public static final String FRIENDSLIST_AGE = "age";
    /**
     * IM帐户模式
     */
    public static final String FRIENDSLIST_MODE = "mode";
    /**
     * IM帐户当前带宽
     */
    public static final String FRIENDSLIST_BITRATE = "bitrate";
    /**
     * IM帐户标志
     */
    public static final String FRIENDSLIST_FLAG = "flag";
    /**
     * 好友列表表创建SQL
     */
    public static final String TBL_FRIENDSLIST_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_FRIENDSLIST + " ("
            + FRIENDSLIST_ID + " INTEGER PRIMARY KEY,"
            + FRIENDSLIST_USERID + " INT64,"
            + FRIENDSLIST_CONTACTTYPE + " INTEGER,"
            + FRIENDSLIST_MOOD + " TEXT,"
            + FRIENDSLIST_IMNAME + " TEXT,"
            + FRIENDSLIST_SEX + " TEXT,"
            + FRIENDSLIST_PROVINCE + " TEXT,"
            + FRIENDSLIST_CITY + " TEXT,"
            + FRIENDSLIST_PHONENUM + " INT64,"
            + FRIENDSLIST_ISBLACK + " INTEGER,"
            + FRIENDSLIST_BACKGROUNDID + "  INT64,"
            + FRIENDSLIST_ISIM + " INTEGER,"
            + FRIENDSLIST_ISTOP + " INTEGER,"
            + FRIENDSLIST_LOCALNAME + "  TEXT,"
            + FRIENDSLIST_VISITCARDVER + "  INT64,"
            + FRIENDSLIST_ISONSERVER + " INTEGER,"
            + FRIENDSLIST_VOICEMOODVER + " INT64,"
            + FRIENDSLIST_MOODUPDATETIME + " INT64,"
            + FRIENDSLIST_BIRTHDAY + " TEXT,"
            + FRIENDSLIST_CONSTELLATION + " INT64,"
            + FRIENDSLIST_PORTRAIT + " TEXT,"
            + FRIENDSLIST_PINYIN + " TEXT,"
            + FRIENDSLIST_LISTVERSION + " INT64, "
            + FRIENDSLIST_AGE + " INT64,"
            + FRIENDSLIST_MODE + " INTEGER,"
            + FRIENDSLIST_BITRATE + " INTEGER, "
            + FRIENDSLIST_FLAG + " INTEGER );";
}
