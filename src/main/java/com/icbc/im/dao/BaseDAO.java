/*
 * Base for the DAO classes: wraps two SQLite databases, the main one from IMDBPool and the common
 * one from IMCommonDB, behind insert, query, update, replace, delete and raw SQL helpers. Every
 * helper except createTable and deleteTable re-fetches its database handle first, either directly
 * or through the table-existence checks, so subclasses work on whatever handle the pool currently
 * returns. When no database is open, or for query, replace, update and delete when the table is
 * missing, the helpers return null or 0 instead of running.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.icbc.im.database.IMCommonDB;
import com.icbc.im.database.IMDB;
import com.icbc.im.database.IMDBPool;

/**
 * 作 用：基类<p/>
 */
public class BaseDAO {

	/**
	 * Main database wrapper, set at construction and replaced on every checkDatabase call, so it
	 * is null whenever the pool has no main database.
	 */
	protected IMDB imDB;
	/**
	 * Writable handle for the main database, assigned only in checkDatabase; it keeps its previous
	 * value when the pool later returns null.
	 */
	protected SQLiteDatabase writeDatabase;
	protected IMCommonDB imCommonDB;
	/**
	 * Same rule as writeDatabase, but assigned only in checkCommonDatabase.
	 */
	protected SQLiteDatabase commonWriteDatabase;

	/**
	 * Only fetches the wrappers; the writable handles stay null until the first helper call runs a
	 * check method.
	 */
	public BaseDAO() {
		imDB = IMDBPool.getInstance().getMainDB();
		imCommonDB = IMCommonDB.getIMCommonDB();
	}

	/**
	 * Uses the wrapper cached at construction or at the last check without re-fetching it, and
	 * does nothing when that wrapper is null.
	 */
	protected void createTable(String CREATE_STR) {
		if (imDB != null) {
			imDB.createTable(CREATE_STR);
		}
	}

	protected void deleteTable(String DROP_STR) {
		if (imDB != null) {
			imDB.deleteTable(DROP_STR);
		}
	}

	private void checkDatabase() {
		// Locking on BaseDAO.class serializes the re-fetch across all DAO subclass instances,
		// since they share this one class lock.
		synchronized (BaseDAO.class) {
			imDB = IMDBPool.getInstance().getMainDB();
			if (imDB != null) {
				writeDatabase = imDB.getWritableDatabase();
			}
		}
	}

	public boolean checkColumnExists(String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		checkDatabase();
		try {
			// The LIKE pattern wraps the column name in %, so it matches when the name occurs
			// anywhere in the table's stored CREATE statement text.
			cursor = writeDatabase.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
			if (null != cursor && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			// a missing database or failed lookup counts as "column not found"
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	protected Cursor query(String table, String[] columns, String selection,
	                     String[] selectionArgs, String groupBy, String having,
	                     String orderBy)
	{
		// isTableExists also refreshes writeDatabase, which is why query needs no checkDatabase
		// call of its own.
		if (isTableExists(table) && null != writeDatabase) {
			return writeDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} else {
			return null;
		}
	}

	protected Cursor rawQuery(String sql, String[] selectionArgs) {
		checkDatabase();
		if (null != writeDatabase) {
			return writeDatabase.rawQuery(sql, selectionArgs);
		} else {
			return null;
		}
	}

	protected void execSQL(String sql){
		checkDatabase();
		if (null != writeDatabase){
			writeDatabase.execSQL(sql);
		}
	}

	protected long replace(String table, String nullColumnHack,
	                     ContentValues initialValues)
	{
		// Returns 0 when the table is missing or no database is open, unlike
		// SQLiteDatabase.replace, which reports its own failures as -1.
		if (isTableExists(table) && null != writeDatabase) {
			return writeDatabase.replace(table, nullColumnHack, initialValues);
		} else {
			return 0;
		}
	}

	/**
	 * Skips the table check, so a missing table shows up as SQLiteDatabase.insert's -1 rather than
	 * 0.
	 */
	protected long insert(String table, String nullColumnHack, ContentValues values) {
		checkDatabase();
		if (null != writeDatabase) {
			return writeDatabase.insert(table, nullColumnHack, values);
		} else {
			return 0;
		}
	}

	protected long update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		if (isTableExists(table) && null != writeDatabase) {
			return writeDatabase.update(table, values, whereClause, whereArgs);
		} else {
			return 0;
		}
	}

	protected long delete(String table, String whereClause, String[] whereArgs) {
		// A null whereClause deletes every row; the result is the number of rows removed, or 0
		// when the table is missing.
		if (isTableExists(table) && null != writeDatabase) {
			return writeDatabase.delete(table, whereClause, whereArgs);
		} else {
			return 0;
		}
	}

	public boolean isTableExists(String tableName) {
		checkDatabase();
		if (null == writeDatabase) {
			return false;
		}
		Cursor cursor = null;
		boolean result = false;
		try {
			// Counts sqlite_master rows with this table name; any query failure is rethrown after
			// the finally block closes the cursor.
			cursor = writeDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
			if (null != cursor && cursor.getCount() > 0) {
				result = true;
			}

		} catch (Exception e) {
			throw e;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * 处理数据库关键字
	 */
	public static String sqliteEscape(String keyWord) {
		// '/' is doubled first so the '/' prefixes added by the later replacements are not doubled
		// again; for example "a_b" becomes "a/_b" and "50%" becomes "50/%". The prefix only acts
		// as an escape in a LIKE that declares '/' as its ESCAPE character, while the doubled
		// quote is what a single-quoted SQL literal needs.
		keyWord = keyWord.replace("/", "//");
		keyWord = keyWord.replace("'", "''");
		keyWord = keyWord.replace("[", "/[");
		keyWord = keyWord.replace("]", "/]");
		keyWord = keyWord.replace("%", "/%");
		keyWord = keyWord.replace("&", "/&");
		keyWord = keyWord.replace("_", "/_");
		keyWord = keyWord.replace("(", "/(");
		keyWord = keyWord.replace(")", "/)");
		return keyWord;
	}

	private void checkCommonDatabase() {
		// Like checkDatabase, this keeps the old handle when IMCommonDB returns null.
		imCommonDB = IMCommonDB.getIMCommonDB();
		if (imCommonDB != null) {
			commonWriteDatabase = imCommonDB.getWritableDatabase();
		}
	}

	protected Cursor queryCommonDB(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		checkCommonDatabase();
		if (null != commonWriteDatabase) {
			return commonWriteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} else {
			return null;
		}
	}

	protected Cursor rawQueryCommonDB(String sql, String[] selectionArgs) {
		checkCommonDatabase();
		if (null != commonWriteDatabase) {
			return commonWriteDatabase.rawQuery(sql, selectionArgs);
		} else {
			return null;
		}
	}

	protected void execSQLCommonDB(String sql) {
		checkCommonDatabase();
		if (null != commonWriteDatabase) {
			commonWriteDatabase.execSQL(sql);
		}
	}

	protected long replaceCommonDB(String table, String nullColumnHack, ContentValues initialValues) {
		// As with replace, the existence check also refreshes commonWriteDatabase, so no separate
		// check call is needed.
		if (isCommonTableExists(table) && null != commonWriteDatabase) {
			return commonWriteDatabase.replace(table, nullColumnHack, initialValues);
		} else {
			return 0;
		}
	}

	protected long insertCommonDB(String table, String nullColumnHack, ContentValues values) {
		checkCommonDatabase();
		if (null != commonWriteDatabase) {
			return commonWriteDatabase.insert(table, nullColumnHack, values);
		} else {
			return 0;
		}
	}

	protected long updateCommonDB(String table, ContentValues values, String whereClause, String[] whereArgs) {
		if (isCommonTableExists(table) && null != commonWriteDatabase) {
			return commonWriteDatabase.update(table, values, whereClause, whereArgs);
		} else {
			return 0;
		}
	}

	protected long deleteCommonDB(String table, String whereClause, String[] whereArgs) {
		if (isCommonTableExists(table) && null != commonWriteDatabase) {
			return commonWriteDatabase.delete(table, whereClause, whereArgs);
		} else {
			return 0;
		}
	}

	public boolean isCommonTableExists(String tableName) {
		// Returns false both when no common database is open and when the table is absent; query
		// failures are rethrown.
		checkCommonDatabase();
		Cursor cursor = null;
		if (null != commonWriteDatabase) {
			try {
				cursor = commonWriteDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
				if (null != cursor) {
					if (cursor.getCount() > 0) {
						cursor.close();
						return true;
					} else {
						cursor.close();
						return false;
					}
				}
			} catch (Exception e) {
				throw e;
			} finally {
				if (cursor != null){
					cursor.close();
				}
			}
		}

		return false;
	}
}
