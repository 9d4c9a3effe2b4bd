/*
 * Column names and the create statement for the menu click statistics table, with one row per
 * INTEGER info_id.
 */
package com.icbc.im.database;

/**
 * The statement places public_id before user_id, the reverse of the declaration order, so code
 * reading columns by position must follow the statement. Operation time is TEXT, while
 * click_total_num is INTEGER, so a running count can be raised with arithmetic in an UPDATE.
 */
public class Function_Menu_Click_Contant {
    /**
     * 点击菜单统计表名;
     */
    public static final String TABLE_FUNCTION_MENU_CLICK = "function_menu_click";
    /**
     * 操作信息ID;
     */
    public static final String INFO_ID = "info_id";
    /**
     * 用户ID
     */
    public static final String USER_ID = "user_id";
    /**
     * 公众号ID
     */
    public static final String PUBLIC_ID = "public_id";
    /**
     * 列号
     */
    public static final String CONLOM_NUM = "conlom_num";
    /**
     * 行号
     */
    public static final String ROW_NUM = "row_num";
    /**
     * 操作时间 TEXT
     */
    public static final String OPERATE_TIME = "operate_time";
    /**
     * CUSTOM系统类型
     */
    public static final String CUSTOM_SYSTEM_TYPE = "custom_system_type";
    /**
     * 菜单名称
     */
    public static final String MENU_NAME = "menu_name";
    /**
     * 累计点击次数
     */
    public static final String CLICK_TOTAL_NUM = "click_total_num";
    /**
     * 点击菜单表SQL
     */
    public static final String TBL_FUCTION_MENU_CLICK_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_FUNCTION_MENU_CLICK + " ("
            + INFO_ID + " INTEGER PRIMARY KEY,"
            + PUBLIC_ID + " INTEGER,"
            + USER_ID + " INTEGER,"
            + CONLOM_NUM + " INTEGER,"
            + ROW_NUM + " INTEGER,"
            + OPERATE_TIME + " TEXT,"
            + CUSTOM_SYSTEM_TYPE + " TEXT,"
            + MENU_NAME + " TEXT,"
            + CLICK_TOTAL_NUM + " INTEGER);";

}
