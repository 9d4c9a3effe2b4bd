/*
 * Reads and writes the system_trans_code table in the common database, one row per trans_code with
 * send and receive encoding flags and a config_version. querySysTransCode rebuilds a
 * SystemTransCode through initSystemTransCode. queryFCodeMaxVersion reports the highest
 * config_version stored, and replaceCommonDBSystemParam writes a row.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.SystemTransCode;

public class SystemTransCodeDAO extends BaseDAO {

	private static SystemTransCodeDAO sysTransCodeDAO = new SystemTransCodeDAO();

	public static SystemTransCodeDAO getInstance() {
		if (sysTransCodeDAO == null) {
			sysTransCodeDAO = new SystemTransCodeDAO();
		}
		return sysTransCodeDAO;
	}

	/**
	 * 查询交易码配置
	 */
	public SystemTransCode querySysTransCode(String trans_code) {
		SystemTransCode sys = null;
		try {
			String where = "trans_code" + " = ?";
			String[] selArg = { String.valueOf(trans_code) };
			Cursor cursor = super.queryCommonDB("system_trans_code", null,
					where, selArg, null, null, null);
			try {
				// If several rows share the code, the last one read wins; no row or an exception
				// gives null.
				while (cursor != null && cursor.moveToNext()) {
					sys = new SystemTransCode();
					initSystemTransCode(cursor, sys);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return sys;
	}
	
	/**
	 * @Title: queryFCodeMaxVersion
	 * @Description: 查询交易码表中config_version的最大值
	 * @return String
	 */
	public String queryFCodeMaxVersion() {
		String maxVersionNo = "";
		String sql = "select max(config_version) as maxVersionNo from "
				+ "system_trans_code";
		try {
			// A missing table, a MAX of null or any exception leaves the result as an empty
			// string.
			if (isTableExists("system_trans_code")) {
				Cursor cursor = super.rawQueryCommonDB(sql, null);
				try {
					while (cursor != null && cursor.moveToNext()) {
						// The integer config_version is read as text, so the maximum comes back as
						// its decimal string.
						if (cursor.getString(cursor
								.getColumnIndex("maxVersionNo")) != null) {
							maxVersionNo = cursor.getString(cursor
									.getColumnIndex("maxVersionNo"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return maxVersionNo;
	}

	/**
	 * Writes one trans code row through replaceCommonDB; failures are caught and printed, not
	 * rethrown.
	 */
	public void replaceCommonDBSystemParam(SystemTransCode systemTransCode) {
		ContentValues values = new ContentValues();
		values.put("trans_code", systemTransCode.getTrans_code()
				+ "");
		values.put("is_send_encode", systemTransCode.getIs_send_encode());
		values.put("is_receive_encode", systemTransCode.getIs_receive_encode());
		values.put("config_version", systemTransCode.getConfig_version());
		try {
			replaceCommonDB("system_trans_code", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the four columns of the current row into the given object, reading both encoding
	 * flags and the version as ints.
	 */
	private SystemTransCode initSystemTransCode(Cursor cursor,
			SystemTransCode systeTransCode) {
		systeTransCode.setTrans_code(cursor.getString(cursor
				.getColumnIndex("trans_code")));
		systeTransCode.setIs_send_encode(cursor.getInt(cursor
				.getColumnIndex("is_send_encode")));
		systeTransCode.setIs_receive_encode(cursor.getInt(cursor
				.getColumnIndex("is_receive_encode")));
		systeTransCode.setConfig_version(cursor.getInt(cursor
				.getColumnIndex("config_version")));
		
		return systeTransCode;
	}
}
