/*
 * Column names and the create statement for the friend recommendation table, keyed by the
 * recommended user's ID so that each user has at most one row.
 */
package com.icbc.im.database;

/**
 * The create statement spells out column names literally instead of using the constants above.
 * Renaming a constant therefore leaves the table unchanged, and the two must be kept in step by
 * hand.
 */
public class Contact_Recommend_Constant {
    /**
     * 好友好友推荐表
     */
    public static final String TABLE_CONTACT_RECOMMEND = "contact_recommend";
    /**用户号码*/
    public static final String RECOMMEND_USER_ID = "user_id";
    /**用户昵称*/
    public static final String RECOMMEND_USER_NAME = "user_name";
    /**推荐来源*/
    public static final String RECOMMEND_RECOMMEND_SOURCE = "recommend_source";
    /**好友推荐理由*/
    public static final String RECOMMEND_RECOMMEND_DESC = "recommend_desc";
    /**推荐时间*/
    public static final String RECOMMEND_RECOMMEND_TIME = "recommend_time";
    /**用户昵称拼音*/
    public static final String RECOMMEND_NAME_PINYIN = "nickname_pinyin";
    /**是否已读标志*/
    public static final String RECOMMEND_PINYIN_FLAG = "pinyin_flag";
    /**处理状态*/
    public static final String RECOMMEND_DEAL_STATE = "deal_state";

    /**好友推荐表*/
    public static final String TBL_CONTACT_RECOMMEND_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "+ TABLE_CONTACT_RECOMMEND +" ("
    		+"user_id INTEGER PRIMARY KEY,"
    		+"user_name TEXT,"
    		+"recommend_source INTEGER,"
    		+"recommend_desc TEXT,"
    		+"recommend_time INTEGER,"
    		+"nickname_pinyin TEXT,"
    		+"pinyin_flag INTEGER,"
    		+"deal_state INTEGER);";
}
