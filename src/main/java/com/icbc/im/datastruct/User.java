/*
 * Fields are filled only through the setters or the three-argument constructor. Nothing is
 * checked, derived or defaulted beyond 0 and null.
 */
package com.icbc.im.datastruct;

/**
 * The local IM account: id, password and token for the socket logon, plus the shop login the
 * account belongs to.
 */
public class User {
	private long userId;
	private String name;
	private long phoneNum;
	private String email;
	/**
	 * The password and token arrays are stored as given and returned as the same arrays, so a
	 * caller's later changes to an array show up here.
	 */
	private byte[] password;
	private byte[] token;
	private String ICBCUserID;
	private String ICBCloginUserName;
	private String userType;

	public User() {
	}

	/**
	 * Sets only the id, password and token; the other fields stay 0 or null until their setters
	 * run.
	 */
	public User(long id, byte[] password, byte[] token) {
		this.userId = id;
		this.password = password;
		this.token = token;
	}

	public long getUserId() { return userId; }
	/**
	 * The setter is named setUserID while the getter is getUserId; both work on the same field.
	 */
	public void setUserID(long userId) { this.userId = userId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public long getPhoneNum() { return phoneNum; }
	public void setPhoneNum(long phoneNum) { this.phoneNum = phoneNum; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public byte[] getPassword() { return password; }
	public void setPassword(byte[] password) { this.password = password; }
	public byte[] getToken() { return token; }
	public void setToken(byte[] token) { this.token = token; }
	public String getICBCUserID() { return ICBCUserID; }
	public void setICBCUserID(String iCBCUserID) { this.ICBCUserID = iCBCUserID; }
	public String getICBCloginUserName() { return ICBCloginUserName; }
	public void setICBCloginUserName(String name) { this.ICBCloginUserName = name; }
	public String getUserType() { return userType; }
	public void setUserType(String userType) { this.userType = userType; }
}
