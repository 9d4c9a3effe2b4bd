/*
 * Reads and writes user card rows in the contact_user_card table through the BaseDAO helpers,
 * turning each row into a UserCard and back. Several columns pass through the rc4 helper on write
 * and the same rc4 call on read. The mobile number is the exception: it goes through rc4in on
 * write and rc4out on read, and is stored in mobile_no_str. queryMobileNo and updatMobileNo form a
 * migration that must run in that order: the first yields a cursor over the plain mobile_no
 * column, and the second copies each value into mobile_no_str, closes the cursor and drops
 * mobile_no. replaceUserCard, updateWhiteFlag and deteleUserCard also evict the id from the
 * contact manager's cached user card map, and database failures are printed rather than thrown.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.utils.ICBCEncryptUtil;

public class UserCardDAO extends BaseDAO {

	/**
	 * Created when the class loads, so getInstance normally returns it without entering the null
	 * branch.
	 */
	private static UserCardDAO userCardDAO = new UserCardDAO();

	public static UserCardDAO getInstance() {
		
		if(userCardDAO == null)
		{
			userCardDAO = new UserCardDAO();
		}
		
		return userCardDAO;
	}
	
	/**
	 * Returns a cursor over every row's user_id and plain mobile_no, or null if the query throws,
	 * for example when mobile_no no longer exists. The caller owns the cursor; updatMobileNo
	 * consumes and closes it.
	 */
	public Cursor queryMobileNo() {
		String querysql = " SELECT user_id , mobile_no FROM contact_user_card ; ";
		Cursor cursor = null;
		try {
			cursor = super.rawQuery(querysql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	/**
	 * Copies each plain mobile number into the encrypted column, then drops the old column.
	 */
	public void updatMobileNo(Cursor cursor){
		
		// A null cursor, which is the failed-query result of queryMobileNo, leaves the table
		// untouched and mobile_no in place.
		if(cursor == null) return;

		try{
			while ( cursor != null && cursor.moveToNext() ) {
				
				String Key = cursor.getString(cursor.getColumnIndex("user_id"));
				// mobile_no is read as a long and turned into its decimal string before rc4in
				// encodes it. For example, 12345 becomes "12345". initUserCard reverses this with
				// rc4out and Long.parseLong.
				String Col = Long.toString( cursor.getLong(cursor.getColumnIndex("mobile_no")) );
				String After_col = ICBCEncryptUtil.rc4in(Col, "");
				ContentValues values = new ContentValues();
				values.put("mobile_no_str", After_col);
				// Each update targets every row with this user_id, so when ids repeat, the value
				// from the last row read is what remains.
				super.update("contact_user_card", values, "user_id=?", new String[]{Key});
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The drop is triggered from finally after the cursor is closed, so it follows the
			// loop whether the loop finished or stopped on an exception.
			if(cursor != null) {
				try {
					cursor.close();
					deteleUserMobile();
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
		}
	}
	

	/**
	 * ********************************** query
	 * ***************************************************
	 */
	public UserCard queryUserCard(SQLiteDatabase db, long user_id) {

		Cursor cursor = null;
		UserCard userCard = null;
		try {
			// Queries through the supplied database handle rather than the BaseDAO helpers;
			// otherwise it matches the overload below.
			cursor = db.query(
					"contact_user_card",
					null,
					"user_id=?",
					new String[] { String.valueOf(user_id) }, null, null, null);
			// With several rows for one id, each builds a fresh card and the last one wins. With
			// no rows, userCard stays null.
			while (cursor != null && cursor.moveToNext()) {
				userCard = new UserCard(user_id);
				userCard = initUserCard(cursor, userCard);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a mobile number that does not parse after rc4out, yields null
			// rather than a partly filled card.
			userCard = null;
		} finally {
			if (cursor != null) 
			{
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
					// A failure while closing also discards a card that was already built.
					userCard = null;
				}
			}
		}

		return userCard;
	}
	
	/**
	 * Same lookup through the BaseDAO query. On failure it returns new UserCard(user_id) instead
	 * of null, while a missing row still returns null.
	 */
	public UserCard queryUserCard(long user_id) {

		Cursor cursor = null;
		UserCard userCard = null;
		try {
			cursor = super.query(
					"contact_user_card",
					null,
					"user_id=?",
					new String[] { String.valueOf(user_id) }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				userCard = new UserCard(user_id);
				userCard = initUserCard(cursor, userCard);
			}
		} catch (Exception e) {
			e.printStackTrace();
			userCard = new UserCard(user_id);
			// Returning from catch still runs the finally block, so the cursor is closed on this
			// path too.
			return userCard;
		} finally {
			if (cursor != null) 
			{
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
					userCard = new UserCard(user_id);
				}
			}
		}

		return userCard;
	}
	
	/**
	 * Writes every column of the card onto the existing row for its user_id. When no row matches,
	 * nothing is inserted, and the contact manager's cached map is not touched here.
	 */
	public void updateUserCard(UserCard userCard) 
	{		
		ContentValues values = new ContentValues();
		values.put("user_id", Long.valueOf(userCard.getUser_id()));
		values.put("", userCard.getIcbc_user_id());
		values.put("nick_name",
				String.valueOf(userCard.getNick_name()));
		values.put("mgr_nick_name",
				String.valueOf(userCard.getMgr_nick_name()));
		// These values go through rc4 before storage, and initUserCard applies the same rc4 call
		// when reading them back, so both sides must stay paired.
		values.put("user_type", ICBCEncryptUtil.rc4(String.valueOf(userCard.getUser_type()), ""));
		values.put("customer_type", ICBCEncryptUtil.rc4(userCard.getCustomer_type(), ""));
		values.put("is_white_list", ICBCEncryptUtil.rc4(userCard.getIs_white_list(), ""));
		values.put("manager_type", userCard.getManager_type());
		values.put("manager_role", userCard.getManager_role());
		// The number is written only to mobile_no_str via rc4in, matching the rc4out read in
		// initUserCard. The old mobile_no column is not written.
		String Mobile_No_Str = Long.toString( Long.valueOf (userCard.getMobile_no()) );
		String mobile_no_str = ICBCEncryptUtil.rc4in(Mobile_No_Str , "");
		values.put("mobile_no_str", mobile_no_str);
		values.put("age", Long.valueOf(userCard.getAge()));
		values.put("", Long.valueOf(userCard.getSex()));
		values.put("birthday", String.valueOf(userCard.getBirthday()));
		values.put("constellation",
				String.valueOf(userCard.getConstellation()));
		values.put("province", String.valueOf(userCard.getProvince()));
		values.put("city", String.valueOf(userCard.getCity()));
		values.put("personal_sign",
				String.valueOf(userCard.getPersonal_sign()));
		values.put("portrait_id", String.valueOf(userCard.getPortraitId()));
		values.put("card_version", Long.valueOf(userCard.getCard_version()));
		values.put("portrait_version", Long.valueOf(userCard.getPortrait_version()));
		values.put("is_icbc_customer", userCard.getIs_icbc_customer());
		values.put("icbc_user_name", ICBCEncryptUtil.rc4(
				String.valueOf(userCard.getIcbc_user_name()), ""));
		values.put("icbc_real_name", ICBCEncryptUtil
				.rc4(String.valueOf(userCard.getIcbc_real_name()), ""));
		values.put("icbc_mobile_no", userCard.getIcbc_mobile_no());
		values.put("icbc_area_code", userCard.getIcbc_area_code());
		values.put("icbc_birthday", userCard.getIcbc_birthday());
		values.put("icbc_star_level", userCard.getIcbc_star_level());
		values.put("", userCard.getIcbc_cis_no());
		values.put("icbc_cert_type", userCard.getIcbc_cert_type());
		values.put("", userCard.getIcbc_cert_no());
		values.put("icbc_credit_vip", userCard.getIcbc_credit_vip());
		values.put("icbc_address", userCard.getIcbc_address());
		values.put(
				"icbc_customer_manager_orgName",
				ICBCEncryptUtil.rc4(userCard
								.getIcbc_customer_manager_orgName(), ""));
		values.put(
				"icbc_customer_manager_OfficePhone",
				ICBCEncryptUtil.rc4(userCard
								.getIcbc_customer_manager_OfficePhone(), ""));
		values.put("icbc_private_bank_Id",
				userCard.getIcbc_private_bank_Id());
		values.put("", userCard.getIcbc_sex());
		values.put("", userCard.getIcbc_IsPrivate());
		values.put("is_personal_finance_cust", userCard.getIs_personal_finance_cust());
		values.put("is_credit_card_cust", userCard.getIs_credit_card_cust());
		values.put("", userCard.getIsPrivateMgr());
		values.put("IsPersonalMgr", userCard.getIsPersonalMgr());
		values.put("IsCreditVipMgr", userCard.getIsCreditVipMgr());
		values.put("AddFriendSwitch", userCard.getAddFriendSwitch());
		values.put("SocialChatSwitch", userCard.getSocialChatSwitch());
		values.put("CreatGroupSwitch", userCard.getCreatGroupSwitch());

		// update changes every row with this user_id; an error is printed and not rethrown, so the
		// caller cannot tell whether the write happened.
		try {
			super.update("contact_user_card",
					values, "user_id=?",
					new String[] { String.valueOf(userCard.getUser_id()) });

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 替换用户名片
	 * @param userCard
	 */
	
	public void replaceUserCard(UserCard userCard) {
    	
    	// The cached card is removed before the write, so the map no longer holds the old card for
    	// this id even if the write then fails.
    	IMApp.getInstance().getContactManager().getUserCardMap().remove(Long.valueOf(userCard.getUser_id()));
		ContentValues values = new ContentValues();
		values.put("user_id", Long.valueOf(userCard.getUser_id()));
		values.put("", userCard.getIcbc_user_id());
		values.put("nick_name", String.valueOf(userCard.getNick_name()));
		values.put("mgr_nick_name", String.valueOf(userCard.getMgr_nick_name()));
		values.put("user_type", ICBCEncryptUtil.rc4(String.valueOf(userCard.getUser_type()), ""));
		values.put("customer_type", ICBCEncryptUtil.rc4(userCard.getCustomer_type(), ""));
		values.put("is_white_list", ICBCEncryptUtil.rc4(userCard.getIs_white_list(), ""));
		values.put("manager_type", userCard.getManager_type());
		values.put("manager_role", userCard.getManager_role());
		// Same decimal-string then rc4in encoding as updateUserCard, so a card written here reads
		// back through rc4out in initUserCard.
		String Mobile_No_Str = Long.toString( Long.valueOf (userCard.getMobile_no()) );
		String mobile_no_str = ICBCEncryptUtil.rc4in(Mobile_No_Str , "");
		values.put("mobile_no_str", mobile_no_str);
		values.put("age", Long.valueOf(userCard.getAge()));
		values.put("", Long.valueOf(userCard.getSex()));
		values.put("birthday", String.valueOf(userCard.getBirthday()));
		values.put("constellation", String.valueOf(userCard.getConstellation()));
		values.put("province", String.valueOf(userCard.getProvince()));
		values.put("city", String.valueOf(userCard.getCity()));
		values.put("personal_sign", String.valueOf(userCard.getPersonal_sign()));
		values.put("portrait_id", String.valueOf(userCard.getPortraitId()));
		values.put("card_version", Long.valueOf(userCard.getCard_version()));
		values.put("portrait_version", Long.valueOf(userCard.getPortrait_version()));
		values.put("is_icbc_customer", userCard.getIs_icbc_customer());
		values.put("icbc_user_name", ICBCEncryptUtil.rc4(String.valueOf(userCard.getIcbc_user_name()), ""));
		values.put("icbc_real_name", ICBCEncryptUtil.rc4(String.valueOf(userCard.getIcbc_real_name()), ""));
		values.put("icbc_mobile_no", userCard.getIcbc_mobile_no());
		values.put("icbc_area_code", userCard.getIcbc_area_code());
		values.put("icbc_birthday", userCard.getIcbc_birthday());
		values.put("icbc_star_level", userCard.getIcbc_star_level());
		values.put("", userCard.getIcbc_cis_no());
		values.put("icbc_cert_type", userCard.getIcbc_cert_type());
		values.put("", userCard.getIcbc_cert_no());
		values.put("icbc_credit_vip", userCard.getIcbc_credit_vip());
		values.put("icbc_address", userCard.getIcbc_address());
		values.put("icbc_customer_manager_orgName", ICBCEncryptUtil
                .rc4(userCard.getIcbc_customer_manager_orgName(), ""));
		values.put("icbc_customer_manager_OfficePhone", ICBCEncryptUtil
                .rc4(userCard
                        .getIcbc_customer_manager_OfficePhone(), ""));
		values.put("icbc_private_bank_Id", userCard.getIcbc_private_bank_Id());
		values.put("", userCard.getIcbc_sex());
		values.put("", userCard.getIcbc_IsPrivate());
		values.put("is_personal_finance_cust", userCard.getIs_personal_finance_cust());
		values.put("is_credit_card_cust", userCard.getIs_credit_card_cust());
		values.put("", userCard.getIsPrivateMgr());
		values.put("IsPersonalMgr", userCard.getIsPersonalMgr());
		values.put("IsCreditVipMgr", userCard.getIsCreditVipMgr());
		values.put("AddFriendSwitch", userCard.getAddFriendSwitch());
		values.put("SocialChatSwitch", userCard.getSocialChatSwitch());
		values.put("CreatGroupSwitch", userCard.getCreatGroupSwitch());

		try {
			// replace uses insert-or-replace, so a row is inserted when none conflicts.
			// updateUserCard, by contrast, only changes rows that already exist.
			super.replace("contact_user_card", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	
	
	/**
	 * 白名单标识更新
	 * @param userID
	 * @param whiteFlag
	 */
	
	public void updateWhiteFlag(String userID, String whiteFlag) {
    	
    	// Long.valueOf throws NumberFormatException for a non-numeric userID here, before any
    	// database call and outside the try block.
    	IMApp.getInstance().getContactManager().getUserCardMap().remove(Long.valueOf(userID));
		ContentValues values = new ContentValues();
		values.put("user_id", Long.valueOf(userID));
		// Only is_white_list changes. It is encoded with the same rc4 call as in the full-card
		// writes, so initUserCard reads it back the same way.
		values.put("is_white_list", ICBCEncryptUtil.rc4(whiteFlag, ""));

		try {
			super.update("contact_user_card",
					values, "user_id=?",
					new String[] { String.valueOf(userID) });

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	
	
	/**
	 * 
	 * @param user_id
	 */
	
	public void deteleUserCard(long user_id)
	{	
    	// The long is boxed to a Long for the map removal, matching the Long.valueOf keys used by
    	// the other evictions.
    	IMApp.getInstance().getContactManager().getUserCardMap().remove(user_id);
    	String tableName = "contact_user_card";
		try
		{
			// Removes every row with this id; errors are printed and swallowed.
			super.delete(tableName, "user_id=?", new String[]{String.valueOf(user_id)});
	
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Invoked from updatMobileNo after the copy loop. An ALTER failure is printed and swallowed,
	 * so callers get no signal whether mobile_no is gone.
	 */
	public void deteleUserMobile()
	{
		try
		{
			String upsql = " ALTER TABLE contact_user_card DROP COLUMN mobile_no ; ";
			super.execSQL(upsql);
	
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies every column of the cursor's current row into the given card and returns that same
	 * card, so the cursor must already sit on a row. A column name that getColumnIndex cannot find
	 * makes the read throw, which both queryUserCard callers catch.
	 */
	private UserCard initUserCard(Cursor cursor,UserCard userCard)
	{
		// The id from the row overwrites the one passed to the UserCard constructor; both come
		// from the same user_id filter.
		userCard
			.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")));
		userCard.setIcbc_user_id(cursor.getString(cursor.getColumnIndex("")));
		userCard.setNick_name(cursor.getString(cursor
				.getColumnIndex("nick_name")));
		userCard.setMgr_nick_name(cursor.getString(cursor
				.getColumnIndex("mgr_nick_name")));
		// Columns written through rc4 are read through rc4 again, mirroring updateUserCard and
		// replaceUserCard.
		userCard.setUser_type(ICBCEncryptUtil.rc4(cursor.getString(cursor
				.getColumnIndex("user_type")), ""));
		userCard.setCustomer_type(ICBCEncryptUtil.rc4(cursor.getString(cursor
				.getColumnIndex("customer_type")), ""));
		userCard
				.setIs_white_list(ICBCEncryptUtil.rc4(cursor.getString(cursor
						.getColumnIndex("is_white_list")), ""));
		userCard.setManager_type(cursor.getString(cursor.getColumnIndex("manager_type")));
		userCard.setManager_role(cursor.getString(cursor.getColumnIndex("manager_role")));
		// The stored text goes through rc4out and Long.parseLong. If the decoded text is not a
		// number, NumberFormatException reaches the caller's catch and no card is returned from
		// that row.
		String Mobile_No_Str = cursor.getString(cursor.getColumnIndex("mobile_no_str"));
		String mobile_no = ICBCEncryptUtil.rc4out(Mobile_No_Str, "");
		userCard.setMobile_no(Long.parseLong(mobile_no));
		userCard.setAge(cursor.getLong(cursor.getColumnIndex("age")));
		userCard.setSex(cursor.getLong(cursor.getColumnIndex("")));
		userCard.setBirthday(cursor.getLong(cursor
				.getColumnIndex("birthday")));
		userCard.setConstellation(cursor.getString(cursor
				.getColumnIndex("constellation")));
		userCard.setProvince(cursor.getString(cursor
				.getColumnIndex("province")));
		userCard.setCity(cursor.getString(cursor
				.getColumnIndex("city")));
		userCard
				.setPersonal_sign(cursor.getString(cursor
						.getColumnIndex("personal_sign")));
		userCard.setPortraitId(cursor.getString(cursor
				.getColumnIndex("portrait_id")));
		userCard.setCard_version(cursor.getLong(cursor
				.getColumnIndex("card_version")));
		userCard.setPortrait_version(cursor.getLong(cursor
				.getColumnIndex("portrait_version")));
		userCard.setIs_icbc_customer(cursor.getString(cursor
				.getColumnIndex("is_icbc_customer")));

		// The name fields are decoded with the same rc4 call used when they were written.
		userCard.setIcbc_user_name(ICBCEncryptUtil.rc4(cursor.getString(cursor
				.getColumnIndex("icbc_user_name")), ""));
		userCard.setIcbc_real_name(ICBCEncryptUtil.rc4(cursor.getString(cursor
				.getColumnIndex("icbc_real_name")), ""));
		userCard
				.setIcbc_mobile_no(cursor.getString(cursor
						.getColumnIndex("icbc_mobile_no")));
		userCard
				.setIcbc_area_code(cursor.getString(cursor
						.getColumnIndex("icbc_area_code")));
		userCard
				.setIcbc_birthday(cursor.getString(cursor
						.getColumnIndex("icbc_birthday")));
		userCard
				.setIcbc_star_level(cursor.getString(cursor
						.getColumnIndex("icbc_star_level")));
		userCard
				.setIcbc_cis_no(cursor.getString(cursor
						.getColumnIndex("")));
		userCard
				.setIcbc_cert_type(cursor.getString(cursor
						.getColumnIndex("icbc_cert_type")));
		userCard
				.setIcbc_cert_no(cursor.getString(cursor
						.getColumnIndex("")));
		userCard
				.setIcbc_credit_vip(cursor.getString(cursor
						.getColumnIndex("icbc_credit_vip")));
		userCard
				.setIcbc_address(cursor.getString(cursor
						.getColumnIndex("icbc_address")));
		// The manager organisation name and office phone are also rc4-encoded columns, so they get
		// the same read-side call as the write side.
		userCard
				.setIcbc_customer_manager_orgName(ICBCEncryptUtil.rc4(
						cursor.getString(cursor
								.getColumnIndex("icbc_customer_manager_orgName")),
						""));
		userCard
				.setIcbc_customer_manager_OfficePhone(ICBCEncryptUtil.rc4(
						cursor.getString(cursor
								.getColumnIndex("icbc_customer_manager_OfficePhone")),
						""));
		userCard
				.setIcbc_private_bank_Id(cursor.getString(cursor
						.getColumnIndex("icbc_private_bank_Id")));
		userCard
				.setIcbc_sex(cursor.getString(cursor
						.getColumnIndex("")));
		userCard
				.setIcbc_IsPrivate(cursor.getString(cursor
						.getColumnIndex("")));
		userCard
				.setIs_personal_finance_cust(cursor.getString(cursor
						.getColumnIndex("is_personal_finance_cust")));
		userCard
				.setIs_credit_card_cust(cursor.getString(cursor
						.getColumnIndex("is_credit_card_cust")));
		
		userCard
		.setIsPrivateMgr(cursor.getString(cursor
				.getColumnIndex("")));
		userCard
		.setIsPersonalMgr(cursor.getString(cursor
				.getColumnIndex("IsPersonalMgr")));
		userCard
		.setIsCreditVipMgr(cursor.getString(cursor
				.getColumnIndex("IsCreditVipMgr")));
		userCard
		.setAddFriendSwitch(cursor.getString(cursor
				.getColumnIndex("AddFriendSwitch")));
		userCard.setSocialChatSwitch(cursor.getString(cursor
		        .getColumnIndex("SocialChatSwitch")));
		userCard.setCreatGroupSwitch(cursor.getString(cursor
		        .getColumnIndex("CreatGroupSwitch")));

		return userCard;
		
	}
}
