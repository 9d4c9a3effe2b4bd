/*
 * Column names and two create statements for emoticon package tables, one for downloaded packages
 * and one for the shop. Both statements list the same columns with the same types in the same
 * order and differ only in table name. A column change made to one statement must be repeated in
 * the other, or the two tables diverge. Neither table declares a primary key, so rows with the
 * same id are not rejected.
 */
package com.icbc.im.database;

/**
 * 表情包数据库表常量
 */
public class EmoticonPackageConstant {
    /** 表情包状态 */
    public static final String EMOTICON_PACKAGE_SEEQUENCE = "sequence";
    /**
     * Stored as INT64 in both tables, like sequence.
     */
    public static final String EMOTICON_PACKAGE_VERSION = "version";
    /**
     * Progress and status are INTEGER columns, while payType below is TEXT.
     */
    public static final String EMOTICON_PACKAGE_PROGRESS = "progress";
    public static final String EMOTICON_PACKAGE_STATUS = "status";
    public static final String EMOTICON_PACKAGE_PAY_TYPE = "payType";
    /**
     * Stored as INTEGER, as are the other yes/no style columns here, hasUpload and isOrdered.
     */
    public static final String EMOTICON_PACKAGE_IS_NEW = "isNew";

    /**
     * Declared INT64 and not a key, so duplicate ids can exist side by side in either table.
     */
    public static final String EMOTICON_PACKAGE_ID = "id";
    public static final String EMOTICON_PACKAGE_SIZE = "size";
    /**
     * Price is TEXT, so it keeps whatever string form it arrives in and sorts as text.
     */
    public static final String EMOTICON_PACKAGE_PRICE = "price";
    public static final String EMOTICON_PACKAGE_DESC_PROGRESS = "descProgress";
    public static final String EMOTICON_PACKAGE_HAS_UPLOAD = "hasUpload";

    
    /**
     * The three image path columns from here are TEXT.
     */
    public static final String EMOTICON_PACKAGE_PANEL_NORTH_PATH = "panelNorthPath";
    public static final String EMOTICON_PACKAGE_PANEL_SELECT_PATH = "panelSelectPath";
    public static final String EMOTICON_PACKAGE_DESC_PATH = "descImgPath";
    /**
     * Declared INTEGER, while sequence at the top is INT64; the two are separate columns, and the
     * schema does not link one to the other.
     */
    public static final String EMOTICON_PACKAGE_LOCAL_SEEQUENCE = "localSequence";
    public static final String EMOTICON_PACKAGE_IS_ORDERED = "isOrdered";
    
    /**
     * Path is TEXT, and downloadIndex and blocksize, listed next to it in both statements, are
     * INTEGER.
     */
    public static final String EMOTICON_PACKAGE_PATH = "path";
    public static final String EMOTICON_PACKAGE_INDEX = "downloadIndex";
    public static final String EMOTICON_PACKAGE_BLOCKSIZE = "blocksize";
    
    /**
     * The five columns from here on are TEXT, and thumbPath closes both column lists.
     */
    public static final String EMOTICON_PACKAGE_NAME = "name";
    public static final String EMOTICON_PACKAGE_TOKEN = "token";
    public static final String EMOTICON_PACKAGE_DESCRIPTION = "description";
    public static final String EMOTICON_PACKAGE_DEVELOPERS = "developers";
    /**
     * A column added after this one needs the closing ");" moved in both create statements.
     */
    public static final String EMOTICON_PACKAGE_THUMB_PATH = "thumbPath";
    

    /** 已下载表情包表名 */
    public static final String TABLE_EMOTICON_PACKAGE_MY = "emoticon_my";
    /** 表情商店表名 */
    public static final String TABLE_EMOTICON_PACKAGE_SHOP = "emoticon_shop";
    /** 建表语句 已下载表情包表 */
    public static final String TBL_MESSAGEBOX_CREATE_SQL_MY = "CREATE TABLE IF NOT EXISTS " + TABLE_EMOTICON_PACKAGE_MY + " ("
            + EMOTICON_PACKAGE_SEEQUENCE + "  INT64," + EMOTICON_PACKAGE_VERSION + " INT64," + EMOTICON_PACKAGE_PROGRESS + "  INTEGER," + EMOTICON_PACKAGE_STATUS
            + " INTEGER,"
            + EMOTICON_PACKAGE_PAY_TYPE + " TEXT," + EMOTICON_PACKAGE_IS_NEW + " INTEGER," + EMOTICON_PACKAGE_ID + " INT64," + EMOTICON_PACKAGE_SIZE + " INT64, "
            + EMOTICON_PACKAGE_PRICE + " TEXT," + EMOTICON_PACKAGE_DESC_PROGRESS + " INTEGER," + EMOTICON_PACKAGE_HAS_UPLOAD + " INTEGER,"
            + EMOTICON_PACKAGE_PANEL_NORTH_PATH + " TEXT," + EMOTICON_PACKAGE_PANEL_SELECT_PATH + " TEXT," + EMOTICON_PACKAGE_DESC_PATH + " TEXT," + EMOTICON_PACKAGE_LOCAL_SEEQUENCE + " INTEGER,"
            + EMOTICON_PACKAGE_IS_ORDERED + " INTEGER,"
            + EMOTICON_PACKAGE_PATH + " TEXT," + EMOTICON_PACKAGE_INDEX + " INTEGER," + EMOTICON_PACKAGE_BLOCKSIZE + " INTEGER,"
            + EMOTICON_PACKAGE_NAME + " TEXT," + EMOTICON_PACKAGE_TOKEN + " TEXT," + EMOTICON_PACKAGE_DESCRIPTION + " TEXT,"
            + EMOTICON_PACKAGE_DEVELOPERS + "  TEXT," + EMOTICON_PACKAGE_THUMB_PATH + "  TEXT" + ");";
    /** 建表语句 表情商店表*/
    public static final String TBL_MESSAGEBOX_CREATE_SQL_SHOP = "CREATE TABLE IF NOT EXISTS " + TABLE_EMOTICON_PACKAGE_SHOP + " ("
            + EMOTICON_PACKAGE_SEEQUENCE + "  INT64," + EMOTICON_PACKAGE_VERSION + " INT64," + EMOTICON_PACKAGE_PROGRESS + "  INTEGER," + EMOTICON_PACKAGE_STATUS
            + " INTEGER,"
            + EMOTICON_PACKAGE_PAY_TYPE + " TEXT," + EMOTICON_PACKAGE_IS_NEW + " INTEGER," + EMOTICON_PACKAGE_ID + " INT64," + EMOTICON_PACKAGE_SIZE + " INT64, "
            + EMOTICON_PACKAGE_PRICE + " TEXT," + EMOTICON_PACKAGE_DESC_PROGRESS + " INTEGER," + EMOTICON_PACKAGE_HAS_UPLOAD + " INTEGER,"
            + EMOTICON_PACKAGE_PANEL_NORTH_PATH + " TEXT," + EMOTICON_PACKAGE_PANEL_SELECT_PATH + " TEXT," + EMOTICON_PACKAGE_DESC_PATH + " TEXT," + EMOTICON_PACKAGE_LOCAL_SEEQUENCE + " INTEGER,"
            + EMOTICON_PACKAGE_IS_ORDERED + " INTEGER,"
            + EMOTICON_PACKAGE_PATH + " TEXT," + EMOTICON_PACKAGE_INDEX + " INTEGER," + EMOTICON_PACKAGE_BLOCKSIZE + " INTEGER,"
            + EMOTICON_PACKAGE_NAME + " TEXT," + EMOTICON_PACKAGE_TOKEN + " TEXT," + EMOTICON_PACKAGE_DESCRIPTION + " TEXT,"
            + EMOTICON_PACKAGE_DEVELOPERS + "  TEXT," + EMOTICON_PACKAGE_THUMB_PATH + "  TEXT" + ");";
}
