/*
 * Describes a message table that is split per user. The create statement is a String.format
 * template, and TABLE_CHAT_MESSAGE is the matching name prefix.
 */
package com.icbc.im.database;

public class Chat_Message_Constant {
	/**
	 * The full table name is this prefix plus the id. Formatting the create statement with 10086
	 * produces "chat_message_10086", which matches "chat_message_" + 10086. The %d in the template
	 * needs an integral argument, because String.format throws when given a String.
	 */
	public static final String TABLE_CHAT_MESSAGE = "chat_message_"; // 聊天信息
																		// 分表前缀，传入IcbcUserId

	public static final String CHAT_MESSAGE_INDEX = "message_index";
	/**
	 * message_index is the INTEGER PRIMARY KEY and so the SQLite rowid, which is assigned
	 * automatically when omitted on insert. message_id is a separate TEXT column.
	 */
	public static final String CHAT_MESSAGE_ID = "message_id";
	public static final String CHAT_MESSAGE_FROM = "message_from";
	public static final String CHAT_MESSAGE_TO = "message_to";
	public static final String CHAT_MESSAGE_DIRECTION = "message_direction"; // 消息方向(传出、传入)
	public static final String CHAT_MESSAGE_CONTENT_TYPE = "message_content_type"; // 类型
	public static final String CHAT_MESSAGE_BUSSINESS = "message_business"; // 业务标志（工行消息）
	public static final String CHAT_MESSAGE_CONTENT = "message_content";
	public static final String CHAT_MESSAGE_ATTACHMENT = "message_attachment";
	public static final String CHAT_MESSAGE_STATUS = "message_status";
	public static final String CHAT_MESSAGE_TIME = "message_time";
	public static final String CHAT_MESSAGE_LAST_GROUPMESSAGE_INDEX = "last_groupMessage_index";
	/**
	 * Stored as TEXT, so any list of user ids goes in this column as a single string.
	 */
	public static final String CHAT_MESSAGE_LAST_GROUPMESSAGE_REMIND_USERID = "last_groupMessage_remind_userid";

	// 因为表命名需要IcbcUserId，故因用占位符方式悬着参数传入
	public static final String TBL_CHAT_MESSAGE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS chat_message_%d ("
			+ "message_index INTEGER PRIMARY KEY,"
			+ "message_id TEXT,"
			+ "message_from INT64,"
			+ "message_to INT64,"
			+ "message_direction INTEGER, "
			+ "message_content_type INTEGER, "
			+ "message_business INTEGER,"
			+ "message_content TEXT,"
			+ "message_attachment TEXT,"
			+ "message_status INTEGER,"
			+ "message_time INT64, "
			+ "last_groupMessage_index INTEGER, "
			+ "last_groupMessage_remind_userid TEXT );";
}
