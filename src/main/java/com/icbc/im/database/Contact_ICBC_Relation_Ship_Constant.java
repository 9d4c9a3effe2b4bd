/*
 * Holds the schema for bank-user relationships. The composite key on (user_id, relation_type,
 * manager_type) lets one user hold several relations, as long as each pair of type and manager
 * type is different.
 */
package com.icbc.im.database;

public class Contact_ICBC_Relation_Ship_Constant {
	public static final String TABLE_CONTACT_ICBC_RELATION_SHIP = "contact_icbc_relationship"; // 工行用户关系表

	public static final String RELATION_SHIP_USER_ID = "user_id";
	public static final String RELATION_SHIP_TYPE = "relation_type";
	public static final String RELATION_SHIP_SWITCH = "worktime_switch";
	public static final String RELATION_SHIP_REMIND_CONTENT = "remind_content";
	public static final String RELATION_SHIP_MANAGER_VISIBLE = "manager_visible";
	public static final String RELATION_SHIP_MANAGER_TYPE = "manager_type";

	public static final String TBL_CONTACT_ICBC_RELATION_SHIP_CREATE_SQL = "CREATE TABLE IF NOT EXISTS contact_icbc_relationship ("
			+ "user_id INT64,"
			+ "relation_type INT64,"
			+ "worktime_switch INT64,"
			+ "remind_content TEXT,"
			+ "manager_visible INT64,"
			+ "manager_type INT64,"
			+ "CONSTRAINT PK_RELATION_SHIP PRIMARY KEY(user_id,relation_type,manager_type));";
	
}
