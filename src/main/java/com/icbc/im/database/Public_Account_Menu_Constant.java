/*
 * Names the public-account menu table and its columns, and builds the CREATE TABLE statement from
 * them.
 */
package com.icbc.im.database;

public class Public_Account_Menu_Constant {

	public static final String TABLE_PUBLIC_ACCOUNT_MENU = "public_account_menu";

	/**
	 * 字段名 和 数据表列名一一对应。
	 */
	public static final String MENU_ID = "menu_id";
	public static final String MENU_USER_ID = "user_id";
	public static final String MENU_LEVEL = "menu_level";
	public static final String MENU_NO = "menu_no";
	public static final String PARENT_MENU_NO = "parent_menu_no";
	public static final String MENU_TITLE = "menu_title";
	public static final String MENU_TYPE = "menu_type";
	public static final String MENU_PARAM = "menu_param";
	public static final String MENU_URL = "menu_url";
	public static final String MENU_AUTH = "menu_auth";


	/**
	 * Only menu_id is a key; user_id and parent_menu_no are plain columns with no foreign-key
	 * clause, so nothing in this schema keeps them pointing at existing rows. menu_level is TEXT,
	 * so comparing levels compares strings, e.g. "10" sorts before "2".
	 */
	public static final String TBL_PUBLIC_ACCOUNT_MENU_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PUBLIC_ACCOUNT_MENU
			+ " ("
			+ MENU_ID
			+ " INTEGER PRIMARY KEY,"
			+ MENU_USER_ID
			+ " INTEGER,"
			+ MENU_LEVEL
			+ " TEXT,"
			+ MENU_NO
			+ " TEXT,"
			+ PARENT_MENU_NO
			+ " TEXT,"
			+ MENU_TITLE
			+ " TEXT,"
			+ MENU_TYPE
			+ " TEXT,"
			+ MENU_PARAM
			+ " TEXT, "
			+ MENU_URL
			+ " TEXT,"
			+ MENU_AUTH
			+ " TEXT"
			+ ");";
	

}
