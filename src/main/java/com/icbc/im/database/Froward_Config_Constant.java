/*
 * Column names and the create statement for the menu and forwarding configuration table, keyed by
 * menu number so that each menu has one row. Every column, including switches, versions, levels
 * and flags, is TEXT.
 */
package com.icbc.im.database;

/**
 * Because every value is TEXT, comparisons and ORDER BY on these columns are textual: a version of
 * "10" sorts before "9", and a level of "2" sorts after "10". The create statement keeps the same
 * order as the declarations above, ending with SwitchStr, so reading columns by position matches
 * that order. Inserting a second row with an existing funNo violates the primary key, so a
 * refreshed menu must update or replace its row rather than insert it again.
 */
public class Froward_Config_Constant {

    /**
     * 菜单是否显示配置表名
     */
    public static final String TABLE_FORWARD_CONFIG = "froward_config";
    /**
     * 菜单编号
     */
    public static final String FORWARD_CONFIG_FUN_NO = "funNo";
    /**
     * 转发类型
     */
    public static final String FORWARD_CONFIG_FORWARD_TYPE = "forwardType";

    /**
     * 转发渠道
     */
    public static final String FORWARD_CONFIG_FORWARD_CHANNEL = "forwardChannel";

    /**
     * 转发目标
     */
    public static final String FORWARD_CONFIG_FORWARD_TARGET = "forwardTarget";

    /**
     * 转发的服务
     */
    public static final String FORWARD_CONFIG_FORWARD_SERVER = "forwardServer";

    /**
     * 是否开启转发
     */
    public static final String FORWARD_CONFIG_FORWARD_SWITCH = "forwardSwitch";

    /**
     * 转发版本
     */
    public static final String FORWARD_CONFIG_FORWARD_VERSION = "forwardVersion";

    /**
     * 是否强制校验版本
     */
    public static final String FORWARD_CONFIG_FORCE_CHECK = "ForceCheck";
    /**
     * 菜单类型 0:服务端菜单 1:本地菜单
     */
    public static final String FORWARD_CONFIG_MENU_TYPE = "MenuType";

    /**
     * 菜单描述
     */
    public static final String FORWARD_CONFIG_FUNC_DESC = "funcDESC";
    /**
     * 菜单层级
     */
    public static final String FORWARD_CONFIG_MENU_LEVEL = "MenuLevel";
    /**
     * 菜单是否继承
     */
    public static final String FORWARD_CONFIG_REMENU_FLAG = "ReMenuFlag";
    /**
     * 操作系统类型
     */
    public static final String FORWARD_CONFIG_OS_FLAG = "OSFlag";
    /**
     * 是否允许分享
     */
    public static final String FORWARD_CONFIG_SHARE_FLAG = "ShareFlag";
    /**
     * 菜单渠道
     */
    public static final String FORWARD_CONFIG_CHANNEL_ID = "ChannelID";
    /**
     * 菜单开关
     */
    public static final String FORWARD_CONFIG_SWITCH_STR = "SwitchStr";
    /**
     * 菜单显示创建SQL
     */
    public static final String TBL_FORWARD_CONFIG__CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_FORWARD_CONFIG + " ("
            + FORWARD_CONFIG_FUN_NO + " TEXT PRIMARY KEY,"
            + FORWARD_CONFIG_FORWARD_TYPE + " TEXT,"
            + FORWARD_CONFIG_FORWARD_CHANNEL + " TEXT,"
            + FORWARD_CONFIG_FORWARD_TARGET + " TEXT,"
            + FORWARD_CONFIG_FORWARD_SERVER + " TEXT,"
            + FORWARD_CONFIG_FORWARD_SWITCH + " TEXT,"
            + FORWARD_CONFIG_FORWARD_VERSION + " TEXT,"
            + FORWARD_CONFIG_FORCE_CHECK + " TEXT,"
            + FORWARD_CONFIG_MENU_TYPE + " TEXT,"
            + FORWARD_CONFIG_FUNC_DESC + " TEXT,"
            + FORWARD_CONFIG_MENU_LEVEL + " TEXT,"
            + FORWARD_CONFIG_REMENU_FLAG + " TEXT,"
            + FORWARD_CONFIG_OS_FLAG + " TEXT,"
            + FORWARD_CONFIG_SHARE_FLAG + " TEXT,"
            + FORWARD_CONFIG_CHANNEL_ID + " TEXT,"
            + FORWARD_CONFIG_SWITCH_STR + " TEXT);";

}
