/*
 * Holds one group member's attributes as plain fields with getters and setters; numeric fields
 * start at -1 and strings at null to mean not yet set, and no setter checks its input.
 */
package com.dalnetix.cinclient.dialog;

public class CinGroupMember {
	/**
	 * The -1 defaults let callers tell an unset id, type, portrait or ability from a real value of
	 * zero.
	 */
	private long userId = -1;//该成员的userid
	private String userName = null;//该用户的名称
	private String groupNickName = null;//该成员在群组中的昵称
	private long groupInfoType = -1;//该条群信息类型
	private long portrait = -1;
	private long ability = -1;//用户能力
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public long getPortrait() {
		return portrait;
	}
	public void setPortrait(long portrait) {
		this.portrait = portrait;
	}
	public long getAbility() {
		return ability;
	}
	public void setAbility(long ability) {
		this.ability = ability;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	/**
	 * @return the groupNickName
	 */
	public String getGroupNickName() {
		return groupNickName;
	}
	/**
	 * @param groupNickName the groupNickName to set
	 */
	public void setGroupNickName(String groupNickName) {
		this.groupNickName = groupNickName;
	}
	/**
	 * @return the groupInfoType
	 */
	public long getGroupInfoType() {
		return groupInfoType;
	}
	/**
	 * @param groupInfoType the groupInfoType to set
	 */
	public void setGroupInfoType(long groupInfoType) {
		this.groupInfoType = groupInfoType;
	}
	@Override
	public String toString() {
		// The labels carry leading underscores that the field names lack, so log text does not
		// match the field names exactly.
		return "CinGroupMember [_userId=" + userId + ", _userName=" + userName + ", _groupNickName=" + groupNickName
				+ ", _groupInfoType=" + groupInfoType + ", _portrait=" + portrait + ", _ability=" + ability + "]";
	}

}
