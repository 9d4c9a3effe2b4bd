/*
 * Stores and reads service phrases in the manager_service_sentence table through the query,
 * insert, update and deleteTable helpers of BaseDAO, and callers share one instance from
 * getInstance. queryManagerServiceSentence filters by business_type and turns each cursor row into
 * a ManagerServiceSentence via initManagerServiceSentence. The insert and update methods write the
 * same four columns from such an object. The write methods return nothing and only print
 * exceptions, so callers cannot tell whether a change was stored.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.ManagerServiceSentence;

import java.util.ArrayList;

public class ManagerServiceSentenceDAO extends BaseDAO{
	
	private static ManagerServiceSentenceDAO managerServiceSentenceDAO = new ManagerServiceSentenceDAO();
	
	public static ManagerServiceSentenceDAO getInstance(){
		if (managerServiceSentenceDAO == null){
			managerServiceSentenceDAO = new ManagerServiceSentenceDAO();
		}
		return managerServiceSentenceDAO;
	}
	
	// 查询失败返回null；遍历中出错时返回已读到的部分
	public  ArrayList<ManagerServiceSentence> queryManagerServiceSentence(String businessType){
		ArrayList<ManagerServiceSentence> managerServiceSentenceList = new ArrayList<ManagerServiceSentence>();
		ManagerServiceSentence managerServiceSentence = null;
		String whereclause = "business_type = ?";
		try {
			// business_type is bound as an argument; String.valueOf sends a null businessType as
			// the text "null".
			Cursor cursor = super.query("manager_service_sentence", null, whereclause, new String[] { String.valueOf(businessType) }, null, null, null);
			try {
				while(cursor != null && cursor.moveToNext()){
					// A new object is made for each row, so the list entries never share state.
					managerServiceSentence = new ManagerServiceSentence();
					this.initManagerServiceSentence(cursor, managerServiceSentence);
					managerServiceSentenceList.add(managerServiceSentence);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null){
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			managerServiceSentenceList = null;
		}
		return managerServiceSentenceList;
	}
	
	public void insertManagerServiceSentence(ManagerServiceSentence managerServiceSentence){
		ContentValues values = new ContentValues();
		values.put("sentence_id", managerServiceSentence.getSentenceId());
		values.put("business_type", managerServiceSentence.getSentenceBusiness());
		values.put("sentence_title", managerServiceSentence.getSentenceTitle());
		values.put("sentence_content", managerServiceSentence.getSentenceContent());
		try {
			super.insert("manager_service_sentence", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateManagerServiceSentence(ManagerServiceSentence managerServiceSentence){
		ContentValues values = new ContentValues();
		values.put("sentence_id", managerServiceSentence.getSentenceId());
		values.put("business_type", managerServiceSentence.getSentenceBusiness());
		values.put("sentence_title", managerServiceSentence.getSentenceTitle());
		values.put("sentence_content", managerServiceSentence.getSentenceContent());
		// The id is concatenated into the clause, and the values rewrite sentence_id with that
		// same number, so the key of the matched rows stays unchanged.
		String whereclause = "sentence_id = " + managerServiceSentence.getSentenceId();
		try {
			super.update("manager_service_sentence", values, whereclause, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hands the table name to BaseDAO.deleteTable, so its effect on the table is whatever that
	 * helper does.
	 */
	public void deteleManagerServiceSentence(){
		try {
			super.deleteTable("manager_service_sentence");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the object passed in and returns that same object; the caller ignores the return value
	 * and keeps its own reference. The name lookups need all four columns in the cursor, and the
	 * query supplies them by selecting with a null column list.
	 */
	private ManagerServiceSentence initManagerServiceSentence(Cursor cursor,ManagerServiceSentence managerServiceSentence){
		managerServiceSentence.setSentenceId(cursor.getLong(cursor.getColumnIndex("sentence_id")));
		managerServiceSentence.setSentenceBusiness(cursor.getString(cursor.getColumnIndex("business_type")));
		managerServiceSentence.setSentenceTitle(cursor.getString(cursor.getColumnIndex("sentence_title")));
		managerServiceSentence.setSentenceContent(cursor.getString(cursor.getColumnIndex("sentence_content")));
		return managerServiceSentence;
	}
}
