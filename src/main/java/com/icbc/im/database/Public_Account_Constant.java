/*
 * Holds the table name, column names and CREATE TABLE statement for stored public-account records.
 * The statement is put together from the same constants, so the schema and the column references
 * stay in step.
 */
package com.icbc.im.database;

public class Public_Account_Constant {

	public static final String TABLE_PUBLIC_ACCOUNT = "public_account";

	/**
	 * 字段名 和 数据表列名一一对应。
	 */
	public static final String PUBLIC_ACCOUNT_USER_ID = "public_account_user_id";
	public static final String PUBLIC_ACCOUNT_USER_NAME = "public_account_user_name";
	public static final String PUBLIC_ACCOUNT_INTRODUCE = "public_account_introduce";
	public static final String PUBLIC_ACCOUNT_IS_ICBC = "public_account_is_icbc";
	/**
	 * Identifier and column spellings differ here: this column is public_account_portriat_id while
	 * the next is public_account_portrait_version, so refer to them through the constants rather
	 * than retyping them.
	 */
	public static final String PUBLIC_ACCOUNT_PORTRIAT_ID = "public_account_portriat_id";
	public static final String PUBLIC_ACCOUNT_PORTRIAT_VERSION = "public_account_portrait_version";
	public static final String PUBLIC_ACCOUNT_CARD_VERSION = "public_account_card_version";
	public static final String PUBLIC_ACCOUNT_MENU_VERSION = "public_account_menu_version";
	public static final String PUBLIC_ACCOUNT_CARD_SETTING = "public_account_card_setting";
	public static final String PUBLIC_ACCOUNT_SETTING = "setting";
	public static final String PUBLIC_ACCOUNT_IS_CANCEL_FRIEND = "is_cancel_friend";
	public static final String PUBLIC_ACCOUNT_TOP_INDEX = "top_index";


	/**
	 * Columns are emitted in a different order from the declarations: setting comes before the
	 * menu version, and top_index before is_cancel_friend. The user id is the primary key, giving
	 * one row per account.
	 */
	public static final String TBL_PUBLIC_ACCOUNT_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PUBLIC_ACCOUNT
			+ " ("
			+ PUBLIC_ACCOUNT_USER_ID
			+ " INTEGER PRIMARY KEY,"
			+ PUBLIC_ACCOUNT_USER_NAME
			+ " TEXT,"
			+ PUBLIC_ACCOUNT_INTRODUCE
			+ " TEXT,"
			+ PUBLIC_ACCOUNT_IS_ICBC
			+ " INT64,"
			+ PUBLIC_ACCOUNT_PORTRIAT_ID
			+ " TEXT,"
			+ PUBLIC_ACCOUNT_PORTRIAT_VERSION
			+ " INTEGER,"
			+ PUBLIC_ACCOUNT_CARD_VERSION
			+ " INTEGER,"
            + PUBLIC_ACCOUNT_SETTING
            + " INT64, " + PUBLIC_ACCOUNT_MENU_VERSION
            + " INTEGER," + PUBLIC_ACCOUNT_CARD_SETTING
            + " INT64," + PUBLIC_ACCOUNT_TOP_INDEX + " INTEGER,"
            + PUBLIC_ACCOUNT_IS_CANCEL_FRIEND
			+ " TEXT" + ");";
	

}
