/*
 * Names the phone-book contact table and its columns, and builds its CREATE TABLE statement from
 * those constants.
 */
package com.icbc.im.database;

public class PhoneBookConstant {

	public static final String TABLE_PHONEBOOK = "contact_address_book";

	public static final String PHONEBOOK_PHONENUM = "mobile_no";
	public static final String PHONEBOOK_USERID = "user_id";
	public static final String PHONEBOOK_LOCALNAME = "name";
	public static final String PHONEBOOK_PINYIN = "pinyin";
	public static final String PHONEBOOK_ISIMUSER = "is_im_user";
	public static final String PHONEBOOK_ADDED = "is_friend";

	/**
	 * mobile_no is the primary key, so the table holds at most one row per phone number; is_friend
	 * is emitted before is_im_user, unlike the order of the constants above.
	 */
	public static final String TBL_PHONEBOOK_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PHONEBOOK
			+ " ("
			+ PHONEBOOK_PHONENUM
			+ " INT64 PRIMARY KEY,"
			+ PHONEBOOK_USERID
			+ " INT64,"
			+ PHONEBOOK_LOCALNAME
			+ " TEXT,"
			+ PHONEBOOK_ADDED
			+ " INTEGER, "
			+ PHONEBOOK_ISIMUSER
			+ " INTEGER,"
			+ PHONEBOOK_PINYIN
			+ " TEXT" + ");";
	

}
