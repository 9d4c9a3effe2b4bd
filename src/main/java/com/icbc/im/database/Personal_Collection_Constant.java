/*
 * Defines the table and column names for a per-user store of saved chat messages, plus the CREATE
 * TABLE statement. The statement is built from those same constants, so the schema and any code
 * that uses the constants spell the columns the same way.
 */
package com.icbc.im.database;

public class Personal_Collection_Constant {
	//个人收藏表 记录用户收藏的历史聊天信息 
	public static final String TABLE_PERSONAL_COLLECTION = "personal_collection";
	public static final String COLLECTION_ID = "collection_id";
	public static final String COLLECTION_MESSAGE_ID = "message_id";
	public static final String COLLECTION_SOURCE_TYPE = "source_type";
	public static final String COLLECTION_SOURCE_USER_ID = "source_user_id";
	public static final String COLLECTION_SOURCE_GROUP_ID = "source_group_id";
	public static final String COLLECTION_CONTENT_TYPE = "content_type";
	public static final String COLLECTION_CONTENT = "collection_content";
	public static final String COLLECTION_ATTACHMENT = "collection_attachment";
	public static final String COLLECTION_TIME = "collection_time";


	/**
	 * Because of IF NOT EXISTS, running this again on a database that already has the table
	 * changes nothing, so editing the column list here does not alter existing tables.
	 */
	public static final String TBL_PERSONAL_COLLECTION_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PERSONAL_COLLECTION + " (" + COLLECTION_ID + " INTEGER PRIMARY KEY,"
			+ COLLECTION_MESSAGE_ID + " TEXT,"
			+ COLLECTION_SOURCE_TYPE + " INTEGER,"
			+ COLLECTION_SOURCE_USER_ID + " INTEGER,"
			+ COLLECTION_SOURCE_GROUP_ID + " INTEGER,"
			+ COLLECTION_CONTENT_TYPE + " INTEGER,"
			+ COLLECTION_CONTENT + " TEXT,"
			+ COLLECTION_ATTACHMENT + " TEXT,"
			+ COLLECTION_TIME + " INTEGER" + ");";
}
