/*
 * Defines the imblogpraise table and column names, and the CREATE TABLE IF NOT EXISTS statement
 * that IMDBPool includes in its schema array.
 */
package com.icbc.im.database;

public class ImBlogPraiseConstant {
    public static final String TABLE_IMBLOGPRAISE = "imblogpraise";
    public static final String IMBLOGPRAISE_ID = "id";

    public static final String IMBLOGPRAISE_USERID = "userid";
    public static final String IMBLOGPRAISE_BLOGID = "blogid";
    public static final String IMBLOGPRAISE_TIME = "time";


    /**
     * blogid is declared TEXT in this table, and time is also stored as TEXT.
     */
    public static final String TBL_IMBLOGPRAISE_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_IMBLOGPRAISE + " (" +
                    IMBLOGPRAISE_ID + " INTEGER PRIMARY KEY," + // 自增id
                    IMBLOGPRAISE_USERID + " INT64," + // 点赞者ID
                    IMBLOGPRAISE_BLOGID + " TEXT," + // 点赞blogID
                    IMBLOGPRAISE_TIME + " TEXT" + // 点赞时间
                    ");";
}
