/*
 * Defines the imblogcomment table and column names, and the CREATE TABLE IF NOT EXISTS statement
 * built from them. IMDBPool puts that statement in its schema array and matches the table by
 * TABLE_IMBLOGCOMMENT in the version 7 upgrade.
 */
package com.icbc.im.database;

public class ImBlogCommentConstant {
    public static final String TABLE_IMBLOGCOMMENT       = "imblogcomment";
    public static final String IMBLOGCOMMENT_ID       = "id";
    public static final String IMBLOGCOMMENT_COMMENTID       = "commentId";
    public static final String IMBLOGCOMMENT_USERID       = "userid";
    public static final String IMBLOGCOMMENT_BLOGID       = "blogid";
    public static final String IMBLOGCOMMENT_FORMERUSERID       = "formeruserid";
    public static final String IMBLOGCOMMENT_COMMENTUSREID       = "commentUserId";
    public static final String IMBLOGCOMMENT_CONTENT       = "content";
    public static final String IMBLOGCOMMENT_TIME       = "time";
    /**
     * The two publish columns are the ones getDBUpdate2Ver7SQLArr adds to older imblogcomment
     * tables with DEFAULT 0, using the same names.
     */
    public static final String IMBLOGCOMMENT_PUBLISH_TYPE ="publish_type";
    public static final String IMBLOGCOMMENT_PUBLISH_STAUS ="publish_staus";


    /**
     * Built by concatenation when the class loads. The id column, declared INTEGER PRIMARY KEY, is
     * SQLite's rowid alias and is filled automatically when an insert leaves it out.
     */
    public static final String TBL_IMBLOGCOMMENT_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_IMBLOGCOMMENT + " (" +
                    IMBLOGCOMMENT_ID + " INTEGER PRIMARY KEY," + // 自增id
                    IMBLOGCOMMENT_COMMENTID + " TEXT," + //唯一标识
                    IMBLOGCOMMENT_USERID + " INT64," + // 评论者ID
                    IMBLOGCOMMENT_BLOGID + " INT64," + // 评论blogID
                    IMBLOGCOMMENT_FORMERUSERID + " TEXT," + // 用户列表
                    IMBLOGCOMMENT_COMMENTUSREID + " TEXT," + // 评论的人
                    IMBLOGCOMMENT_CONTENT + " TEXT," + // 评论内容
                    IMBLOGCOMMENT_TIME + " INT64," + // 评论时间
                    IMBLOGCOMMENT_PUBLISH_TYPE + " INTEGER,"+
                    IMBLOGCOMMENT_PUBLISH_STAUS + " INTEGER"+
                    ");";
}
