/*
 * Keeps per-message operation counts in contact_public_message_operate and produces summed totals
 * for upload. insertContactPublicMessageOperate looks for a row matching seven fields. If it finds
 * one it adds one to operate_times; otherwise it inserts a new row stamped with
 * DateUtil.getDatefor8() and the own user id taken from IMApp. queryContactPublicMessageOperate
 * sums counts for rows whose operate_time is below the current getDatefor8() value, and
 * deteleContactPublicMessageOperate deletes rows below that same cutoff.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ContactPublicMessageOperate;
import com.icbc.im.utils.lang.DateUtil;

/**
 * 公共消息操作相关数据库操作类
 * 
 */
public class ContactPublicMessageOperateDAO extends BaseDAO {
	
	private static ContactPublicMessageOperateDAO contactPublicMessageOperateDAO = new ContactPublicMessageOperateDAO();
	
	public static ContactPublicMessageOperateDAO getInstance() {
		if (contactPublicMessageOperateDAO == null) {
			contactPublicMessageOperateDAO = new ContactPublicMessageOperateDAO();
		}
		return contactPublicMessageOperateDAO;
	}

	public void insertContactPublicMessageOperate(ContactPublicMessageOperate mContactPublicMessageOperate) {
		Cursor cursor = null;
		// Stays empty unless the lookup finds a row, and that emptiness is what chooses between
		// update and insert.
		String operate_id = "";
		long operate_times = 0;
		ContentValues values = new ContentValues();
		String sql = " SELECT * FROM contact_public_message_operate where " +
				"public_user_id = ? and " +
				"message_id = ? and " +
				"item_id = ? and " +
				"operate_source = ? and " +
				"operate_type = ? and " +
				"operate_target = ? and " +
				"operate_user_id = ? " +
						"; ";
		// The lookup key leaves out user_id and operate_time, so an earlier row matches no matter
		// when it was written.
		String[] selectionArgs = new String[] {
				String.valueOf(mContactPublicMessageOperate.getMPID()),
				String.valueOf(mContactPublicMessageOperate.getMSGID()),
				String.valueOf(mContactPublicMessageOperate.getITEMID()),
				String.valueOf(mContactPublicMessageOperate.getOPsource()),
				String.valueOf(mContactPublicMessageOperate.getOPtype()),
				String.valueOf(mContactPublicMessageOperate.getOPtarget()),
				String.valueOf(mContactPublicMessageOperate.getOPuserid()) };
		try {
			cursor = super.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(cursor != null){
			try {
			try {
				// If several rows match, the last one read supplies operate_id and operate_times.
				while (cursor != null && cursor.moveToNext()) {
					operate_id = cursor.getString(cursor.getColumnIndex("operate_id"));
					operate_times = cursor.getLong(cursor.getColumnIndex("operate_times"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			if(!"".equals(operate_id)){
				// An existing row gains exactly one operation whatever getOPtimes holds, for
				// example a stored 4 becomes 5.
				operate_times = operate_times + 1;
				String whereClause = "operate_id"
						+ "=" + operate_id;
				values.put("operate_times", operate_times);
				super.update("contact_public_message_operate", values, whereClause, null);
			} else {
				// New rows start at the caller's getOPtimes rather than at 1, and they record the
				// signed-in user's id from the contact manager's self card.
				values.put("user_id", IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
				values.put("public_user_id", mContactPublicMessageOperate.getMPID());
				values.put("message_id", mContactPublicMessageOperate.getMSGID());
				values.put("item_id", mContactPublicMessageOperate.getITEMID());
				values.put("operate_source", mContactPublicMessageOperate.getOPsource());
				values.put("operate_type", mContactPublicMessageOperate.getOPtype());
				values.put("operate_target", mContactPublicMessageOperate.getOPtarget());
				values.put("operate_times", mContactPublicMessageOperate.getOPtimes());
				values.put("operate_users", mContactPublicMessageOperate.getOPusers());
				values.put("operate_user_id", mContactPublicMessageOperate.getOPuserid());
				values.put("operate_time", DateUtil.getDatefor8());
				try {
					super.insert("contact_public_message_operate", null, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Reached when rawQuery threw and no cursor exists. The row is inserted without any
			// duplicate check.
			values.put("user_id", IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
			values.put("public_user_id", mContactPublicMessageOperate.getMPID());
			values.put("message_id", mContactPublicMessageOperate.getMSGID());
			values.put("item_id", mContactPublicMessageOperate.getITEMID());
			values.put("operate_source", mContactPublicMessageOperate.getOPsource());
			values.put("operate_type", mContactPublicMessageOperate.getOPtype());
			values.put("operate_target", mContactPublicMessageOperate.getOPtarget());
			values.put("operate_times", mContactPublicMessageOperate.getOPtimes());
			values.put("operate_users", mContactPublicMessageOperate.getOPusers());
			values.put("operate_user_id", mContactPublicMessageOperate.getOPuserid());
			values.put("operate_time", DateUtil.getDatefor8());
			try {
				super.insert("contact_public_message_operate", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 清理数据
	 */
	public void deteleContactPublicMessageOperate() {
		String tableName = "contact_public_message_operate";
		try {
			// Deletes every row whose operate_time is below the current getDatefor8() value, which
			// is the same cutoff the upload query applies in its HAVING clause.
			super.delete(tableName, "operate_time" + "<?", new String[] { String.valueOf(DateUtil.getDatefor8())});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询待上送的信息
	 */
	public Cursor queryContactPublicMessageOperate() {
		Cursor cursor = null;
		// Groups by the six message and operation fields plus operate_time, summing operate_times
		// and operate_users. user_id and operate_user_id are not grouped, so rows from different
		// operating users merge into one total.
		String sql = " SELECT public_user_id , " +
				"message_id , " +
				"item_id , " +
				"operate_source , " +
				"operate_type , " +
				"operate_target , " +
				"operate_time , " +
				" sum( operate_times ) AS  operate_times , " +
				" sum( operate_users ) AS  operate_users " +
				" FROM contact_public_message_operate" +
				" GROUP BY public_user_id , " +
				"message_id , " +
				"item_id , " +
				"operate_source , " +
				"operate_type , " +
				"operate_target , " +
				"operate_time " +
				"  HAVING operate_time < " + DateUtil.getDatefor8() +
				" ; ";
		try {
			// Returns null when the table does not exist or the query throws. Otherwise the caller
			// owns the open cursor and must close it.
			if(isTableExists("contact_public_message_operate")){
				cursor = super.rawQuery(sql, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
}
