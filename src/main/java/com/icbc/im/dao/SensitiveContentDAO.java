/*
 * Keeps the list of sensitive words in the manager_sensitive_content table, using the
 * SQLiteDatabase from IMCommonDB directly rather than BaseDAO's helpers. getInstance stores the
 * writable database in a static field that the other methods read, so it must be called before
 * them. Bulk loads parse either "&&"-separated lines or JSON objects into SensitiveContent items
 * and write them one by one with insertSensitiveContent inside a single transaction. Reads return
 * only rows with effect_flag 1, or the highest version among them.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.icbc.im.database.IMCommonDB;
import com.icbc.im.datastruct.SensitiveContent;
import com.icbc.im.utils.IMLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 敏感内容DAO
 */
public class SensitiveContentDAO extends BaseDAO {

	private static SensitiveContentDAO sensitiveContentDAO = new SensitiveContentDAO();
	private static IMCommonDB SensitiveContentDB;
	private static SQLiteDatabase writeDatabase;

	/**
	 * Each call refreshes the shared database handle from IMCommonDB, not only the first call.
	 */
	public static SensitiveContentDAO getInstance() {
		if (sensitiveContentDAO == null) {
			sensitiveContentDAO = new SensitiveContentDAO();
		}
		SensitiveContentDB = IMCommonDB.getIMCommonDB();
		writeDatabase = SensitiveContentDB.getWritableDatabase(); // 获取可写数据库

		return sensitiveContentDAO;
	}

	/**
	 * 获取最大的敏感词版本号
	 */
	public String queryMaxVersionNo() {
		String maxVersionNo = "0";
		try {
			// With no matching rows, max() still returns one row holding NULL, so the default "0"
			// survives. With effective versions 3 and 7, it returns "7".
			String sql = "select max(version_no) as maxVersionNo from manager_sensitive_content Where effect_flag =1 ";
			Cursor cursor = writeDatabase.rawQuery(sql, null);
			// 读取游标出错时仍返回已读到的版本号
			try {
				while (cursor != null && cursor.moveToNext()) {
					if (cursor.getString(cursor.getColumnIndex("maxVersionNo")) != null) {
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
		} catch (Exception e) {
			e.printStackTrace();
			// A null result means the query itself failed, which callers can tell apart from "0",
			// meaning no effective rows.
			maxVersionNo = null;
		}
		return maxVersionNo;

	}

	/**
	 * 查询敏感词组
	 */
	public ArrayList<SensitiveContent> querySensitiveContent(String sensiType) {
		ArrayList<SensitiveContent> SensitiveContentList = new ArrayList<SensitiveContent>();
		String tableName = "manager_sensitive_content";
		// sensiType is placed into the clause as written, neither bound nor quoted, and only rows
		// with effect_flag 1 are returned.
		String selection = "sensi_type = " + sensiType
				+ " AND effect_flag =1 ";
		try {
			Cursor cursor = writeDatabase.query(tableName, null, selection, null,
					null, null, null);
			// 读取游标出错时仍返回已读到的敏感词
			try {
				while (cursor != null && cursor.moveToNext()) {
					SensitiveContent managerSensitiveContent = new SensitiveContent();
					initSensitiveContent(cursor, managerSensitiveContent);
					SensitiveContentList.add(managerSensitiveContent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A null result means the query could not run; a failure while reading rows instead
			// returns the rows read so far.
			SensitiveContentList = null;
		}
		return SensitiveContentList;
	}

	/**
	 * 新增或覆盖敏感词组
	 */
	public void insertSensitiveContent(SensitiveContent sensitiveContent) {
		try {
			ContentValues values = new ContentValues();
			values.put("sensi_no", sensitiveContent.getSensiNo());
			values.put("sensi_type", sensitiveContent.getSensiType());
			values.put("sensi_content", sensitiveContent.getSensiContent());
			values.put("remind_info", sensitiveContent.getRemindInfo());
			values.put("effect_flag", sensitiveContent.getEffectFlag());
			values.put("version_no", sensitiveContent.getVersionNo());
			String tb = "manager_sensitive_content";
			// SQLiteDatabase.replace removes any row that conflicts on a unique key before
			// inserting. It signals errors by returning -1, which is ignored here.
			writeDatabase.replace(tb, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新增或覆盖所有敏感词组
	 */
	public void insertAllSensitiveContent(List<String> sList) {
		// A line that fails to parse rolls back the whole batch. A row the database rejects is
		// only skipped, because insertSensitiveContent swallows its own errors.
		writeDatabase.beginTransaction();
		try {
			for (int i = 0; i < sList.size(); i++) {
				String contentStr = sList.get(i);
				if (!"".equals(contentStr.trim())) {
					// Each line holds six fields in order: number, type, content, reminder, effect
					// flag and version. For example, "12&&2&&word&&msg&&1&&5" gives number 12 and
					// version "5". A line with fewer than six parts throws and rolls back the
					// batch; this includes a line whose trailing fields are empty, because split
					// drops them.
					String[] str = contentStr.split("&&");
					SensitiveContent sensitiveContent = new SensitiveContent();
					sensitiveContent.setSensiNo(Long.parseLong(str[0]));
					sensitiveContent.setSensiType(str[1]);
					sensitiveContent.setSensiContent(str[2]);
					sensitiveContent.setRemindInfo(str[3]);
					sensitiveContent.setEffectFlag(str[4]);
					sensitiveContent.setVersionNo(str[5]);
					// Logs the index of each line being written.
					IMLog.i(String.valueOf(i));
					insertSensitiveContent(sensitiveContent);
				}
			}
			// Reached only if every line parsed; otherwise endTransaction rolls back everything
			// written in this call.
			writeDatabase.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			writeDatabase.endTransaction();
		}
	}

	/**
	 * 新增或覆盖所有敏感词组(JSON格式)
	 */
	public void insertAllSensitiveContentJSONObject(JSONArray jsonArray) {
		// Follows the same transaction rule as insertAllSensitiveContent; a missing key makes
		// getString throw JSONException, which rolls back the batch.
		writeDatabase.beginTransaction();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				SensitiveContent sensitiveContent = new SensitiveContent();
				// The serial number arrives under the key SeriNo and must be a decimal integer
				// string.
				sensitiveContent.setSensiNo(Long.parseLong(json
						.getString("SeriNo")));
				sensitiveContent.setSensiType(json.getString("SensiType"));
				sensitiveContent
						.setSensiContent(json.getString("SensiContent"));
				sensitiveContent.setRemindInfo(json.getString("RemindInfo"));
				sensitiveContent.setEffectFlag(json.getString("EffectFlag"));
				sensitiveContent.setVersionNo(json.getString("VersionNo"));
				insertSensitiveContent(sensitiveContent);
			}
			writeDatabase.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			writeDatabase.endTransaction();
		}
	}

	/**
	 * 删除所有敏感词组
	 */
	public void deteleSensitiveContent() {
		String tableName = "manager_sensitive_content";
		String whereClause = null;
		try {
			// A null where clause makes SQLiteDatabase.delete remove every row of the table.
			writeDatabase.delete(tableName, whereClause, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 为敏感词组赋值
	 * 
	 * @param cursor
	 *            游标
	 * @param sensitiveContent
	 *            敏感词组对象
	 * @return SensitiveContent 敏感词组对象
	 */
	private SensitiveContent initSensitiveContent(Cursor cursor,
			SensitiveContent sensitiveContent) {
		// Copies each column of the current row onto the given object and returns it; the cursor
		// must already be on a row.
		sensitiveContent.setSensiNo(cursor.getLong(cursor
				.getColumnIndex("sensi_no")));
		sensitiveContent.setSensiType(cursor.getString(cursor
				.getColumnIndex("sensi_type")));
		sensitiveContent.setSensiContent(cursor.getString(cursor
				.getColumnIndex("sensi_content")));
		sensitiveContent.setRemindInfo(cursor.getString(cursor
				.getColumnIndex("remind_info")));
		sensitiveContent.setEffectFlag(cursor.getString(cursor
				.getColumnIndex("effect_flag")));
		sensitiveContent.setVersionNo(cursor.getString(cursor
				.getColumnIndex("version_no")));
		return sensitiveContent;
	}

	/**
	 * Looks up sqlite_master on this class's own database for a table with the given name, and
	 * returns false when getInstance has not yet set the database.
	 */
	@Override
	public boolean isTableExists(String tableName) {
		boolean flag = false;
		if (writeDatabase != null) {			
			Cursor cursor = null;
			String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = '"
					+ tableName + "'";
			cursor = writeDatabase.rawQuery(sql, null);
			if (cursor != null) {
				// The cursor is closed on both branches.
				if (cursor.getCount() > 0) {
					flag = true;
					cursor.close();
				} else {
					cursor.close();
				}
			}
		}

		return flag;
	}

}
