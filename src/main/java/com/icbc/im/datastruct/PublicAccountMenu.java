/*
 * Holds one public account menu entry as id and string fields plus a list of child entries.
 * menu_level separates top-level entries ("1") from child entries ("2"). Nothing here validates
 * the fields or links a child to its parent; callers fill subMenuList themselves.
 */
package com.icbc.im.datastruct;

import java.util.ArrayList;

/**
 * 对应功能：公众号菜单信息
 *
 */
public class PublicAccountMenu {

	//父级菜单的menu_level为1
	public static final String PUBLIC_ACCOUNT_MENU_LEVEL_PARENT = "1";
	//子级菜单的menu_level为2	
	public static final String PUBLIC_ACCOUNT_MENU_LEVEL_SUB    = "2";
	
	private long menu_id;
	private long user_id;
	private String menu_level;
	private String menu_no;
	private String parent_menu_no;
	private String menu_title;
	private String menu_type;
	private String menu_param;
	private String menu_url;
	private String menu_auth;
	
	/**
	 * Starts as an empty list, so an entry with no children yields an empty list, not null. The
	 * getter hands out this same list, so adding through it changes this menu. setSubMenuList
	 * replaces the list wholesale and accepts null.
	 */
	private ArrayList<PublicAccountMenu> subMenuList = new ArrayList<PublicAccountMenu>();
	
	public long getMenu_id() {
		return menu_id;
	}
	public void setMenu_id(long menu_id) {
		this.menu_id = menu_id;
	}
	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public String getMenu_level() {
		return menu_level;
	}
	public void setMenu_level(String menu_level) {
		this.menu_level = menu_level;
	}
	public String getMenu_no() {
		return menu_no;
	}
	public void setMenu_no(String menu_no) {
		this.menu_no = menu_no;
	}
	public String getParent_menu_no() {
		return parent_menu_no;
	}
	public void setParent_menu_no(String parent_menu_no) {
		this.parent_menu_no = parent_menu_no;
	}
	public String getMenu_title() {
		return menu_title;
	}
	public void setMenu_title(String menu_title) {
		this.menu_title = menu_title;
	}
	public String getMenu_type() {
		return menu_type;
	}
	public void setMenu_type(String menu_type) {
		this.menu_type = menu_type;
	}
	public String getMenu_param() {
		return menu_param;
	}
	public void setMenu_param(String menu_param) {
		this.menu_param = menu_param;
	}
	public String getMenu_url() {
		return menu_url;
	}
	public void setMenu_url(String menu_url) {
		this.menu_url = menu_url;
	}
	public String getMenu_auth() {
		return menu_auth;
	}
	public void setMenu_auth(String menu_auth) {
		this.menu_auth = menu_auth;
	}
	public ArrayList<PublicAccountMenu> getSubMenuList() {
		return subMenuList;
	}
	public void setSubMenuList(ArrayList<PublicAccountMenu> subMenuList) {
		this.subMenuList = subMenuList;
	}
}
