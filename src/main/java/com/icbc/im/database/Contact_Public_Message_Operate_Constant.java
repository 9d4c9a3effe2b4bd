/*
 * Column names and the create statement for a table of operation records on messages. Each row
 * holds a user, a public account, a message and an item, the operation's source, type and target,
 * counts of times and users, and a time. The statement below builds the table from these same
 * constants, so renaming a constant renames the column only in newly created tables.
 */
package com.icbc.im.database;

public class Contact_Public_Message_Operate_Constant {

    /**
     * 联系人消息操作信息表
     */
    public static final String TABLE_CONTACT_PUBLIC_MESSAGE_OPERATE = "contact_public_message_operate";
    /**
     * 操作信息ID;
     */
    public static final String OPERATE_ID = "operate_id";
    /**
     * 用户ID
     */
    public static final String USERID = "user_id";
    /**
     * 公众号ID
     */
    public static final String MPID = "public_user_id";
    /**
     * 消息ID
     */
    public static final String MSGID = "message_id";
    /**
     * MPITEM ID
     */
    public static final String ITEMID = "item_id";
    /**
     * 操作来源 0：IM 1:公众号
     */
    public static final String OPERATE_SOURCE = "operate_source";
    /**
     * 操作类型 0：点赞 1评论 2分享 3点击子项 4点击分享被冲入的号码
     */
    public static final String OPERATE_TYPE = "operate_type";
    /**
     * 操作目标 0：点击消息本身 非0：点击子子项
     */
    public static final String OPERATE_TARGET = "operate_target";
    /**
     * 操作次数
     */
    public static final String OPERATE_TIMES = "operate_times";
    /**
     * 操作人数
     */
    public static final String OPERATE_USERS = "operate_users";
    /**
     * 当前用户评论赞记录
     */
    public static final String OPERATE_USER_ID = "operate_user_id";
    /**
     * 操作时间
     */
    public static final String TIMESTAMP = "operate_time";

    /**
     * IF NOT EXISTS makes this do nothing when the table already exists, so a column added here
     * reaches only new databases. Message and item IDs are TEXT, while user and account IDs are
     * INTEGER.
     */
    public static final String TBL_CONTACT_PUBLIC_MESSAGE_OPERATECREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_CONTACT_PUBLIC_MESSAGE_OPERATE + " ("
            + OPERATE_ID + " INTEGER PRIMARY KEY,"
            + USERID + " INTEGER,"
            + MPID + " INTEGER,"
            + MSGID + " TEXT,"
            + ITEMID + " TEXT,"
            + OPERATE_SOURCE + " INTEGER,"
            + OPERATE_TYPE + " INTEGER,"
            + OPERATE_TARGET + " INTEGER,"
            + OPERATE_TIMES + " INTEGER,"
            + OPERATE_USERS + " INTEGER,"
            + OPERATE_USER_ID + " INTEGER,"
            + TIMESTAMP + " TEXT);";

}
