/*
 * Stores recently viewed product ids with a time in the moreinfo table and reads back up to five
 * ids, newest first, joined by underscores. The database is opened writable in the constructor.
 * delete, update and queryHistory close it when they finish, so they should be the last call made
 * on an instance, while add and the count queries leave it open.
 */
package com.icbc.product.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MoreHistoryDao {
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private StringBuffer sb = new StringBuffer();

	public MoreHistoryDao(Context context) {
		helper = new DBOpenHelper(context);
		db = helper.getWritableDatabase();
	}

	public void add(String productid, String time) {
		// Acts as an upsert: an existing product id only gets its time replaced, so each id keeps
		// a single row.
		if (queryProductId(productid)) {
			//如果存在对应的productid  满足 先查出来进行更新
			db.execSQL("update moreinfo set time = ? where productid = ?",
					new String[] { time, productid });
		} else {
			//没有对应的产品
			db.execSQL("insert into moreinfo (productid,time) values (?,?)",
					new Object[] { productid, time });
		}
	}

	public void delete(String productid) {
		db.execSQL("delete from moreinfo where productid=?",
				new Object[] { productid });
		db.close();
	}

	public void update(String productid, String time) {
		db.execSQL("update moreinfo set time =? where productid =?",
				new String[] { time, productid });
		db.close();
	}

	//是否存在产品id
	public boolean queryProductId(String productid) {
		boolean have = false;
		Cursor cursor = db.rawQuery(
				"select count(*) from moreinfo where productid =?",
				new String[] { productid });
		if (cursor.moveToFirst()) {
			int count = cursor.getInt(0);
			have = count > 0;
		}
		return have;
	}

	public int queryAll() {
		int count = 0;
		Cursor cursor = db.rawQuery("select count(*) from moreinfo", null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	//最多  获得5条历史
	public String queryHistory() {

		// time is a varchar, so ordering compares text. Times need a format that sorts correctly
		// as text, such as fixed-width digits.
		if (queryAll() > 5) {
			Cursor cursor = db
					.rawQuery(
							"select productid from moreinfo order by time desc limit 0,5",
							null);
			while (cursor.moveToNext()) {
				String productid = cursor.getString(0);
				sb.append(productid + "_");
			}
			cursor.close();
		} else {
			Cursor cursor = db.rawQuery(
					"select productid from moreinfo order by time desc", null);
			while (cursor.moveToNext()) {
				String productid = cursor.getString(0);
				sb.append(productid + "_");
			}
			cursor.close();
		}
		db.close();
		// Each id is appended with a trailing underscore, which is cut here, so A_B_ becomes A_B.
		if (sb.length() == 0) {
			return "";
		}
		// 返回的例子心：PD10702031_PD10702032_PD10702035
		return sb.toString().substring(0,sb.length()-1);
	}

}
