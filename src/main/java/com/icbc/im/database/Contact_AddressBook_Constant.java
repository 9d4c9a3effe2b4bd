/*
 * Holds the address-book cache schema, keyed by mobile number so each number has one row. In these
 * INTEGER columns, SQLite stores numeric-looking text as integers.
 */
package com.icbc.im.database;

public class Contact_AddressBook_Constant {
	public static final String TABLE_CONTACT_ADDRESS_BOOK = "contact_address_book"; // 联系人信息表

	public static final String CONTACT_MOBILE_NO = "mobile_no";
	public static final String CONTACT_NAME = "name";
	public static final String CONTACT_IS_IM_USER = "is_im_user";
	public static final String CONTACT_USER_ID = "user_id";
	public static final String CONTACT_IS_FRIEND = "is_friend";

	public static final String TBL_CONTACT_ADDRESS_BOOK_CREATE_SQL = "CREATE TABLE IF NOT EXISTS contact_address_book ("
			+ "mobile_no INTEGER PRIMARY KEY," + "name TEXT,"
			+ "is_im_user INTEGER," + "user_id INTEGER," + "is_friend INTEGER);";
}
