/*
 * Keeps one process-wide SQLite helper for a shared, non-per-account database file and defines
 * every table in it. getIMCommonDB builds the instance on first use through a synchronized
 * initializer, which passes the application context, a fixed file name, schema version 3 and an
 * ordered list of CREATE TABLE IF NOT EXISTS statements. The framework calls onCreate when the
 * file is first created and onUpgrade when its stored version is lower. Both callbacks keep the
 * handle in mdb and replay the whole list through newTable, so an upgrade only adds missing tables
 * and never alters existing columns.
 */
package com.icbc.im.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.IMLog;

/**
 * @description 常量DB表
 */
public class IMCommonDB extends SQLiteOpenHelper {
    private String mDBName;
    private String[] mCreateTableSql;
    /**
     * Holds the handle from onCreate or onUpgrade, and stays null until the framework first
     * creates or upgrades the file.
     */
    private SQLiteDatabase mdb;
    private static  IMCommonDB imCommonDB ;
    /**
     * The first null test runs without a lock, which avoids locking on every call; initIMCommonDB
     * tests again under the class lock, so concurrent first calls still construct one helper.
     */
    public static  IMCommonDB getIMCommonDB(){
       if(imCommonDB == null){
    	    initIMCommonDB();
       }
    return imCommonDB;
    }
    /**
     * Private, so initIMCommonDB is the only place a helper is built; the superclass keeps only
     * the name and version, and opens the file on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    private IMCommonDB(Context context,String createTableSql[],String DBName, int version) {
        super(context, DBName, null, version);
        mDBName = DBName;
        mCreateTableSql = createTableSql;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The handle must be stored before newTable, because newTable executes on mdb rather than
        // on a parameter.
        mdb = db;
        newTable();
    }
    /**
     * @Description: 执行创建SQL语句
     */
    private void newTable() {
        if (null != mCreateTableSql) {
            for (int index = 0; index < mCreateTableSql.length; index++) {
                // Each statement has its own try, so a failure is logged and the remaining
                // statements still run; IF NOT EXISTS makes an already present table a silent
                // no-op, so for two statements naming the same table only the first takes effect.
                try {
                    mdb.execSQL(mCreateTableSql[index]);
                } catch (Exception e) {
                    e.printStackTrace();
                    IMLog.i("com.icbc.im", "newTable"+e);
                }
            }
        }
    }
    /**
     * @Description: 创建Table
     * @param createTableSql 建表sql语句
     */
    public void createTable(String createTableSql) {
        // Unlike deleteTable, failures here are not caught and reach the caller.
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(createTableSql);
    }
    /**
     * @Description: 删除Table
     * @param sTableName
     */
    public void deleteTable(String sTableName) {
        // The name is appended as given, with no IF EXISTS, so dropping an absent table throws;
        // the catch prints that error and swallows it.
        String dropSentence = "DROP TABLE " + sTableName;
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(dropSentence);
        } catch (Exception e) {
            System.err.println(e);
            System.err.println("When DeleteTable got a Exception. sql: " + dropSentence);
        }
    }
    /**
     * @Description: 关闭数据库
     */
    public void closeDB() {
        // mdb is null unless a create or upgrade callback has run; close() then closes whatever
        // database the helper itself holds open.
        if (null != mdb) {
            mdb.close();
        }
        close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because every statement uses IF NOT EXISTS, moving from version 1 or 2 to 3 creates only
        // the tables the older file lacks, and existing tables keep their rows.
        mdb = db;
        newTable();
    }
    /**
     * @Description: 初始化imCommonDB的方法
     */
    private synchronized static void initIMCommonDB() {
        // Rechecked under the lock because two threads can both pass the unlocked test in
        // getIMCommonDB; only the first thread to arrive here constructs.
        if(imCommonDB==null) {
            String accountId ="ICBCIMCOMMON.db";
            imCommonDB = new IMCommonDB(IMApp.getInstance().getApplicationContext()
                    ,new String[] {
            		// 所有手机通讯录（含icbcim自己的联系人）数据库表
                    "CREATE TABLE IF NOT EXISTS contact_address_book (mobile_no INT64 PRIMARY KEY,user_id INT64,name TEXT,is_friend INTEGER, is_im_user INTEGER,pinyin TEXT);"
                    	,"CREATE TABLE IF NOT EXISTS contact_address_book (mobile_no INTEGER PRIMARY KEY,name TEXT,is_im_user INTEGER,user_id INTEGER, is_friend INTEGER);"
                        ,
                        // 用户名片信息表
                        "CREATE TABLE IF NOT EXISTS contact_user_card (user_id INTEGER PRIMARY KEY,ICBC_user_id TEXT,nick_name TEXT,mgr_nick_name TEXT,user_type TEXT,"
                        + "customer_type TEXT,is_white_list TEXT,"
                        + "manager_type TEXT, manager_role TEXT, mobile_no INTEGER,mobile_no_str TEXT, age INTEGER,sex INTEGER,birthday INT64,constellation TEXT,province TEXT,city TEXT, personal_sign TEXT,portrait_id TEXT,card_version INTEGER,portrait_version INTEGER,"
                        + "is_icbc_customer INTEGER,icbc_real_name TEXT,icbc_user_name TEXT,icbc_mobile_no INTEGER, icbc_area_code TEXT,icbc_birthday TEXT,icbc_star_level INTEGER,icbc_cis_no TEXT,"
                        + "icbc_cert_type INTEGER, icbc_cert_no TEXT,icbc_credit_vip INTEGER,icbc_address TEXT,"
                        + "icbc_customer_manager_orgName TEXT,icbc_customer_manager_OfficePhone TEXT,icbc_private_bank_Id TEXT,icbc_sex TEXT,icbc_IsPrivate TEXT,is_personal_finance_cust TEXT,is_credit_card_cust TEXT,"
                        + "IsPrivateMgr TEXT,IsPersonalMgr TEXT,IsCreditVipMgr TEXT,AddFriendSwitch TEXT,SocialChatSwitch TEXT,CreatGroupSwitch TEXT);",

                        // 公共账号菜单表
                    "CREATE TABLE IF NOT EXISTS public_account_menu (menu_id INTEGER PRIMARY KEY,user_id INTEGER,menu_level TEXT,menu_no TEXT,parent_menu_no TEXT,menu_title TEXT,menu_type TEXT,menu_param TEXT, menu_url TEXT,menu_auth TEXT);",

                        // 公共账号信息表
                        "CREATE TABLE IF NOT EXISTS public_account (public_account_user_id INTEGER PRIMARY KEY,public_account_user_name TEXT,public_account_introduce TEXT,"
                        + "public_account_is_icbc INT64,public_account_portriat_id TEXT,public_account_portrait_version INTEGER,public_account_card_version INTEGER,"
                        + "setting INT64, public_account_menu_version INTEGER,public_account_card_setting INT64,top_index INTEGER,is_cancel_friend TEXT);",

                        // 系统数据字典表
                        "CREATE TABLE IF NOT EXISTS system_param (param_big_type TEXT,param_small_type TEXT,param_value TEXT,CONSTRAINT PK_SYSTEM_PARAM PRIMARY KEY(param_big_type,param_small_type));",

                        // 行政地区信息表
                        "CREATE TABLE IF NOT EXISTS system_area (area_id INTEGER PRIMARY KEY,province_name TEXT,city_name TEXT,area_level INTEGER,version_no INTEGER);",

                        // 客户经理服务话术表
                        "CREATE TABLE IF NOT EXISTS manager_service_sentence (sentence_id INT64 PRIMARY KEY,business_type TEXT,sentence_title TEXT,sentence_content TEXT);",

                        // 动态配置敏感词表
                        "CREATE TABLE IF NOT EXISTS manager_sensitive_content (sensi_no INT64 PRIMARY KEY,sensi_type TEXT,sensi_content TEXT,remind_info TEXT,effect_flag TEXT,version_no TEXT);",

                        // 动态配置表（判断当前用户是否有权限、分享功能按钮是否有权限等信息）
                        "CREATE TABLE IF NOT EXISTS froward_config (funNo TEXT PRIMARY KEY,forwardType TEXT,forwardChannel TEXT,forwardTarget TEXT,"
                        + "forwardServer TEXT,forwardSwitch TEXT,forwardVersion TEXT,ForceCheck TEXT,MenuType TEXT,funcDESC TEXT,MenuLevel TEXT,"
                        + "ReMenuFlag TEXT,OSFlag TEXT,ShareFlag TEXT,ChannelID TEXT,SwitchStr TEXT);",

                        // 公共信息点赞信息表
                        "CREATE TABLE IF NOT EXISTS contact_public_message_operate (operate_id INTEGER PRIMARY KEY,user_id INTEGER,public_user_id INTEGER,message_id TEXT,item_id TEXT,"
                        + "operate_source INTEGER,operate_type INTEGER,operate_target INTEGER,operate_times INTEGER,operate_users INTEGER,operate_user_id INTEGER,operate_time TEXT);",

                        // 国密码表
                        "CREATE TABLE IF NOT EXISTS system_trans_code (trans_code TEXT PRIMARY KEY,is_send_encode INTEGER,is_receive_encode INTEGER,config_version INTEGER);" },
                    accountId,3);
        }
    }

}
