/*
 * Immutable pair of a contact's name and one phone number, both fixed at construction and read
 * through getters.
 */
package com.icbc.product.bean;

/**
 * 通讯录中的一个联系人：姓名及电话号码
 */
public class ContactInfo {

	private final String name; // 姓名
	private final String phone; // 电话号码

	public ContactInfo(String name, String phone) {
		this.name = name;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

}
