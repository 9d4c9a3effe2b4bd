package com.icbc.im.datastruct;

/**
 * SysContact 对应程序功能： 系统通讯录的存储结构
 *
 */
public class SysContact {
	// 友好用户名
	private String mName;

	/**
	 * photoId stays 0 until assigned; mPhoneID is the only public field.
	 */
	private int photoId = 0;

	// 系统表中的主id,唯一。
	public long mPhoneID;
	
}
