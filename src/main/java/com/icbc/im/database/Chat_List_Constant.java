/*
 * Holds names and the schema for the conversation-list table. Each row summarises one
 * conversation: its latest message, its unread count, its pin state and its visibility.
 */
package com.icbc.im.database;

public class Chat_List_Constant {
	public static final String TABLE_CHAT_LIST = "chat_list"; // 聊天列表

	public static final String CHAT_LIST_USER_ID = "user_id";
	public static final String CHAT_LIST_SESSION_TYPE = "session_type";
	public static final String CHAT_LIST_LAST_MESSAGE_ID = "last_message_id";
	public static final String CHAT_LIST_LAST_MESSAGE_CONTENT = "last_message_content";
	public static final String CHAT_LIST_LAST_MESSAGE_STATE = "last_message_state"; // 状态
	public static final String CHAT_LIST_LAST_MESSAGE_TYPE = "last_message_type"; // 类型
	public static final String CHAT_LIST_LAST_MESSAGE_BUSSINESS = "last_message_bussiness"; // 业务标志（工行消息）
	public static final String CHAT_LIST_LAST_MESSAGE_TIME = "last_message_time";
	public static final String CHAT_LIST_LAST_GROUPMESSAGE_INDEX = "last_groupMessage_index";
	public static final String CHAT_LIST_NOT_READ_COUNT = "not_read_count";
	public static final String CHAT_LIST_IS_TOP = "is_top";
	/**
	 * When a row is pinned, sort_time holds the current time, so pinned rows sort above rows whose
	 * sort_time is only their last message time.
	 */
	public static final String CHAT_LIST_SORT_TIME = "sort_time"; // 排序时间(置顶时为当前时间，取消置顶为last_message_time)
	public static final String CHAT_LIST_IS_DISPLAY = "is_display"; // 是否显示 （退出讨论组或好友，建议群存在后，修改为"0"
	public static final String CHAT_LIST_HAVE_REMIND_ME = "have_remind_ME"; // 是否被@

	/**
	 * user_id INTEGER PRIMARY KEY makes the id the SQLite rowid, so there is at most one list row
	 * per conversation partner. last_message_id is declared BLOB here, while chat_message stores
	 * message_id as TEXT.
	 */
	public static final String TBL_CHAT_LIST_CREATE_SQL = "CREATE TABLE IF NOT EXISTS chat_list ("
			+ "user_id INTEGER PRIMARY KEY,"
			+ "session_type INTEGER, "
			+ "last_message_id BLOB,"
			+ "last_message_content TEXT,"
			+ "last_message_state INTEGER, "
			+ "last_message_type INTEGER,"
			+ "last_message_bussiness INTEGER,"
			+ "last_message_time INTEGER,"
			+ "last_groupMessage_index INTEGER,"
			+ "not_read_count INTEGER,"
			+ "is_top INTEGER, "
			+ "sort_time INTEGER, "
			+ "is_display INTEGER, "
			+ "have_remind_ME INTEGER );";
}
