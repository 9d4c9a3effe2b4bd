/*
 * Holds the schema for counting clicks on menu function numbers. fun_no is the primary key, so
 * each function number has one row. Both user id columns are TEXT.
 */
package com.icbc.im.database;

public class Click_ICBC_Menu_Count_Constant {

	public static final String TABLE_CLICK_MENU_COUNT = "click_icbc_menu_count"; // 点击公众号的菜单的功能号

	public static final String CLICK_USER_ID = "user_id";
	public static final String CLICK_ICBC_USER_ID = "icbc_user_id";
	public static final String CLICK_FUN_NO = "fun_no";
	public static final String Click_COUNT = "count"; // 点击菜单功能的次数

	public static final String TBL_CLICK_FUN_NO_CREATE_SQL = "CREATE TABLE IF NOT EXISTS click_icbc_menu_count ("
			+ "fun_no TEXT PRIMARY KEY,"
			+ "user_id TEXT,"
			+ "icbc_user_id TEXT,"
			+ "count INTEGER);";
}
