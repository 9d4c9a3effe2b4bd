/*
 * Same pattern as the other history DAO, but on the phoneinfo table and returning ids as a list.
 * add upserts by product id, queryHistory returns up to five ids newest first, and queryHistoryOne
 * returns only the newest id. closeDB closes the connection the constructor opened writable;
 * delete and update also close it.
 */
package com.icbc.product.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class PhoneHistoryDao {
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	/**
	 * List filled by queryHistory and returned as is. It is created only in the constructor, so
	 * entries from earlier calls stay in it.
	 */
	private ArrayList<String> sb;

	public PhoneHistoryDao(Context context) {
		helper = new DBOpenHelper(context);
		db = helper.getWritableDatabase();
		sb = new ArrayList<String>();
	}

	public void add(String productid, String time) {
		if (queryProductId(productid)) {
			db.execSQL("update phoneinfo set time = ? where productid = ?",
					new String[] { time, productid });
		} else {
			db.execSQL("insert into phoneinfo (productid,time) values (?,?)",
					new Object[] { productid, time });
		}
	}

	public void delete(String productid) {
		db.execSQL("delete from phoneinfo where productid=?",
				new Object[] { productid });
		db.close();
	}

	public void update(String productid, String time) {
		db.execSQL("update phoneinfo set time =? where productid =?",
				new String[] { time, productid });
		db.close();
	}

	public boolean queryProductId(String productid) {
		boolean have = false;
		Cursor cursor = db.rawQuery(
				"select count(*) from phoneinfo where productid =?",
				new String[] { productid });
		if (cursor.moveToFirst()) {
			int count = cursor.getInt(0);
			have = count > 0;
		}
		return have;
	}

	public int queryAll() {
		int count = 0;
		Cursor cursor = db.rawQuery("select count(*) from phoneinfo", null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	public ArrayList<String> queryHistory() {

		// Both branches order by time as text, descending; the limit only matters once there are
		// more than five rows.
		if (queryAll() > 5) {
			Cursor cursor = db
					.rawQuery(
							"select productid from phoneinfo order by time desc limit 0,5",
							null);
			while (cursor.moveToNext()) {
				String productid = cursor.getString(0);
				sb.add(productid);
			}
			cursor.close();
		} else {
			Cursor cursor = db.rawQuery(
					"select productid from phoneinfo order by time desc", null);
			while (cursor.moveToNext()) {
				String productid = cursor.getString(0);
				sb.add(productid);
			}
			cursor.close();
		}
		return sb;
	}

	public String queryHistoryOne() {
		String sb = "";
		Cursor cursor = db.rawQuery(
				"select productid from phoneinfo order by time desc limit 0,5",
				null);
		// Only the first row is read, giving the newest product id, or an empty string when the
		// table has no rows.
		if (cursor.moveToNext()) {
			sb = cursor.getString(0);

		}
		return sb;
	}

	public void closeDB() {
		// The isOpen check lets closeDB run even after delete or update has already closed the
		// database.
		if (db.isOpen()) {
			db.close();
		}
	}

}
