/*
 * Creates the local SQLite database file with two tables of the same shape, keyed by an
 * auto-increment id. Each row records a product id and a time stored as text.
 */
package com.icbc.product.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		super(context, "emalldb.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table moreinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,productid varchar(20),time varchar(20))");
		db.execSQL("create table phoneinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,productid varchar(20),time varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
