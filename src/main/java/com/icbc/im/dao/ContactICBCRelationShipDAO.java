/*
 * Reads and writes rows of the contact_icbc_relationship table through the BaseDAO helpers, and
 * initContactICBCRelationShip copies a row's six columns, all read as strings, into a
 * ContactICBCRelationShip. Rows are selected by relation_type for lists and cursors, and by
 * user_id for single lookups, updates and deletes. Several helpers touch one or two columns only:
 * worktime_switch and remind_content for automatic replies, and manager_visible. Exceptions are
 * printed and swallowed; reads return null when the query itself fails.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.ContactICBCRelationShip;

import java.util.ArrayList;
import java.util.List;

/**
 * * 类/接口描述<br>
 * * 功能：ICBC关系相关操作 <br>
 * * 含数据库存取操作以及初始化操作 <br> */
public class ContactICBCRelationShipDAO extends BaseDAO {
	
	/**
	 * Built when the class loads, so the null check in getInstance only matters if this field is
	 * set to null.
	 */
	private static ContactICBCRelationShipDAO contactICBCRelationShipDAO = new ContactICBCRelationShipDAO();
	
	public static ContactICBCRelationShipDAO getInstance() {
		if(null == contactICBCRelationShipDAO) {
			contactICBCRelationShipDAO = new ContactICBCRelationShipDAO();
		}
		return contactICBCRelationShipDAO;
	}
	/**
	 * * 查询所有ContactICBCRelationShip信息 <br>
	 * * 功能：查询数据库信息，返回ContactICBCRelationShip的列表<br>
	 */
	public List<ContactICBCRelationShip> queryContactICBCRelationShip(String relationtype){
		// Returns every row with the given relation_type; rows read before a cursor error are
		// kept, but a failure of the query itself yields null rather than an empty list.
		String mTableName = "contact_icbc_relationship";
		Cursor cursor = null;
		List<ContactICBCRelationShip> contactICBCRelationShipList = new ArrayList<ContactICBCRelationShip>();
		try {
			String sql = "relation_type"
					+ " = ?";
			cursor = super.query(mTableName, null, sql,
					new String[] { String.valueOf(relationtype) }, null, null, null);
			try {
				while(null != cursor && cursor.moveToNext()){
					// A fresh object for each row, so the list entries do not share state.
					ContactICBCRelationShip contactICBCRelationShip = new ContactICBCRelationShip();
					contactICBCRelationShip = 
							initContactICBCRelationShip(cursor, 
									contactICBCRelationShip);
					contactICBCRelationShipList.add(contactICBCRelationShip);
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			contactICBCRelationShipList = null;
		}
		
		return contactICBCRelationShipList;
	}
	/**
	 * * 查询所有ContactICBCRelationShip信息 <br>
	 * * 功能：查询数据库信息，返回ContactICBCRelationShip的游标<br>
	 */
	public Cursor queryContactICBCRelationShipCursor(String relationtype){
		// Hands back an open cursor, which the caller owns and must close; the result is null if
		// the query throws.
		String mTableName = "contact_icbc_relationship";
		Cursor cursor = null;
		try {
			String sql = "relation_type"
					+ " = ?";
			cursor = super.query(mTableName, null, sql,
					new String[] { String.valueOf(relationtype) }, null, null, null);
			cursor = cursor == null ? null : cursor;
			if (cursor == null) cursor = super.query(mTableName, null, sql,
					null, null, null, null);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	/**
	 * * ContactICBCRelationShip记录插入<br>
	 * * 功能：向contact_icbc_relationship表插入一条数据 <br>
	 * @param contactICBCRelationShip * ContactICBCRelationShip类对象
	 */
	public void insertContactICBCRelationShip(ContactICBCRelationShip contactICBCRelationShip){
		// Writes all six columns; a failure is only printed.
		String mTableName = "contact_icbc_relationship";
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("user_id", contactICBCRelationShip.getUser_id());
		mContentValues.put("relation_type", contactICBCRelationShip.getRelation_type());
	    mContentValues.put("worktime_switch", contactICBCRelationShip.getWorktime_switch());
	    mContentValues.put("manager_visible", contactICBCRelationShip.getManager_visible());
	    mContentValues.put("remind_content", contactICBCRelationShip.getRemind_content());
	    mContentValues.put("manager_type", contactICBCRelationShip.getManager_type());
		try {
			super.insert(mTableName, null, mContentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * * ContactICBCRelationShip记录更新<br>
	 * * 功能：更新contact_icbc_relationship更新<br>
	 * @param contactICBCRelationShip * ContactICBCRelationShip类对象
	 */
	public void updateContactICBCRelationShip(ContactICBCRelationShip contactICBCRelationShip){
		String mTableName = "contact_icbc_relationship";
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("user_id", contactICBCRelationShip.getUser_id());
		mContentValues.put("relation_type", contactICBCRelationShip.getRelation_type());
	    mContentValues.put("worktime_switch", contactICBCRelationShip.getWorktime_switch());
	    mContentValues.put("manager_visible", contactICBCRelationShip.getManager_visible());
	    mContentValues.put("remind_content", contactICBCRelationShip.getRemind_content());
	    mContentValues.put("manager_type", contactICBCRelationShip.getManager_type());
	    String sql = "user_id" 
				+ " = ?";
		try {
			// Matches on user_id alone, so every row of that user is overwritten with these
			// values, relation_type included.
			super.update(mTableName, mContentValues, sql,
					new String[] { String.valueOf(contactICBCRelationShip.getUser_id()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 修改自动回复信息
	 */
	public void updateWorkTime(String userId, String worktimeSwitch, String content){
		// relation_type is fixed to "11", and manager_visible and manager_type are not supplied,
		// so the update below leaves those columns as they were.
		String mTableName = "contact_icbc_relationship";
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("user_id", userId);
		mContentValues.put("relation_type", "11");
		mContentValues.put("worktime_switch", worktimeSwitch);
		mContentValues.put("remind_content", content);
		String sqlid = "user_id"
				+ " = ?";
		try {
			// An insert is tried first and any exception is ignored; the update then writes the
			// same values to every row with this user_id, so those values end up stored whether or
			// not the insert went through.
			super.insert(mTableName, null, mContentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			super.update(mTableName, mContentValues, sqlid,
					new String[] { String.valueOf(userId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * * 根据id查ICBCRelationShip
	 */
	public ContactICBCRelationShip queryContactICBCRelationById(String user_id){
		// The loop overwrites the result on each row, so when several rows share the user_id the
		// last one in cursor order is returned; the result is null when none match or the query
		// throws.
		String mTableName = "contact_icbc_relationship";
		Cursor cursor = null;
		ContactICBCRelationShip contactICBCRelationShip = null;
		try {
			String sql = "user_id"
					+ " = ?";
			cursor = super.query(mTableName, null, sql,
					new String[] { String.valueOf(user_id) }, null, null, null);
			try {
				while(null != cursor && cursor.moveToNext()){
					contactICBCRelationShip = new ContactICBCRelationShip();
					contactICBCRelationShip =
							initContactICBCRelationShip(cursor,
									contactICBCRelationShip);
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			contactICBCRelationShip = null;
		}
		return contactICBCRelationShip;

	}
	
	/**
	 * 根据id查询自动回复
	 */
	public String queryAutoAnswerFlagById(String user_id){
		// Returns "" when no row matches, null when the query throws, and otherwise the
		// worktime_switch of the last matching row.
		String mTableName = "contact_icbc_relationship";
		Cursor cursor = null;
		String flag = "";
		try {
			String sql = "user_id"
					+ " = ?";
			cursor = super.query(mTableName, null, sql,
					new String[] { String.valueOf(user_id) }, null, null, null);
			try {
				while(null != cursor && cursor.moveToNext()){
					// getString returns null for a NULL column, so a stored row with no switch
					// value also gives null.
					flag = cursor.getString(cursor.getColumnIndex("worktime_switch"));
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = null;
		}
		return flag;
	
	}
	
	/**
	 * 根据id查询自动回复信息
	 */
	
	public String queryAnswerContentById(String user_id){
		// Same lookup as queryAutoAnswerFlagById but for remind_content: "" when no row matches,
		// null on query failure, and otherwise the last matching row's value.
		String mTableName = "contact_icbc_relationship";
		Cursor cursor = null;
		String textcontent = "";
		try {
			String sql = "user_id"
					+ " = ?";
			cursor = super.query(mTableName, null, sql,
					new String[] { String.valueOf(user_id) }, null, null, null);
			try {
				while(null != cursor && cursor.moveToNext()){
					textcontent = cursor.getString(cursor.getColumnIndex("remind_content"));
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally {
				if (cursor != null) {
					cursor.close();
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
			textcontent = null;
		}
		return textcontent;
	
	}
	
	/** 修改管家类型信息 */
	public void updateVisible(String userId, String relationType, String flag) {
		// Only user_id, relation_type and manager_visible are supplied to the replace, and a
		// failure is only printed.
		String mTableName = "contact_icbc_relationship";
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("user_id", userId);
		mContentValues.put("relation_type", relationType);
		mContentValues.put("manager_visible", flag);
		try {
			super.replace(mTableName, null, mContentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * * 删除ContactICBCRelationShip信息 <br>
	 * * 功能：根据id删除ContactICBCRelationShip信息<br>
	 * @param user_id * 要删除的记录的id
	 */
	public void deteleContactICBCRelationShip(long user_id){
		String mTableName = "contact_icbc_relationship";
		String sql ;
		try {
			// user_id is a long joined into the clause, which removes every row of that user
			// across all relation types.
			sql = "user_id"
					+ " = " + user_id;
			super.delete(mTableName, sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * * 初始化ContactICBCRelationShip <br>
	 * * 功能：用Cursor游标初始化ContactICBCRelationShip <br>
	 */
	private ContactICBCRelationShip initContactICBCRelationShip(Cursor cursor,ContactICBCRelationShip contactICBCRelationShip){
		// Fills and returns the object it was given, so callers may use either reference.
		contactICBCRelationShip.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
		contactICBCRelationShip.setRelation_type(cursor.getString(cursor.getColumnIndex("relation_type")));
		contactICBCRelationShip.setWorktime_switch(cursor.getString(cursor.getColumnIndex("worktime_switch")));
		contactICBCRelationShip.setManager_visible(cursor.getString(cursor.getColumnIndex("manager_visible")));
		contactICBCRelationShip.setRemind_content(cursor.getString(cursor.getColumnIndex("remind_content")));
		contactICBCRelationShip.setManager_type(cursor.getString(cursor.getColumnIndex("manager_type")));
		return contactICBCRelationShip;
	}
	
	/**
	 * Deletes every row of the table, whatever the user or relation type.
	 */
	public void clearData() {
		String sql ;
		try {
			sql = "delete from " + "contact_icbc_relationship";
			super.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
