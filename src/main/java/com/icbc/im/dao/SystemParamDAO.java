/*
 * Stores system parameters in the system_param table, each row keyed by a big type and a small
 * type. Each row's value is passed through ICBCEncryptUtil.rc4 on every write and again on every
 * read. Most operations exist twice: once against the default database through BaseDAO's query,
 * replace and delete helpers, and once against the common database through their CommonDB
 * counterparts, so a caller must pick the method matching the database that holds the row. The
 * bulk readers use initSystemParam to rebuild SystemParam objects and flatten them into a map
 * keyed by big and small type. Failures are caught and printed, and readers then return an empty
 * map, an empty string or the list built so far.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.SystemParam;
import com.icbc.im.utils.ICBCEncryptUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemParamDAO extends BaseDAO {

	/**
	 * Created at class load; the null check in getInstance only builds a new one if the field is
	 * unset.
	 */
	private static SystemParamDAO sysParamDAO = new SystemParamDAO();

	public static SystemParamDAO getInstance() {
		if (sysParamDAO == null) {
			sysParamDAO = new SystemParamDAO();
		}
		return sysParamDAO;
	}

	public HashMap<String, String> querySysParam() {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			Cursor cursor = query("system_param", null, null,
					null, null, null, null);
			try {

				// Each row becomes a key of big type, underscore and small type, so big 1 and
				// small 2 give "1_2"; a later row with the same key overwrites the earlier value.
				while (cursor != null && cursor.moveToNext()) {
					SystemParam systemParam = new SystemParam();
					initSystemParam(cursor, systemParam);
					StringBuilder key = new StringBuilder();
					key.append(systemParam.getParam_big_type()).append("_")
							.append(systemParam.getParam_small_type());
					map.put(key.toString(), systemParam.getParam_value());
				}

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one midway through the rows, discards the partial map, so
			// callers get an empty one.
			map = new HashMap<String, String>();
		}
		return map;
	}
	
	/**
	 * 查询系统参数信息,从commondb里查询
	 * */
	public HashMap<String, String> querySysParamFromCommonDB() {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			// Same flattening as querySysParam, but read from the common database.
			Cursor cursor = queryCommonDB("system_param", null, null,
					null, null, null, null);
			try {

				while (cursor != null && cursor.moveToNext()) {
					SystemParam systemParam = new SystemParam();
					initSystemParam(cursor, systemParam);
					StringBuilder key = new StringBuilder();
					key.append(systemParam.getParam_big_type()).append("_")
							.append(systemParam.getParam_small_type());
					map.put(key.toString(), systemParam.getParam_value());
				}

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = new HashMap<String, String>();
		}
		return map;
	}

	/**
	 * 根据大类和小类查询某一条系统参数信息
	 * */
	public String queryOneSysParam(String bigType, String smallType) {
		try {
			String where = "param_big_type" + "= ? And "
					+ "param_small_type" + "= ? ";
			String[] selArg = { bigType, smallType };
			Cursor cursor = query("system_param", null, where,
					selArg, null, null, null);
			try {
				// Only the first matching row is used; returning from inside the loop still runs
				// the finally block, so the cursor is closed. No row or an exception gives an
				// empty string.
				while (cursor != null && cursor.moveToNext()) {

					String systemParam = ICBCEncryptUtil.rc4(cursor
							.getString(cursor
									.getColumnIndex("param_value")),"");
				
					return systemParam;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 根据大类查询某类系统信息并加入到一个集合里
	 * */
	public ArrayList<String> querySysParamBigType(String bigType) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			String where = "param_big_type" + "= ? ";
			String[] selArg = { bigType };
			Cursor cursor = query("system_param", null, where,
					selArg, null, null, null);
			try {
				while (cursor != null && cursor.moveToNext()) {
					// Values keep cursor order; if reading fails partway, the rows already added
					// are still returned because the list is not reset.
					list.add(ICBCEncryptUtil.rc4(cursor.getString(cursor.getColumnIndex("param_value")),""));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return list;
	}

	/**
	 * 根据大类和小类查询某一条系统参数信息,从commondb里读取
	 * */
	public String queryOneSysParamFromCommonDB(String bigType, String smallType) {
		try {
			String where = "param_big_type" + "= ? And "
					+ "param_small_type" + "= ? ";
			String[] selArg = { bigType, smallType };
			// Common-database version of queryOneSysParam, with the same first-row and
			// empty-string rules.
			Cursor cursor = queryCommonDB("system_param", null, where,
					selArg, null, null, null);
			try {
				while (cursor != null && cursor.moveToNext()) {
					String systemParam = ICBCEncryptUtil.rc4(cursor
							.getString(cursor
									.getColumnIndex("param_value")),"");
					return systemParam;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public void insertSystemParam(SystemParam systemParam) {
		ContentValues values = new ContentValues();
		// Appending an empty string turns a null type into the text "null" rather than a missing
		// value.
		values.put("param_big_type",systemParam.getParam_big_type() + "");
		values.put("param_small_type",systemParam.getParam_small_type() + "");
		// The value goes through rc4 before storage, matching the rc4 call in initSystemParam and
		// in the single-value readers.
		values.put("param_value", ICBCEncryptUtil.rc4(systemParam.getParam_value()+"",""));
		try {
			insert("system_param", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same row as insertSystemParam but writes it with BaseDAO's replace on the default
	 * database.
	 */
	public void replaceSystemParam(SystemParam systemParam) {
		ContentValues values = new ContentValues();
		values.put("param_big_type",systemParam.getParam_big_type() + "");
		values.put("param_small_type",systemParam.getParam_small_type() + "");
		values.put("param_value", ICBCEncryptUtil.rc4(systemParam.getParam_value()+"",""));
		try {
			replace("system_param", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same row again, written with replaceCommonDB so it lands in the common database, where
	 * querySysParamFromCommonDB and queryOneSysParamFromCommonDB read it.
	 */
	public void replaceCommonDBSystemParam(SystemParam systemParam) {
		ContentValues values = new ContentValues();
		values.put("param_big_type",systemParam.getParam_big_type() + "");
		values.put("param_small_type",systemParam.getParam_small_type() + "");
		values.put("param_value", ICBCEncryptUtil.rc4(systemParam.getParam_value()+"","")); 
		try {
			replaceCommonDB("system_param", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateSystemParam(SystemParam systemParam) {
		ContentValues values = new ContentValues();
		values.put("param_big_type",systemParam.getParam_big_type() + "");
		values.put("param_small_type",systemParam.getParam_small_type() + "");
		values.put("param_value", ICBCEncryptUtil.rc4(systemParam.getParam_value()+"","")); 
		try {
			String where = "param_big_type" + "= ? And "
					+ "param_small_type" + "= ? ";
			// The key columns are matched on their raw getter values, and the update rewrites them
			// with the same values plus the newly encoded param_value.
			String whereAgr[] = { systemParam.getParam_big_type(),
					systemParam.getParam_small_type() };
			update("system_param", values, where, whereAgr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the row for one big and small type from the common database only; deleteSystemParam
	 * does the same on the default database.
	 */
	public void deleteSystemParamFromCommDB(SystemParam systemParam) {		
		try {
			String where = "param_big_type" + "= ? And "
					+ "param_small_type" + "= ? ";
			String whereAgr[] = {systemParam.getParam_big_type(),
					systemParam.getParam_small_type() };
			deleteCommonDB("system_param", where, whereAgr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteSystemParam(SystemParam systemParam) {
		try {
			String where = "param_big_type" + "= ? And "
					+ "param_small_type" + "= ? ";
			String whereAgr[] = {systemParam.getParam_big_type(),
					systemParam.getParam_small_type() };
			delete("system_param", where, whereAgr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteSystemParamBigType(SystemParam systemParam) {
		try {
			// Matches on big type alone, so every small type under it is removed from the default
			// database.
			String where = "param_big_type" + "= ? ";
			String whereAgr[] = { systemParam.getParam_big_type() };
			delete("system_param", where, whereAgr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the given object from the current cursor row, decoding param_value through rc4, and
	 * returns the same object.
	 */
	private SystemParam initSystemParam(Cursor cursor, SystemParam systemParam) {
		systemParam.setParam_big_type(cursor.getString(cursor
				.getColumnIndex("param_big_type")));
		systemParam.setParam_small_type(cursor.getString(cursor
				.getColumnIndex("param_small_type")));
		systemParam.setParam_value(ICBCEncryptUtil.rc4(cursor.getString(cursor
				.getColumnIndex("param_value")),""));
		return systemParam;
	}

}
