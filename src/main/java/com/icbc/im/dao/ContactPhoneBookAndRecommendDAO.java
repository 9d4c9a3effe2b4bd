/*
 * Stores and reads contact recommendations in the contact_recommend table through one shared
 * instance. Every read maps cursor rows through initContactRecommend, and the queries differ only
 * in their filter (recommend_source 1 or 2, pinyin_flag 0, or a user_id) and their ordering. Each
 * method catches its own exceptions, so a read returns an empty list or null and a write simply
 * does nothing. Writes build the same eight-column ContentValues and pass them to BaseDAO, with
 * update and delete keyed by user_id. During a database upgrade, updatePinyinVer6 uses a handle
 * passed in rather than BaseDAO's: it reads through the SQLiteDatabase overload of the
 * pinyin-ordered query and rewrites each row inside one transaction.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.icbc.im.datastruct.ContactRecommend;
import com.icbc.im.datastruct.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人推荐表数据库操作类
 * 
 */
public class ContactPhoneBookAndRecommendDAO extends BaseDAO {
	
	/**
	 * Created when the class loads, so getInstance returns this same object unless the field is
	 * later set to null.
	 */
	private static ContactPhoneBookAndRecommendDAO contactPhoneBookAndRecommendDAO = new ContactPhoneBookAndRecommendDAO();
	
	public static ContactPhoneBookAndRecommendDAO getInstance() {
		if (contactPhoneBookAndRecommendDAO == null) {
			contactPhoneBookAndRecommendDAO = new ContactPhoneBookAndRecommendDAO();
		}
		return contactPhoneBookAndRecommendDAO;
	}
	
	/**
	 * Returns every recommendation, newest recommend_time first. A failure part way through
	 * discards the rows already read and returns an empty list, and the cursor is closed either
	 * way.
	 */
	public List<ContactRecommend> queryRecommendList() {
		List<ContactRecommend> list = new ArrayList<ContactRecommend>();
		Cursor cursor = null;
		try {
			String mOrderBy = "recommend_time desc";
			cursor = super.query("contact_recommend", null, null, null, null, null, mOrderBy);
			while (cursor != null && cursor.moveToNext()) {
				list.add(initContactRecommend(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<ContactRecommend>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}
	
	/**
	 * Same as queryRecommendList but limited to rows whose recommend_source is 1.
	 */
	public List<ContactRecommend> queryRecommendListApply() {
		List<ContactRecommend> list = new ArrayList<ContactRecommend>();
		Cursor cursor = null;
		try {
			String selector = "recommend_source = 1";
			String mOrderBy = "recommend_time desc";
			cursor = super.query("contact_recommend", null, selector, null, null, null, mOrderBy);
			while (cursor != null && cursor.moveToNext()) {
				list.add(initContactRecommend(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<ContactRecommend>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}
	
	/**
	 * 获取推荐本地通讯录：按拼音
	 */
	public List<ContactRecommend> queryRecommendListSystemOrderByPinyin() {
		List<ContactRecommend> list = new ArrayList<ContactRecommend>();
		Cursor cursor = null;
		try {
			String selector = "recommend_source = 2";
			// Sorts on the stored nickname_pinyin text, so under SQLite's ascending order any rows
			// with a null pinyin come first.
			String mOrderBy = "nickname_pinyin";
			cursor = super.query("contact_recommend", 
					null, selector, null, null, null, mOrderBy);
			while (cursor != null && cursor.moveToNext()) {
				list.add(initContactRecommend(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<ContactRecommend>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	/**
	 * 获取推荐本地通讯录：没有拼音
	 */
	public List<ContactRecommend> queryRecommendListSystemNoPinyin() {
		List<ContactRecommend> list = new ArrayList<ContactRecommend>();
		Cursor cursor = null;
		try {
			String selector = "recommend_source = 2";
			// Adds pinyin_flag = 0, so only source-2 rows whose pinyin has not been regenerated
			// are returned. updatePinyinVer6 writes flag 1, so the rows it rewrites drop out of
			// this result. No ORDER BY is given, so row order is whatever SQLite yields.
			selector=selector+" and "+"pinyin_flag"+" =0";
			cursor = super.query("contact_recommend", 
					null, selector, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				list.add(initContactRecommend(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<ContactRecommend>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}
	
	public List<ContactRecommend> queryRecommendListSystem() {
		List<ContactRecommend> list = new ArrayList<ContactRecommend>();
		Cursor cursor = null;
		try {
			// This is an inner join. A source-2 recommendation appears only if
			// contact_address_book has a row with the same user_id, and it appears once per such
			// row, sorted by the address book's pinyin. initContactRecommend never reads that
			// extra column, so it only drives the ordering.
			String sql = " SELECT a.*,b.pinyin FROM contact_recommend a," +
					"contact_address_book b where a.user_id = b.user_id" +
					" and a.recommend_source = 2"
					+" order by pinyin;";
			cursor = super.rawQuery(sql, null);
			while (cursor != null && cursor.moveToNext()) {
				list.add(initContactRecommend(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<ContactRecommend>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	public ContactRecommend queryContactRecommend(long user_id) {
		Cursor cursor = null;
		try {
			// user_id is a long, so concatenating it yields plain digits, for example 42 gives the
			// selection "user_id = 42".
			String selection = "user_id"
					+ " = "
					+ user_id;
			cursor = super.query("contact_recommend", null,
					selection, null, null, null, null);
			// Only the first matching row is mapped. Null is returned when no row matches or when
			// the query throws.
			if (cursor != null && cursor.moveToNext()) {
				return initContactRecommend(cursor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}
	
	/**
	 * Writes all eight mapped columns, so recommend_time and deal_state must already be set on the
	 * object. Errors are printed and dropped, and the caller gets no signal of failure.
	 */
	public void insertContactRecommend(ContactRecommend contactRecommend) {
		ContentValues values = new ContentValues();
		values.put("user_id", contactRecommend.getUser_id());
		values.put("user_name", contactRecommend.getUser_name());
		values.put("recommend_source", contactRecommend.getRecommend_source());
		values.put("recommend_desc", contactRecommend.getRecommend_desc());
		values.put("recommend_time", contactRecommend.getRecommend_time());
		values.put("deal_state", contactRecommend.getDeal_state());
		values.put("nickname_pinyin", contactRecommend.getName_pinyin());
		values.put("pinyin_flag", contactRecommend.getPinyin_flag());
		try {
			super.insert("contact_recommend", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same column set as insertContactRecommend but hands it to BaseDAO's replace instead
	 * of insert.
	 */
	public void replaceContactRecommend(ContactRecommend contactRecommend) {
		ContentValues values = new ContentValues();
		values.put("user_id", contactRecommend.getUser_id());
		values.put("user_name", contactRecommend.getUser_name());
		values.put("recommend_source", contactRecommend.getRecommend_source());
		values.put("recommend_desc", contactRecommend.getRecommend_desc());
		values.put("recommend_time", contactRecommend.getRecommend_time());
		values.put("deal_state", contactRecommend.getDeal_state());
		values.put("nickname_pinyin", contactRecommend.getName_pinyin());
		values.put("pinyin_flag", contactRecommend.getPinyin_flag());
		try {
			super.replace("contact_recommend", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateContactRecommend(ContactRecommend contactRecommend) {
		ContentValues values = new ContentValues();
		values.put("user_id", contactRecommend.getUser_id());
		values.put("user_name", contactRecommend.getUser_name());
		values.put("recommend_source", contactRecommend.getRecommend_source());
		values.put("recommend_desc", contactRecommend.getRecommend_desc());
		values.put("recommend_time", contactRecommend.getRecommend_time());
		values.put("deal_state", contactRecommend.getDeal_state());
		values.put("nickname_pinyin", contactRecommend.getName_pinyin());
		values.put("pinyin_flag", contactRecommend.getPinyin_flag());
		try {
			// Matches on user_id and also writes user_id back with the same value, so every
			// matching row receives all eight columns from the object.
			super.update("contact_recommend", values, "user_id"+"=?",
					new String[] { String.valueOf(contactRecommend.getUser_id()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deteleContactRecommend(ContactRecommend contactRecommend) {
		String tableName = "contact_recommend";
		try {
			// Only user_id is read from the argument, and every row with that id is deleted.
			super.delete(tableName, "user_id" + "=?", new String[] { String.valueOf(contactRecommend.getUser_id()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up each column by name, so the same mapping serves the single-table queries and the
	 * join in queryRecommendListSystem. Any getter failure propagates to the calling query, which
	 * turns it into an empty list or null.
	 */
	private ContactRecommend initContactRecommend(Cursor cursor) {
		ContactRecommend contactRecommend = new ContactRecommend();
		contactRecommend.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")));
		contactRecommend.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
		contactRecommend.setRecommend_source(cursor.getInt(cursor.getColumnIndex("recommend_source")));
		contactRecommend.setRecommend_desc(cursor.getString(cursor.getColumnIndex("recommend_desc")));
		contactRecommend.setDeal_state(cursor.getInt(cursor.getColumnIndex("deal_state")));
		contactRecommend.setRecommend_time(cursor.getLong(cursor.getColumnIndex("recommend_time")));
		contactRecommend.setName_pinyin(cursor.getString(cursor.getColumnIndex("nickname_pinyin")));
		contactRecommend.setPinyin_flag(cursor.getInt(cursor.getColumnIndex("pinyin_flag")));
		return contactRecommend;
	}
	
	public void clearAddedContactRecommend() {
		String tableName = "contact_recommend";
		try {
			// Removes rows with deal_state 3 whose recommend_time is more than seven days old. The
			// span is 7*24*60*60*1000 = 604,800,000 ms, which fits in an int, and it is subtracted
			// from the current epoch milliseconds. The cutoff is only meaningful if recommend_time
			// is stored in epoch milliseconds.
			super.delete(tableName, "recommend_time" + "<? and " + "deal_state" + "=?",
					new String[] {String.valueOf(System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000)), String.valueOf(3)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 重新生成推荐本地通讯录的拼音（主要用于数据库升级）
	 */
	public void updatePinyinVer6(SQLiteDatabase UpdateIngDB) {
		// Reads through the overload that takes the upgrade handle rather than BaseDAO's, so the
		// rows come from the database being upgraded.
		List<ContactRecommend> mRecommendList = ContactPhoneBookAndRecommendDAO.getInstance().queryRecommendListSystemOrderByPinyin(UpdateIngDB);
		if(mRecommendList!=null&&mRecommendList.size()!=0){
			// One transaction covers all rows. Each row's failure is caught inside the loop, so a
			// bad row is skipped and the remaining rows still commit.
			UpdateIngDB.beginTransaction();
			try{
				for(ContactRecommend contactRecommend : mRecommendList){
					String user_name=contactRecommend.getUser_name();
					// Rows with an empty user_name keep their old pinyin and their pinyin_flag.
					if(!TextUtils.isEmpty(user_name)){
						try {
							String user_name_pinyin = StringUtil.getFullLetterByFullNameMobileContact(user_name);
							contactRecommend.setName_pinyin(user_name_pinyin);
							ContentValues values = new ContentValues();
							values.put("user_id", contactRecommend.getUser_id());
							values.put("user_name", contactRecommend.getUser_name());
							values.put("recommend_source", contactRecommend.getRecommend_source());
							values.put("recommend_desc", contactRecommend.getRecommend_desc());
							values.put("recommend_time", contactRecommend.getRecommend_time());
							values.put("deal_state", contactRecommend.getDeal_state());
							values.put("nickname_pinyin", contactRecommend.getName_pinyin());
							// Flag 1 marks the pinyin as regenerated, which removes the row from
							// queryRecommendListSystemNoPinyin.
							values.put("pinyin_flag", 1);
							// SQLiteDatabase.replace performs INSERT OR REPLACE, so a row that
							// conflicts on a unique key is replaced rather than duplicated.
							UpdateIngDB.replace("contact_recommend", null, values);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				UpdateIngDB.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// endTransaction commits only if setTransactionSuccessful was reached. An
				// exception that escapes the loop rolls back every row.
				UpdateIngDB.endTransaction();
			}
		}
	}
	
	/**
	 * 获取推荐本地通讯录：按拼音
	 */
	public List<ContactRecommend> queryRecommendListSystemOrderByPinyin(SQLiteDatabase UpdateIngDB) {
		List<ContactRecommend> list = new ArrayList<ContactRecommend>();
		Cursor cursor = null;
		try {
			String selector = "recommend_source = 2";
			String mOrderBy = "nickname_pinyin";
			// Identical to the parameterless version, except that it queries the given
			// SQLiteDatabase directly.
			cursor = UpdateIngDB.query("contact_recommend", 
					null, selector, null, null, null, mOrderBy);
			while (cursor != null && cursor.moveToNext()) {
				list.add(initContactRecommend(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<ContactRecommend>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

}
