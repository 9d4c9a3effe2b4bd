/*
 * Holds column names and the create statement for the buddy-recommendation table, so code can
 * refer to columns through constants that match the SQL text.
 */
package com.icbc.im.database;

public class BuddyRecommendConstant {
	public static final String TABLE_BUDDYRECOMMEND = "buddyrecommend"; // 好友推荐表

	public static final String BUDDYRECOMMEND_ID = "id";
	
	public static final String BUDDYRECOMMEND_USERID = "userid";
	
	public static final String BUDDYRECOMMEND_NAME = "name";
	
	public static final String BUDDYRECOMMEND_PHONENUM = "phonenum";
	
	public static final String BUDDYRECOMMEND_TIME = "time";
	
	public static final String BUDDYRECOMMEND_TYPE = "type";
	
	public static final String BUDDYRECOMMEND_DEALTYPE = "dealtype";
	
	public static final String BUDDYRECOMMEND_INFO = "info";	
	
	public static final String BUDDYRECOMMEND_INFOEXTEN = "infoexten";

	/**
	 * The table declares no primary key, so SQLite accepts duplicate rows. The INT64 columns get
	 * integer affinity, because the type name contains "INT".
	 */
	public static final String TBL_BUDDYRECOMMEND_CREATE_SQL = "CREATE TABLE IF NOT EXISTS buddyrecommend (" +
			"id  INT64," +
			"userid INT64," +
			"name  TEXT," +
			"phonenum  INT64," +
			"time INT64," +
			"type INTEGER, " +
			"dealtype INTEGER," +
			"info TEXT," +
			"infoexten  TEXT);"; 
	
}
