/*
 * Static access to system parameters keyed by a big type and a small type, stored either in the
 * user database or in a common database through SystemParamDAO. Reads go straight to the DAO. The
 * write and delete methods are synchronized on the class, so they run one at a time but not
 * against reads. insertOrUpdateSystemParam and updateSystemParam also put the value into the map
 * returned by getSystemParamList, under big_type + "_" + small_type.
 */
package com.icbc.im.manager;

import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.datastruct.SystemParam;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemParamManager {
	
	/**
	 * 查询系统设置数据
	 * @return
	 */
	public static HashMap<String, String> getSystemParamList(){
		
		return SystemParamDAO.getInstance().querySysParam();
	}
	
	public static HashMap<String, String> getSystemParamListFromCommonDB(){
		
		return SystemParamDAO.getInstance().querySysParamFromCommonDB();
	}
	
	/**
	 * 查询一条系统设置数据
	 * @param big_type
	 * @param small_type
	 * @return
	 */
	public static String getSystemParam(String big_type , String small_type){
		
		// A missing value becomes the empty string, so callers cannot tell a missing parameter
		// from one stored as empty.
		String newValue =  SystemParamDAO.getInstance().queryOneSysParam(big_type , small_type);
		if (newValue == null) {
			newValue = "";
		}
		return newValue;
	}
	
	/**
	 * 查询一个一级类型下的数据
	 * @param big_type
	 * @return
	 */
	public static ArrayList<String> getSystemParamBigType(String big_type ){
		// The empty list is replaced by whatever querySysParamBigType returns.
		ArrayList<String> newValue = new ArrayList<String>();
				
		newValue =  SystemParamDAO.getInstance().querySysParamBigType(big_type);
		
		return newValue;
	}
	
	/**
	 * Same null-to-empty rule as getSystemParam, applied to the common database.
	 */
	public static String getSystemParamFromCommonDB(String big_type , String small_type){
		
		String newValue =  SystemParamDAO.getInstance().queryOneSysParamFromCommonDB(big_type , small_type);
		if (newValue == null) {
			newValue = "";
		}
		return newValue;
	}
	
	
	/**
	 * 插入或更新一条系统设置
	 * @param big_type
	 * @param small_type
	 * @param value
	 */
	public synchronized static  void insertOrUpdateSystemParam(String big_type , String small_type , String value){
		SystemParam systemParam = new SystemParam();
		systemParam.setParam_big_type(big_type);
		systemParam.setParam_small_type(small_type);
		systemParam.setParam_value(value);
		// replaceSystemParam stores the row first, then the map write below runs.
		SystemParamDAO.getInstance().replaceSystemParam(systemParam);
		//同步内存中的数据
		String key = big_type + "_" + small_type;
		// Key example: big_type "chat" with small_type "limit" gives "chat_limit".
		SystemParamManager.getSystemParamList().put(key, value) ;
	}
	
	/**
	 * 删除一条运营平台数据
	 * @param big_type
	 * @param small_type
	 */
	public synchronized static void deleteSystemParamFromCommonDB(String big_type , String small_type){
		// Deletes only from the common database. No in-memory map is touched.
		SystemParam systemParam = new SystemParam();
		systemParam.setParam_big_type(big_type);
		systemParam.setParam_small_type(small_type);
		SystemParamDAO.getInstance().deleteSystemParamFromCommDB(systemParam);
	}
	
	/**
	 * 删除一条系统设置
	 * @param big_type
	 * @param small_type
	 */
	public synchronized static void deleteSystemParam(String big_type , String small_type){
		// Unlike insert and update, leaves the map returned by getSystemParamList unchanged.
		SystemParam systemParam = new SystemParam();
		systemParam.setParam_big_type(big_type);
		systemParam.setParam_small_type(small_type);
		SystemParamDAO.getInstance().deleteSystemParam(systemParam);
	}
	
	
	/**
	 * 删除一个一级类型
	 * @param big_type
	 */
	public synchronized static void deleteSystemParamBigType(String big_type ){
		// Only the big type is set, so the DAO call gets a parameter with no small type or value.
		SystemParam systemParam = new SystemParam();
		systemParam.setParam_big_type(big_type);
		SystemParamDAO.getInstance().deleteSystemParamBigType(systemParam);
	}

	public synchronized static void updateSystemParam(String big_type, String small_type,
			String value) {
		SystemParam systemParam = new SystemParam();
		systemParam.setParam_big_type(big_type);
		systemParam.setParam_small_type(small_type);
		systemParam.setParam_value(value);
		// Goes through updateSystemParam rather than replaceSystemParam, then mirrors the value
		// into the map under the same key format as insertOrUpdateSystemParam.
		SystemParamDAO.getInstance().updateSystemParam(systemParam);
		String key = big_type + "_" + small_type;
		SystemParamManager.getSystemParamList().put(key, value);

	}
	
}
