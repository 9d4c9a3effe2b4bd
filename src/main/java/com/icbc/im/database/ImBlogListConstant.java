/*
 * Defines the imbloglist table and column names, and the CREATE TABLE IF NOT EXISTS statement
 * built from them. IMDBPool includes that statement in its schema array and matches
 * TABLE_IMBLOGLIST by prefix when upgrading to versions 2 and 7.
 */
package com.icbc.im.database;

public class ImBlogListConstant {
    public static final String TABLE_IMBLOGLIST       = "imbloglist";
    public static final String IMBLOGLIST_ID         = "id";
    public static final String IMBLOGLIST_BLOGID       = "blogid";
    public static final String IMBLOGLIST_USERID       = "userid";
    public static final String IMBLOGLIST_TIME         = "time";
    public static final String IMBLOGLIST_CONTENT       = "content";
    public static final String IMBLOGLIST_PICLINK      = "piclink";
    public static final String IMBLOGLIST_LINKMSG      = "linkmsg";
    public static final String IMBLOGLIST_ACTLINK       = "actlink";
    /**
     * getDBUpdate2Ver2SQLArr adds this column to older imbloglist tables as TEXT.
     */
    public static final String IMBLOGLIST_SHARESOURCE       = "sharesource";
    public static final String IMBLOGLIST_PRAISENUM       = "praisenum";
    /**
     * getDBUpdate2Ver7SQLArr adds these two columns to older tables as INTEGER DEFAULT 0.
     */
    public static final String IMBLOGLIST_PUBLISH_TYPE ="publish_type";
    public static final String IMBLOGLIST_PUBLISH_STATUS ="publish_status";


    /**
     * Lists the same twelve columns in declaration order; id as INTEGER PRIMARY KEY is filled
     * automatically when an insert leaves it out.
     */
    public static final String TBL_IMBLOGLIST_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_IMBLOGLIST + " (" +
                    IMBLOGLIST_ID + " INTEGER PRIMARY KEY," + // 自增id
                    IMBLOGLIST_BLOGID + " INT64," + // 微博ID
                    IMBLOGLIST_USERID + " INT64," + // 发帖人ID
                    IMBLOGLIST_TIME + " TEXT," + // 动态时间
                    IMBLOGLIST_CONTENT + " TEXT," + // 动态内容
                    IMBLOGLIST_PICLINK + " TEXT," + // 图片列表
                    IMBLOGLIST_LINKMSG + " TEXT," + // 外链
                    IMBLOGLIST_ACTLINK + " TEXT,"+
                    IMBLOGLIST_SHARESOURCE + " TEXT,"+
                    IMBLOGLIST_PRAISENUM + " INTEGER,"+
                    IMBLOGLIST_PUBLISH_TYPE + " INTEGER,"+
                    IMBLOGLIST_PUBLISH_STATUS + " INTEGER"+
                    ");";
}
