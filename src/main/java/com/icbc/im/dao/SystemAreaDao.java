/*
 * Reads and writes the system_area table of provinces and cities through the query, insert and
 * rawQuery helpers inherited from BaseDAO, using one shared instance. Each row pairs an area_id
 * with a province name and a city name, so province and city lookups both filter the same rows. An
 * area_id found by querySystemSerial can be turned back into names by querySystemAreaNameBySerial.
 * Every query closes its cursor in a finally block, including when reading throws.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.SystemArea;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * 省市地区信息
 * 
 */
public class SystemAreaDao extends BaseDAO {

	/**
	 * Created when the class loads, so getInstance normally returns it without building a new one.
	 */
	private static SystemAreaDao sytemAreaDao = new SystemAreaDao();

	public static SystemAreaDao getInstance() {
		if (sytemAreaDao == null) {
			sytemAreaDao = new SystemAreaDao();
		}
		return sytemAreaDao;
	}

	/**
	 * Copies the five area columns into one row; a failing insert is caught and printed, not
	 * rethrown.
	 */
	public void insertSystemArea(SystemArea systemArea) {
		ContentValues values = new ContentValues();
		values.put("area_id", systemArea.getArea_id());
		values.put("area_level", systemArea.getArea_level());
		values.put("version_no", systemArea.getVersion_no());
		values.put("province_name", systemArea.getProvince_name());
		values.put("city_name", systemArea.getCity_name());
		try {
			insert("system_area", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: querySystemAreaMaxVersion
	 * @Description: 查询省市地区信息表中version_no的最大值,表不存在时返回1,出错时返回-1
	 * @return int
	 */
	public int querySystemAreaMaxVersion() {
		int maxVersionNo = 1;
		String sql = "select max(version_no) as maxVersionNo from "
				+ "system_area";
		try {
			// The check keeps a missing table from reaching rawQuery, leaving the default of 1; an
			// exception outside the inner try reaches the outer catch and gives -1.
			if (isTableExists("system_area")) {
				Cursor cursor = rawQuery(sql, null);
				try {
					// MAX without GROUP BY yields a single row, so the loop reads at most once; a
					// value of -1 is skipped and the default 1 is kept.
					while (cursor != null && cursor.moveToNext()) {
						if (cursor.getInt(cursor
								.getColumnIndex("maxVersionNo")) != -1) {
							maxVersionNo = cursor.getInt(cursor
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
			return maxVersionNo;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * 获取所有省份信息
	 * */
	public TreeSet<String> querySystemProvinceList() {
		// The TreeSet drops the province name that each city row repeats and keeps names in String
		// order, so two rows for 辽宁省 give one entry.
		TreeSet<String> provinceList = new TreeSet<String>();
		Cursor cursor = query("system_area", null, null, null,null, null, null);
		try {
			while (cursor != null && cursor.moveToNext()) {
				provinceList.add(cursor.getString(cursor
						.getColumnIndex("province_name")));
			} 
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		return provinceList;
	}

	/**
	 * 获取某个省份所找到的所有城市
	 * */
	public ArrayList<String> querySystemCityList(String provinceName) {
		ArrayList<String> cityList = new ArrayList<String>();
		String query = "province_name" + "=?";
		String[] selArg = { provinceName };
		String[] col = { "city_name" };
		Cursor cursor = query("system_area", col, query, selArg,
				null, null, null);
		try {
			while (cursor != null && cursor.moveToNext()) {
				String temp = cursor.getString(cursor
						.getColumnIndex("city_name"));
				// Rows whose city_name is null or empty are skipped; the rest keep cursor order,
				// and duplicates are kept.
				if(temp!=null&&temp.length()!=0){
					cityList.add(temp);
				}
				
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cityList;
	}

	/**
	 * 查询某个特定省份下的某个特定市方
	 * */
	public int querySystemSerial(String provinceName, String cityName) {
		int returnSerialNum = -1;
		String query = "province_name" + "=? and "
				+ "city_name" + "=?";
		String[] selArg = { provinceName, cityName };
		String[] col = { "area_id" };
		Cursor cursor = query("system_area", col, query, selArg,
				null, null, null);
		try {
			// If several rows match, each overwrites the last, so the final row's area_id wins; no
			// match leaves -1.
			while (cursor != null && cursor.moveToNext()) {
				returnSerialNum = cursor.getInt(cursor
						.getColumnIndex("area_id"));
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return returnSerialNum;
	}
	
	/**
	 * 地区ID 查询地区名称 如：辽宁省 大连市
	 * */	
	public String querySystemAreaNameBySerial(int seriNo) {
		String provinceName = "";
		String cityName = "";
		String query = "area_id" + "=?";
		// The int is passed as its decimal text, because selection arguments are strings.
		String[] selArg = { seriNo+""};
		String[] col = { "province_name", "city_name" };
		Cursor cursor = query("system_area", col, query, selArg,
				null, null, null);
		try {
			while (cursor != null && cursor.moveToNext()) {
				provinceName = cursor.getString(cursor
						.getColumnIndex("province_name"));
				cityName = cursor.getString(cursor
						.getColumnIndex("city_name"));
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// With no matching row both names stay empty and only the separating space is returned;
		// otherwise the last matching row gives a result such as 辽宁省 大连市.
		return provinceName + " " + cityName ;
	}	

}
