/*
 * Holds column names and the schema for the friend table. Each friend has one row, keyed by
 * user_id. The name, its pinyin initials and the full pinyin are kept side by side for lookup and
 * sorting.
 */
package com.icbc.im.database;

public class Contact_Friend_Constant {
	public static final String TABLE_CONTACT_FRIEND = "contact_friend"; // 好友信息表

	public static final String FRIEND_USER_ID = "user_id";
	public static final String FRIEND_REMARK_NAME = "remark_name";
	public static final String FRIEND_NICK_NAME = "nick_name";
	public static final String FRIEND_TYPE = "friend_type";
	public static final String FRIEND_USER_TYPE = "user_type";
	public static final String FRIEND_IS_BLACK = "is_black";
	public static final String FRIEND_NAME_FIRST_CHAR = "name_first_char";
	public static final String FRIEND_NAME_PINYIN_FIRST_CHAR = "name_pinyin_first_char"; //拼音首字母
	public static final String FRIEND_NAME_PINYIN = "name_pinyin"; //拼音全称
	public static final String FRIEND_VERSION = "contact_version";
	public static final String FRIEND_SETTING = "friend_setting";


	/**
	 * The column order in the SQL differs from the order of the constants: nick_name comes before
	 * remark_name. Code that reads columns by position must follow the SQL order.
	 */
	public static final String TBL_CONTACT_FRIEND_CREATE_SQL = "CREATE TABLE IF NOT EXISTS contact_friend ("
			+ "user_id INTEGER PRIMARY KEY,"
			+ "nick_name TEXT,"
			+ "remark_name TEXT,"
			+ "friend_type INTEGER,"
			+ "user_type INTEGER,"
			+ "is_black INTEGER, "
			+ "name_first_char TEXT,"
			+ "name_pinyin_first_char TEXT,"
			+ "name_pinyin TEXT,"
			+ "contact_version INTEGER, "
			+ "friend_setting INTEGER );";
}
