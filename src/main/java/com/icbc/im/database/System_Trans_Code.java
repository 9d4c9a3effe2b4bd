/*
 * Names a per-code table of send and receive encoding flags plus a configuration version, and
 * builds its CREATE TABLE statement from those constants.
 */
package com.icbc.im.database;

public class System_Trans_Code {
	
	// 客户端转码类型 表
			public static final String TABLE_SYSTEM_TRANS_CODE = "system_trans_code";
			public static final String SYSTEM_TRANS_CODE = "trans_code";
			public static final String SYSTEM_IS_SEND_ENCODE = "is_send_encode";//发送是否加密标识
			public static final String SYSTEM_IS_RECEIVE_ENCODE = "is_receive_encode";//接收是否解密标识
			public static final String SYSTEM_CONFIG_VERSION = "config_version";

			/**
			 * trans_code is the text primary key, so each code has one row; both flags and the
			 * version are stored as INTEGER.
			 */
			public static final String TBL_SYSTEM_TRANS_CODE_SQL = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_SYSTEM_TRANS_CODE
					+ " (" + SYSTEM_TRANS_CODE + " TEXT PRIMARY KEY,"
					+ SYSTEM_IS_SEND_ENCODE + " INTEGER,"
					+ SYSTEM_IS_RECEIVE_ENCODE + " INTEGER,"
					+ SYSTEM_CONFIG_VERSION + " INTEGER"
					+ ");";

}
