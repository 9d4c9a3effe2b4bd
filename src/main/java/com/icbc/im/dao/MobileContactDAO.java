/*
 * Reads and writes phone-contact rows in the contact_address_book table through the BaseDAO
 * helpers, turning each row into a MobileContact and back, with the two flags stored as 1 or 0.
 * Each query method builds a new list, copies every cursor row into it and closes the cursor in a
 * finally block. bulkInsert and bulkDelete fetch the main writable database from IMDBPool on first
 * use and run the per-contact insertPhone or deletePhone calls inside one transaction on it.
 * updatePinyinVer6 works only on the SQLiteDatabase its caller passes in: it reads every row from
 * it and writes each back with a recomputed pinyin.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.icbc.im.database.IMDBPool;
import com.icbc.im.datastruct.MobileContact;
import com.icbc.im.datastruct.StringUtil;
import com.icbc.im.utils.IMLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录列表的DAO
 */
public class MobileContactDAO extends BaseDAO
{
	/**
	 * 按拼音升序查询所有电话联系人（包括好友）
	 */
	public List<MobileContact> getPhones()
	{
		List<MobileContact> list = new ArrayList<MobileContact>();

		// Sorting by the stored pinyin column gives alphabetical order by the romanised name
		// rather than by raw character codes.
		String mOrderBy = "pinyin";

		Cursor cursor = super.query("contact_address_book", null, null,
				null, null, null, mOrderBy);

		try
		{
			while (cursor.moveToNext())
			{
				MobileContact mobileContact = new MobileContact();

				mobileContact.setMobile_no(cursor.getLong(cursor
						.getColumnIndex("mobile_no")));

				mobileContact.setUser_id(cursor.getLong(cursor
						.getColumnIndex("user_id")));

				mobileContact.setName(cursor.getString(cursor
						.getColumnIndex("name")));

				// Flags are stored as integers, so only exactly 1 reads as true; 0 or any other
				// value gives false.
				mobileContact.setIs_im_user(cursor.getInt(cursor
						.getColumnIndex("is_im_user")) == 1);

				mobileContact.setIs_friend(cursor.getInt(cursor
						.getColumnIndex("is_friend")) == 1);

				mobileContact
						.setNamePinYin(cursor.getString(cursor
								.getColumnIndex("pinyin")));

				list.add(mobileContact);
			}

			return list;

		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Returns a list rather than a single contact because nothing here stops several rows from
	 * sharing one mobile_no; an unknown number gives an empty list.
	 */
	public List<MobileContact> getMobileContactByPhoneNum(long PhoneNum)
	{
		List<MobileContact> list = new ArrayList<MobileContact>();

		// The number is bound as a string argument to the mobile_no=? placeholder instead of being
		// written into the SQL.
		Cursor cursor = super
				.query("contact_address_book", null,
						"mobile_no=?",
						new String[] { String.valueOf(PhoneNum) }, null, null,
						null);

		try
		{
			while (cursor.moveToNext())
			{

				MobileContact mobileContact = new MobileContact();

				mobileContact
						.setMobile_no(cursor.getLong(cursor
								.getColumnIndex("mobile_no")));

				mobileContact.setUser_id(cursor.getLong(cursor
						.getColumnIndex("user_id")));

				mobileContact.setName(cursor.getString(cursor
						.getColumnIndex("name")));

				mobileContact.setIs_im_user(cursor.getInt(cursor
						.getColumnIndex("is_im_user")) == 1);

				mobileContact
						.setIs_friend(cursor.getInt(cursor
								.getColumnIndex("is_friend")) == 1);

				mobileContact
						.setNamePinYin(cursor.getString(cursor
								.getColumnIndex("pinyin")));

				list.add(mobileContact);
			}

			return list;

		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	public List<MobileContact> getMobileContactByUserID(long userid)
	{
		List<MobileContact> list = new ArrayList<MobileContact>();

		Cursor cursor = super
				.query("contact_address_book", null,
						"user_id=?",
						new String[] { String.valueOf(userid) }, null, null,
						null);

		try
		{
			while (cursor.moveToNext())
			{

				MobileContact mobileContact = new MobileContact();

				mobileContact
						.setMobile_no(cursor.getLong(cursor
								.getColumnIndex("mobile_no")));

				mobileContact.setUser_id(cursor.getLong(cursor
						.getColumnIndex("user_id")));

				mobileContact.setName(cursor.getString(cursor
						.getColumnIndex("name")));

				mobileContact.setIs_im_user(cursor.getInt(cursor
						.getColumnIndex("is_im_user")) == 1);

				mobileContact
						.setIs_friend(cursor.getInt(cursor
								.getColumnIndex("is_friend")) == 1);

				mobileContact
						.setNamePinYin(cursor.getString(cursor
								.getColumnIndex("pinyin")));

				list.add(mobileContact);
			}

			return list;

		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * 删除通讯录表中的所有记录
	 */
	public void deleteAllPhone()
	{
		// Removes every row because both the selection and its arguments are null; unlike
		// clearAllMobileContact, exceptions from the delete are not caught here.
		super.delete("contact_address_book", null, null);
	}

	public void bulkInsert(List<MobileContact> phoneArray)
	{
		// Opens the writable database on demand and keeps it in the inherited field for later
		// calls; if IMDBPool has no main database, the method does nothing and reports no error.
		if (writeDatabase == null)
		{
			imDB = IMDBPool.getInstance().getMainDB();
			if (imDB != null)
			{
				writeDatabase = imDB.getWritableDatabase();
			}
		}

		if (writeDatabase != null)
		{
			try
			{
				writeDatabase.beginTransaction();

				for (MobileContact phone : phoneArray)
				{
					// 名字为空的联系人不写入
					if (phone.getName() == null || "".equals(phone.getName().trim()))
					{
						IMLog.i("%%%%%%%%%%%%%%%%%%%%%%空名字的手机号=="+phone.getMobile_no());
						continue;
					}
					// insertPhone catches its own exceptions, so one failed row does not stop the
					// loop and the transaction is still marked successful.
					insertPhone(phone);
				}

				writeDatabase.setTransactionSuccessful();

			}
			finally
			{
				// Ending the transaction in finally commits only if setTransactionSuccessful was
				// reached; an exception thrown inside the loop rolls back every row of this batch.
				writeDatabase.endTransaction();
			}
		}
	}

	/**
	 * Follows the same lazy database setup and single-transaction pattern as bulkInsert, calling
	 * deletePhone for each contact.
	 */
	public void bulkDelete(List<MobileContact> phoneArray)
	{
		if (writeDatabase == null)
		{
			imDB = IMDBPool.getInstance().getMainDB();
			if (imDB != null)
			{
				writeDatabase = imDB.getWritableDatabase();
			}
		}

		if (writeDatabase != null)
		{
			try
			{
				writeDatabase.beginTransaction();

				for (MobileContact phone : phoneArray)
				{
					deletePhone(phone);
				}

				writeDatabase.setTransactionSuccessful();

			}
			finally
			{
				writeDatabase.endTransaction();
			}
		}
	}

	public void insertPhone(MobileContact mobileContact)
	{
		ContentValues value = new ContentValues();

		value.put("mobile_no",
				mobileContact.getMobile_no());
		value.put("user_id",
				mobileContact.getUser_id());
		value.put("name", mobileContact.getName());
		value.put("is_friend",
				mobileContact.isIs_friend() ? 1 : 0);
		value.put("is_im_user", mobileContact
				.isIs_im_user() ? 1 : 0);
		value.put("pinyin",
				mobileContact.getNamePinYin());
		try
		{
			// Uses replace rather than insert, so a row that breaks a uniqueness constraint on the
			// table overwrites the old row instead of failing.
			super.replace("contact_address_book", null, value);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void updatePhone(MobileContact mobileContact)
	{
		ContentValues value = new ContentValues();

		value.put("mobile_no",
				mobileContact.getMobile_no());
		value.put("user_id",
				mobileContact.getUser_id());
		value.put("name", mobileContact.getName());
		value.put("is_friend",
				mobileContact.isIs_friend() ? 1 : 0);
		value.put("is_im_user", mobileContact
				.isIs_im_user() ? 1 : 0);
		value.put("pinyin",
				mobileContact.getNamePinYin());
		try
		{
			// Rows are matched by mobile_no, and every column, including mobile_no itself, is
			// rewritten from the object; failures are only printed.
			super.update("contact_address_book", value,
					"mobile_no=?",
					new String[] { String.valueOf(mobileContact.getMobile_no()) });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void deletePhone(MobileContact mobileContact)
	{
		String tableName = "contact_address_book";
		try
		{
			StringBuilder whereClause = new StringBuilder();
			whereClause.append("mobile_no");
			whereClause.append("=");
			// The number is appended as a long literal, e.g. 12345 gives the clause
			// mobile_no=12345, so no selection arguments are needed.
			whereClause.append(mobileContact.getMobile_no());
			super.delete(tableName, whereClause.toString(), null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 清除所有联系人
	 * 
	 */
	public void clearAllMobileContact()
	{
		try
		{
			String tableName = "contact_address_book";
			super.delete(tableName, null, null);
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * 为所有有名字的联系人重新生成拼音并写回数据库
	 */
	public void updatePinyinVer6(SQLiteDatabase UpdateIngDB)
	{
		// Reads from the same database that is passed in, so this works without the BaseDAO
		// connection; with no rows the method returns before opening a transaction.
		List<MobileContact> list = getPhonesUpdatePinyin(UpdateIngDB);
		if (list == null || list.size() == 0) {
			return;
		}
		UpdateIngDB.beginTransaction();
		try {
			for (MobileContact contact:list) {
				String name = contact.getName();
				if (TextUtils.isEmpty(name)) {
					continue;
				}
				try {
					// The pinyin is rebuilt from the name, and the whole row is written back with
					// replace; if one contact throws, it is printed and the loop moves on.
					contact.setNamePinYin(StringUtil.getFullLetterByFullNameMobileContact(name));
					
					ContentValues value = new ContentValues();
					value.put("mobile_no",
							contact.getMobile_no());
					value.put("user_id",
							contact.getUser_id());
					value.put("name", contact.getName());
					value.put("is_friend",
							contact.isIs_friend() ? 1 : 0);
					value.put("is_im_user", contact
							.isIs_im_user() ? 1 : 0);
					value.put("pinyin",
							contact.getNamePinYin());
					UpdateIngDB.replace("contact_address_book", null, value);
					
				}catch (Exception e) {
					e.printStackTrace();
				}				
			}
			// Reached only if the loop completes; the outer catch means an error outside the
			// per-row try leaves the transaction unmarked, so endTransaction rolls it back.
			UpdateIngDB.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			UpdateIngDB.endTransaction();
		}
	}
	
	/**
	 * Same row mapping as getPhones, but it queries the given SQLiteDatabase directly instead of
	 * going through BaseDAO; the order is by the old pinyin values.
	 */
	public List<MobileContact> getPhonesUpdatePinyin(SQLiteDatabase UpdateIngDB)
	{
		List<MobileContact> list = new ArrayList<MobileContact>();

		String mOrderBy = "pinyin";

		Cursor cursor = UpdateIngDB.query("contact_address_book", null, null,
				null, null, null, mOrderBy);

		try
		{
			while (cursor.moveToNext())
			{
				MobileContact mobileContact = new MobileContact();

				mobileContact
						.setMobile_no(cursor.getLong(cursor
								.getColumnIndex("mobile_no")));

				mobileContact.setUser_id(cursor.getLong(cursor
						.getColumnIndex("user_id")));

				mobileContact.setName(cursor.getString(cursor
						.getColumnIndex("name")));

				mobileContact.setIs_im_user(cursor.getInt(cursor
						.getColumnIndex("is_im_user")) == 1);

				mobileContact.setIs_friend(cursor.getInt(cursor
						.getColumnIndex("is_friend")) == 1);

				mobileContact
						.setNamePinYin(cursor.getString(cursor
								.getColumnIndex("pinyin")));

				list.add(mobileContact);
			}

			return list;

		} finally {
			if (cursor != null)	{
				cursor.close();
			}
		}
	}
}
