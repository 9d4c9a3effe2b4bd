/*
 * Plain holder for one member of one group: the user and group ids, the member's nickname in that
 * group and a setting value. Each field has a getter and a setter, there are no checks, and unset
 * fields read 0 or null.
 */
package com.icbc.im.datastruct;

public class GroupMemberInfo {
	private long user_id;
	private long group_id;
	private String group_nick_name;
	private long groupSetting;

	public long getUser_id() { return user_id; }
	public void setUser_id(long user_id) { this.user_id = user_id; }
	public long getGroup_id() { return group_id; }
	public void setGroup_id(long group_id) { this.group_id = group_id; }
	public String getGroup_nick_name() { return group_nick_name; }
	public void setGroup_nick_name(String group_nick_name) { this.group_nick_name = group_nick_name; }
	public long getGroupSetting() { return groupSetting; }
	public void setGroupSetting(long groupSetting) { this.groupSetting = groupSetting; }
}
