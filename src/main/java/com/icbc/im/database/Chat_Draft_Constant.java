/*
 * Holds the draft table schema. user_id is the primary key, so each conversation keeps one draft.
 * The @-me flag is stored as TEXT.
 */
package com.icbc.im.database;

public class Chat_Draft_Constant {
	public static final String TABLE_CHAT_DRAFT = "chat_draft"; // 聊天草稿箱

	public static final String CHAT_DRAFT_USER_ID = "user_id";
	public static final String CHAT_DRAFT_CONTENT = "draft_content";
	public static final String CHAT_DRAFT_HAVE_REMIND_USER = "draft_have_remind_user"; // 草稿箱是否有@me

	public static final String TBL_CHAT_LIST_CREATE_SQL = "CREATE TABLE IF NOT EXISTS chat_draft ("
			+ "user_id INT64 PRIMARY KEY," + "draft_content TEXT,"
			+ "draft_have_remind_user TEXT);";

}
