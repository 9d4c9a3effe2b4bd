/*
 * Defines a key-value table of client parameters, with the CREATE TABLE statement built from the
 * name constants.
 */
package com.icbc.im.database;

public class System_Param_Constant {

	// 客户端参数表
	public static final String TABLE_SYSTEM_PARAM = "system_param";
	public static final String SYSTEM_PARAM_BIG_TYPE = "param_big_type";
	public static final String SYSTEM_PARAM_SMALL_TYPE = "param_small_type";
	public static final String SYSTEM_PARAM_VALUE = "param_value";

	/**
	 * The composite key (param_big_type, param_small_type) allows one value per pair; the same
	 * small type may repeat under different big types.
	 */
	public static final String TBL_SYSTEM_PARAM_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SYSTEM_PARAM
			+ " ("
			+ SYSTEM_PARAM_BIG_TYPE
			+ " TEXT,"
			+ SYSTEM_PARAM_SMALL_TYPE
			+ " TEXT,"
			+ SYSTEM_PARAM_VALUE
			+ " TEXT," + "CONSTRAINT PK_SYSTEM_PARAM" + " PRIMARY KEY("
			+ SYSTEM_PARAM_BIG_TYPE + "," + SYSTEM_PARAM_SMALL_TYPE + ")"
			+ ");";

}
