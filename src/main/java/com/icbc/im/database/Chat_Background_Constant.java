package com.icbc.im.database;

public class Chat_Background_Constant {
	public static final String TABLE_CHAT_BACKGROUND = "chat_background"; // 聊天背景表

	public static final String CHAT_BACKGROUND_USER_ID = "user_id"; // 用户Id
	public static final String CHAT_BACKGROUND_TYPE = "background_type"; // default 使用默认的 protocol 使用图片URL
	public static final String CHAT_BACKGROUND_ID = "background_id"; // 当TYPE为 default 时，对应 BACKGROUND_ID
	public static final String CHAT_BACKGROUND_URL = "background_url"; // 当TYPE为 protocol 时，对应 BACKGROUND_URL

	/**
	 * Keyed by user_id, so each chat holds at most one background row; a second insert for the
	 * same user fails unless it is done as a replace.
	 */
	public static final String TBL_CHAT_LIST_CREATE_SQL = "CREATE TABLE IF NOT EXISTS chat_background ("
			+ "user_id INT64 PRIMARY KEY,"
			+ "background_type INTEGER,"
			+ "background_id INTEGER,"
			+ "background_url TEXT );";
}
