/*
 * Stores and loads public account menu entries in the public_account_menu table through BaseDAO's
 * helpers, keyed by an account's user id. queryPublicAccountMenuList returns all entries for one
 * account, sorted by level and then number, and builds each entry with initPublicAccountMenu. The
 * insert, update and replace methods write the same nine columns from a PublicAccountMenu, and
 * detelePublicAccountMenu clears an account's whole menu. Each method prints and swallows its own
 * exceptions.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.PublicAccountMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共账号菜单DAO
 */

public class PublicAccountMenuDAO extends BaseDAO {

	/**
	 * Built at class load, so getInstance normally returns this same object.
	 */
	private static PublicAccountMenuDAO publicAccountMenuDAO = new PublicAccountMenuDAO();

	public static PublicAccountMenuDAO getInstance() {
		if (publicAccountMenuDAO == null) {
			publicAccountMenuDAO = new PublicAccountMenuDAO();
		}
		return publicAccountMenuDAO;
	}

	/**
	 * 查询单个公共账号的菜单
	 * 
	 * @param userId
	 *        账号ID  
	 */
	public List<PublicAccountMenu> queryPublicAccountMenuList(long userId) {
		List<PublicAccountMenu> publicAccountMenuList = new ArrayList<PublicAccountMenu>();
		Cursor cursor = null;
		try {
			// The numeric user id is written straight into the clause. Sorting by menu_level and
			// then menu_no keeps entries of one level together, in menu number order.
			String selection = "user_id = " + userId;	
			String orderBy = "menu_level,menu_no";
						
			cursor = super.query("public_account_menu",null ,selection ,null ,null ,null,orderBy);
			
			// A null cursor simply yields an empty list.
			while (cursor != null && cursor.moveToNext()) {
				PublicAccountMenu publicAccountMenu = new PublicAccountMenu();
				publicAccountMenuList.add(initPublicAccountMenu(cursor,publicAccountMenu)) ;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the partly filled list is replaced with an empty one.
			publicAccountMenuList = new ArrayList<PublicAccountMenu>();
		} finally {
			if ( cursor != null) {
				cursor.close();
			}
		}
		return publicAccountMenuList;
	}
	
	
	/**
	 * 新增公共账号菜单
	 * 
	 * @param publicAccountMenu
	 */
	public void insertPublicAccountMenu(PublicAccountMenu publicAccountMenu) {
		// menu_id is not written here, so any value it has comes from the table itself.
		ContentValues values = new ContentValues();
		values.put("user_id", publicAccountMenu.getUser_id());
		values.put("menu_level", publicAccountMenu.getMenu_level()); 
		values.put("menu_no", publicAccountMenu.getMenu_no());
		values.put("parent_menu_no", publicAccountMenu.getParent_menu_no());
		values.put("menu_title", publicAccountMenu.getMenu_title());
		values.put("menu_type", publicAccountMenu.getMenu_type());
		values.put("menu_url", publicAccountMenu.getMenu_url());
		values.put("menu_param", publicAccountMenu.getMenu_param());
		values.put("menu_auth", publicAccountMenu.getMenu_auth());

		try {
			super.insert("public_account_menu", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新公共账号菜单信息
	 */
	public void updatePublicAccountMenu(PublicAccountMenu publicAccountMenu) {
		ContentValues values = new ContentValues();
		values.put("user_id", publicAccountMenu.getUser_id());
		values.put("menu_level", publicAccountMenu.getMenu_level());
		values.put("menu_no", publicAccountMenu.getMenu_no());
		values.put("parent_menu_no", publicAccountMenu.getParent_menu_no());
		values.put("menu_title", publicAccountMenu.getMenu_title());
		values.put("menu_type", publicAccountMenu.getMenu_type());
		values.put("menu_url", publicAccountMenu.getMenu_url());
		values.put("menu_param", publicAccountMenu.getMenu_param());
		values.put("menu_auth", publicAccountMenu.getMenu_auth());
		
		try {
			// A row is identified by user id plus level and number. Level and number are bound as
			// arguments, while the user id is concatenated; if no row matches, nothing is written.
			String whereClause = "user_id=" + publicAccountMenu.getUser_id() + " and menu_level=? and menu_no=?";
			super.update("public_account_menu", values, whereClause,
					new String[] { publicAccountMenu.getMenu_level(), publicAccountMenu.getMenu_no() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 新增更新公共账号菜单
	 */
	public void replacePublicAccountMenu(PublicAccountMenu publicAccountMenu) {
		ContentValues values = new ContentValues();
		values.put("user_id", publicAccountMenu.getUser_id());
		values.put("menu_level", publicAccountMenu.getMenu_level());
		values.put("menu_no", publicAccountMenu.getMenu_no());
		values.put("parent_menu_no", publicAccountMenu.getParent_menu_no());
		values.put("menu_title", publicAccountMenu.getMenu_title());
		values.put("menu_type", publicAccountMenu.getMenu_type());
		values.put("menu_url", publicAccountMenu.getMenu_url());
		values.put("menu_param", publicAccountMenu.getMenu_param());
		values.put("menu_auth", publicAccountMenu.getMenu_auth());
		
		try {
			// Passes the full column set with no where clause, so matching any existing row is
			// left to the base class replace.
			super.replace("public_account_menu", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除公共账号菜单
	 * @param userId
	 *        账号ID
	 */
	public void detelePublicAccountMenu(long userId) {
		String tableName = "public_account_menu";
		String whereClause = null;
		try {
			// Removes every menu entry of the account, at all levels, in one statement.
			whereClause = "user_id = " + String.valueOf(userId) ;
			super.delete(tableName, whereClause, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 给菜单对象属性赋值
	 * 
	 * @param cursor
	 *        游标  
	 * @param publicAccountMenu
	 *        公共账号对象  
	 * @return PublicAccountMenu  公共账号对象
	 */
	private PublicAccountMenu initPublicAccountMenu(Cursor cursor,PublicAccountMenu publicAccountMenu) {	
		
		// menu_id is read back here although none of the write methods set it. The other columns
		// mirror what the writers store, and the filled object is returned.
		publicAccountMenu.setMenu_id(cursor.getLong(cursor.getColumnIndex("menu_id")));				
		publicAccountMenu.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")));						
		publicAccountMenu.setMenu_level(cursor.getString(cursor.getColumnIndex("menu_level")));
		publicAccountMenu.setMenu_no(cursor.getString(cursor.getColumnIndex("menu_no")));
		publicAccountMenu.setParent_menu_no(cursor.getString(cursor.getColumnIndex("parent_menu_no")));
		publicAccountMenu.setMenu_title(cursor.getString(cursor.getColumnIndex("menu_title")));
		publicAccountMenu.setMenu_type(cursor.getString(cursor.getColumnIndex("menu_type")));
		publicAccountMenu.setMenu_url(cursor.getString(cursor.getColumnIndex("menu_url")));
		publicAccountMenu.setMenu_param(cursor.getString(cursor.getColumnIndex("menu_param")));
		publicAccountMenu.setMenu_auth(cursor.getString(cursor.getColumnIndex("menu_auth")));	
		return publicAccountMenu;
	}

}
