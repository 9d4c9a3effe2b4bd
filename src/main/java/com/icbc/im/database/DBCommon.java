/*
 * Names and versions of two database files; DB_NAME's %d takes an integer, so
 * String.format(DB_NAME, 7) ends in 7.db.
 */
package com.icbc.im.database;

public class DBCommon {
	/** 数据库版本号 */
	public static final int DB_VERSION = 7;
	/** 数据库名 */
	public static final String DB_NAME = "ICBCIM%d.db";
	
	/** 数据库版本号 */
	public static final int DB_COMMON_VERSION = 3;
	/** 数据库名 */
	public static final String DB_COMMON_NAME = "ICBCIMCOMMON.db";
	
    /** 删除数据库表SQL */
    public static final String DROPTABLE = "DROP TABLE ";
}
