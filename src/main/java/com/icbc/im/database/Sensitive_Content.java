/*
 * Names the table of sensitive-content entries and its columns, and builds its CREATE TABLE
 * statement.
 */
package com.icbc.im.database;

public class Sensitive_Content{

	public static final String TABLE_MANAGER_SENSITIVE_CONTENT = "manager_sensitive_content";
	public static final String VERSION_NO = "version_no";
	public static final String SENSI_NO = "sensi_no";
	public static final String SENSI_TYPE = "sensi_type";
	public static final String SENSI_CONTENT = "sensi_content";
	public static final String REMIDN_INFO = "remind_info";
	public static final String EFFECT_FLAG = "effect_flag";
	
	/**
	 * sensi_no is the primary key and every other column is TEXT; version_no, though declared
	 * first above, is the last column in the statement.
	 */
	public static final String TBL_TABLE_MANAGER_SENSITIVE_CONTENT_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_MANAGER_SENSITIVE_CONTENT
		+ " ("
		+ SENSI_NO
		+ " INT64 PRIMARY KEY,"
		+ SENSI_TYPE 
		+ " TEXT"
		+ "," 
		+ SENSI_CONTENT 
		+ " TEXT,"
		+ REMIDN_INFO 
		+ " TEXT,"
		+ EFFECT_FLAG 
		+ " TEXT,"
		+ VERSION_NO 
		+ " TEXT"
		+ ");";


}
