/*
 * Holds a user id, -1 until set, and a list of raw byte-array messages. The constructor and setter
 * store the caller's list itself, and the getter returns it, so changes made through any of these
 * references are shared. toString prints each byte array as its array identity, not its contents.
 */
package com.dalnetix.cinclient.dialog;

import java.util.ArrayList;

public class ICBCNotify {
	private long userId = -1;
	private ArrayList<byte[]> icbcMessages = new ArrayList<byte[]>();
	public ICBCNotify(){};
	public ICBCNotify(long userId,ArrayList<byte[]> mICBCMessageList){
		this.userId = userId;
		icbcMessages = mICBCMessageList;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public ArrayList<byte[]> getICBCMessage() {
		return icbcMessages;
	}
	public void setICBCMessage(ArrayList<byte[]> mICBCMessageList) {
		icbcMessages = mICBCMessageList;
	}
	@Override
	public String toString() {
		return "ICBCNotify [userId=" + userId + ", ICBCMessage=" + icbcMessages
				+ "]";
	}
	
}
