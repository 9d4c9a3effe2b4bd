/*
 * Holds the discussion-group table schema, with one row per group_id.
 */
package com.icbc.im.database;

public class Contact_Group_Constant {
	public static final String TABLE_CONTACT_GROUP = "contact_group"; // 讨论组信息表

	public static final String GROUP_ID = "group_id";
	public static final String GROUP_NAME = "group_name";
	public static final String GROUP_CREATER = "group_creater";
	public static final String GROUP_MAX_SIZE = "max_size";
	public static final String GROUP_PORTRAIT = "portrait";
	public static final String GROUP_NAME_PINYIN = "group_name_pinyin";
	public static final String GROUP_IS_CONTACT = "is_contact";
	public static final String GROUP_IS_NICK_VISIBLE = "is_nick_visible";
	public static final String GROUP_VERSION = "group_version";
	public static final String GROUP_LAST_MSG_INDEX = "group_msg_index";

	/**
	 * The constant GROUP_LAST_MSG_INDEX maps to the column group_msg_index. is_contact and
	 * group_msg_index are INT64, while the other numeric columns are INTEGER, and both get integer
	 * affinity in SQLite.
	 */
	public static final String TBL_CONTACT_GROUP_CREATE_SQL = "CREATE TABLE IF NOT EXISTS contact_group ("
			+ "group_id INTEGER PRIMARY KEY,"
			+ "group_name TEXT,"
			+ "group_creater INTEGER,"
			+ "max_size INTEGER,"
			+ "portrait INTEGER,"
			+ "group_name_pinyin TEXT,"
			+ "is_contact INT64,"
			+ "is_nick_visible INTEGER, "
			+ "group_version INTEGER,"
			+ "group_msg_index INT64 );";
}
