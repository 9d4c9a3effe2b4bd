/*
 * Holds the group membership schema. The composite key on (user_id, group_id) allows one row per
 * user in each group, and the same user can appear in many groups.
 */
package com.icbc.im.database;

public class Contact_GroupMember_Constant {
	public static final String TABLE_CONTACT_GROUP_MEMBER = "contact_group_member"; // 讨论组成员关系表

	public static final String GROUP_MEMBER_USER_ID = "user_id";
	public static final String GROUP_MEMBER_GROUP_ID = "group_id";
	public static final String GROUP_MEMBER_GROUP_NICK_NAME = "group_nick_name";
	public static final String GROUP_MEMBER_GROUP_SETTING = "group_setting";

	public static final String TBL_CONTACT_GROUP_MEMBER_CREATE_SQL = "CREATE TABLE IF NOT EXISTS contact_group_member ("
			+ "user_id INTEGER," + "group_id INTEGER,"
			+ "group_nick_name TEXT,"
			+ "group_setting INT64,"
			+ "CONSTRAINT PK_GROUP_MEMBER PRIMARY KEY(user_id,group_id));";
}
