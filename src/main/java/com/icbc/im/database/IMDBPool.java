/*
 * Opens one SQLite database per account through a lazily created shared pool, and supplies the
 * schema that database is built with. getInstance creates the pool, and the pool's constructor
 * runs initDB. initDB names the file after the current account ID and passes the CREATE TABLE
 * array, the file name and schema version 7 to IMDB. getMainDB retries initDB whenever no IMDB is
 * held, and clearInstance or closePool releases it. Each getDBUpdate2VerNSQLArr method reads
 * sqlite_master from a given database and returns, without running them, the ALTER TABLE
 * statements that bring matching tables up to version N.
 */
package com.icbc.im.database;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.icbc.im.application.IMApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's DefaultLocale check is silenced for the String.format call in initDB, which formats with
 * the device's default locale.
 */
@SuppressLint("DefaultLocale")
public class IMDBPool {
    /**
     * Process-wide instance; null until the first getInstance call, and null again after
     * clearInstance.
     */
    private static IMDBPool pool = null;
    /**
     * Handle for the current account's database; stays null when initDB found no account ID above
     * zero, and is reset to null by closePool.
     */
    private IMDB imDB = null;

    /**
     * Checks for null without the lock and again inside the class lock, so two threads arriving
     * together do not each build a pool; once the pool is set, calls return without locking.
     */
    public static IMDBPool getInstance() {
        if (pool == null) {
            synchronized (IMDBPool.class) {
                if (pool == null) {
                    pool = new IMDBPool();
                }
            }
        }
        return pool;
    }

    /**
     * Closes the held database before dropping the instance, so the next getInstance builds a new
     * pool that reads the account ID again.
     */
    public static void clearInstance() {
        if (pool != null) {
            pool.closePool();
            pool = null;
        }
    }

    /**
     * A second call with imDB already null only reassigns null; after a close, getMainDB opens the
     * database again on next use.
     */
    public void closePool() {
        if (imDB != null) {
            imDB.closeDB();
        }
        imDB = null;
    }

    /**
     * Each pool built here, shared or not, runs initDB and so opens its own IMDB.
     */
    @SuppressLint("DefaultLocale")
    public IMDBPool() {
        initDB();
    }

    /**
     * Reopens lazily after closePool or after a first attempt made with no account; returns null
     * while the account ID is still not above zero.
     */
    public IMDB getMainDB() {
        if (imDB == null) {
            initDB();
        }
        return imDB;
    }

    /**
     * Synchronized on the pool, so concurrent getMainDB callers create at most one IMDB; the inner
     * null check lets a second caller return without doing any work.
     */
    private synchronized void initDB() {
        if (imDB == null) {
            // The account ID both picks the file and gates creation: with 0 or a negative value
            // nothing is opened and imDB stays null.
            long userID = IMApp.getInstance().getSystemSetting().mAccountID;
            if (userID > 0) {
                // With account ID 12345 the file is ICBCIM12345.db, so each account's data lives
                // in its own file.
                String dbName = String.format("ICBCIM%d.db", userID); //数据库文件名
                // Every statement is CREATE TABLE IF NOT EXISTS, so running the array against a
                // file that already has these tables leaves them as they are. Columns added in
                // later versions reach older files only through the getDBUpdate2VerNSQLArr lists.
                // Several entries come from the constant classes, so their table and column names
                // are defined in one place.
                String[] initSql = new String[]{"CREATE TABLE IF NOT EXISTS contact_address_book (mobile_no INT64 PRIMARY KEY,user_id INT64,name TEXT,is_friend INTEGER, is_im_user INTEGER,pinyin TEXT);",
                        "CREATE TABLE IF NOT EXISTS contact_address_book (mobile_no INTEGER PRIMARY KEY,name TEXT,is_im_user INTEGER,user_id INTEGER, is_friend INTEGER);",
                        "CREATE TABLE IF NOT EXISTS contact_recommend (user_id INTEGER PRIMARY KEY,user_name TEXT,recommend_source INTEGER,recommend_desc TEXT,recommend_time INTEGER,nickname_pinyin TEXT,pinyin_flag INTEGER,deal_state INTEGER);",
                        "CREATE TABLE IF NOT EXISTS contact_friend (user_id INTEGER PRIMARY KEY,nick_name TEXT,remark_name TEXT,friend_type INTEGER,user_type INTEGER,is_black INTEGER, name_first_char TEXT,name_pinyin_first_char TEXT,name_pinyin TEXT,contact_version INTEGER, friend_setting INTEGER );",
                        "CREATE TABLE IF NOT EXISTS contact_user_card (user_id INTEGER PRIMARY KEY,ICBC_user_id TEXT,nick_name TEXT,mgr_nick_name TEXT,user_type TEXT,customer_type TEXT,is_white_list TEXT,manager_type TEXT, manager_role TEXT, mobile_no INTEGER,mobile_no_str TEXT, age INTEGER,sex INTEGER,birthday INT64,constellation TEXT,province TEXT,city TEXT, personal_sign TEXT,portrait_id TEXT,card_version INTEGER,portrait_version INTEGER,is_icbc_customer INTEGER,icbc_real_name TEXT,icbc_user_name TEXT,icbc_mobile_no INTEGER, icbc_area_code TEXT,icbc_birthday TEXT,icbc_star_level INTEGER,icbc_cis_no TEXT,icbc_cert_type INTEGER, icbc_cert_no TEXT,icbc_credit_vip INTEGER,icbc_address TEXT,icbc_customer_manager_orgName TEXT,icbc_customer_manager_OfficePhone TEXT,icbc_private_bank_Id TEXT,icbc_sex TEXT,icbc_IsPrivate TEXT,is_personal_finance_cust TEXT,is_credit_card_cust TEXT,IsPrivateMgr TEXT,IsPersonalMgr TEXT,IsCreditVipMgr TEXT,AddFriendSwitch TEXT,SocialChatSwitch TEXT,CreatGroupSwitch TEXT);",
                        "CREATE TABLE IF NOT EXISTS contact_group (group_id INTEGER PRIMARY KEY,group_name TEXT,group_creater INTEGER,max_size INTEGER,portrait INTEGER,group_name_pinyin TEXT,is_contact INT64,is_nick_visible INTEGER, group_version INTEGER,group_msg_index INT64 );",
                        "CREATE TABLE IF NOT EXISTS contact_group_member (user_id INTEGER,group_id INTEGER,group_nick_name TEXT,group_setting INT64,CONSTRAINT PK_GROUP_MEMBER PRIMARY KEY(user_id,group_id));",
                        "CREATE TABLE IF NOT EXISTS chat_list (user_id INTEGER PRIMARY KEY,session_type INTEGER, last_message_id BLOB,last_message_content TEXT,last_message_state INTEGER, last_message_type INTEGER,last_message_bussiness INTEGER,last_message_time INTEGER,last_groupMessage_index INTEGER,not_read_count INTEGER,is_top INTEGER, sort_time INTEGER, is_display INTEGER, have_remind_ME INTEGER );",
                        "CREATE TABLE IF NOT EXISTS chat_background (user_id INT64 PRIMARY KEY,background_type INTEGER,background_id INTEGER,background_url TEXT );",
                        "CREATE TABLE IF NOT EXISTS chat_draft (user_id INT64 PRIMARY KEY,draft_content TEXT,draft_have_remind_user TEXT);",
                        "CREATE TABLE IF NOT EXISTS personal_collection (collection_id INTEGER PRIMARY KEY,message_id TEXT,source_type INTEGER,source_user_id INTEGER,source_group_id INTEGER,content_type INTEGER,collection_content TEXT,collection_attachment TEXT,collection_time INTEGER);",
                        "CREATE TABLE IF NOT EXISTS public_account_menu (menu_id INTEGER PRIMARY KEY,user_id INTEGER,menu_level TEXT,menu_no TEXT,parent_menu_no TEXT,menu_title TEXT,menu_type TEXT,menu_param TEXT, menu_url TEXT,menu_auth TEXT);",
                        "CREATE TABLE IF NOT EXISTS public_account (public_account_user_id INTEGER PRIMARY KEY,public_account_user_name TEXT,public_account_introduce TEXT,public_account_is_icbc INT64,public_account_portriat_id TEXT,public_account_portrait_version INTEGER,public_account_card_version INTEGER,setting INT64, public_account_menu_version INTEGER,public_account_card_setting INT64,top_index INTEGER,is_cancel_friend TEXT);",
                        "CREATE TABLE IF NOT EXISTS system_param (param_big_type TEXT,param_small_type TEXT,param_value TEXT,CONSTRAINT PK_SYSTEM_PARAM PRIMARY KEY(param_big_type,param_small_type));",
                        "CREATE TABLE IF NOT EXISTS system_area (area_id INTEGER PRIMARY KEY,province_name TEXT,city_name TEXT,area_level INTEGER,version_no INTEGER);",
                        Manager_Service_Sentence.TBL_TABLE_MANAGER_SERVICE_SENTENCE_CREATE_SQL,
                        "CREATE TABLE IF NOT EXISTS manager_sensitive_content (sensi_no INT64 PRIMARY KEY,sensi_type TEXT,sensi_content TEXT,remind_info TEXT,effect_flag TEXT,version_no TEXT);",
                        "CREATE TABLE IF NOT EXISTS froward_config (funNo TEXT PRIMARY KEY,forwardType TEXT,forwardChannel TEXT,forwardTarget TEXT,forwardServer TEXT,forwardSwitch TEXT,forwardVersion TEXT,ForceCheck TEXT,MenuType TEXT,funcDESC TEXT,MenuLevel TEXT,ReMenuFlag TEXT,OSFlag TEXT,ShareFlag TEXT,ChannelID TEXT,SwitchStr TEXT);",
                        ImBlogCommentConstant.TBL_IMBLOGCOMMENT_CREATE_SQL,
                        ImBlogListConstant.TBL_IMBLOGLIST_CREATE_SQL,ImBlogPictureConstant.TBL_IMBLOGPICTURE_CREATE_SQL,ImBlogPraiseConstant.TBL_IMBLOGPRAISE_CREATE_SQL,
                        "CREATE TABLE IF NOT EXISTS contact_icbc_relationship (user_id INT64,relation_type INT64,worktime_switch INT64,remind_content TEXT,manager_visible INT64,manager_type INT64,CONSTRAINT PK_RELATION_SHIP PRIMARY KEY(user_id,relation_type,manager_type));",
                        "CREATE TABLE IF NOT EXISTS contact_public_message_operate (operate_id INTEGER PRIMARY KEY,user_id INTEGER,public_user_id INTEGER,message_id TEXT,item_id TEXT,operate_source INTEGER,operate_type INTEGER,operate_target INTEGER,operate_times INTEGER,operate_users INTEGER,operate_user_id INTEGER,operate_time TEXT);",
                        "CREATE TABLE IF NOT EXISTS contact_tags (tag_id TEXT, tag_name TEXT, size TEXT,  CONSTRAINT pk_contact_tags PRIMARY KEY ( tag_id ));",
                        "CREATE TABLE IF NOT EXISTS contact_tag_user_match ( tag_id TEXT, user_id TEXT, tag_name TEXT,  CONSTRAINT pk_contact_tag_user_match PRIMARY KEY ( tag_id , user_id ));",
                        "CREATE TABLE IF NOT EXISTS function_menu_click (info_id INTEGER PRIMARY KEY,public_id INTEGER,user_id INTEGER,conlom_num INTEGER,row_num INTEGER,operate_time TEXT,custom_system_type TEXT,menu_name TEXT,click_total_num INTEGER);",
                        "CREATE TABLE IF NOT EXISTS click_icbc_menu_count (fun_no TEXT PRIMARY KEY,user_id TEXT,icbc_user_id TEXT,count INTEGER);"};
                // Version 7 is also the highest number among the upgrade methods below.
                imDB = new IMDB(IMApp.getInstance().getApplicationContext(), initSql, dbName, 7);
            }
        }
    }
    
    
    /**
     * 数据库升级到版本2时的SQL数组
     *
     * @param db 数据库句柄
     * @return 结果列表
     */
    public List<String> getDBUpdate2Ver2SQLArr(SQLiteDatabase db){
        // Statements are collected per matching table and returned for the caller to run; nothing
        // is executed here.
        List<String> ret = new ArrayList<String>();
        try {
            String sqlCmd = "sqlite_master";
            // Reads every row and column of sqlite_master, which lists tables, indexes, views and
            // triggers; the type check below keeps only tables.
            Cursor cursor = db.query(String.valueOf(sqlCmd), null, null, null, null, null, null);

    		try {
    			while (cursor.moveToNext()) {
    				if (cursor.getString(cursor.getColumnIndex("type")).equals("table")) {
    					String tableName = cursor.getString(cursor.getColumnIndex(String.valueOf("name")));

                        // Matching is by prefix, so every table whose name begins with the string
                        // is altered. The else-if chain gives each table only the statements of
                        // its first matching branch.
                        if (tableName.startsWith("contact_user_card")) {
                            String cmd1 = "ALTER TABLE " + tableName + " ADD COLUMN icbc_private_bank_Id" + " TEXT;";
                            String cmd2 = "ALTER TABLE " + tableName + " ADD COLUMN icbc_sex" + " TEXT;";
                            String cmd3 = "ALTER TABLE " + tableName + " ADD COLUMN icbc_IsPrivate" + " TEXT;";
                            ret.add(cmd1);
                            ret.add(cmd2);
                            ret.add(cmd3);
                        }else if(tableName.startsWith("chat_list")) {
    						String cmd1 = "ALTER TABLE " + tableName + " ADD COLUMN is_display" + " TEXT;";
                            ret.add(cmd1);
    					}else if(tableName.startsWith(ImBlogListConstant.TABLE_IMBLOGLIST)){
                            String cmd1 = "ALTER TABLE " + tableName + " ADD COLUMN sharesource" + " TEXT;";
                            ret.add(cmd1);

                        }
    				}
    			}
    		} finally {
    			// Closed in finally so the cursor is released even when reading a row throws.
    			cursor.close();
    		}
    	} catch (Exception e) {
    		// Any failure, such as a null type value, discards the statements already gathered and
    		// returns an empty list, so the caller gets either the full list or nothing.
    		ret = new ArrayList<String>();
		}
        return ret;
    }
    
    
    /**
     * 数据库升级到版本3时的SQL数组
     *
     * @param db 数据库句柄
     * @return 结果列表
     */
    public List<String> getDBUpdate2Ver3SQLArr(SQLiteDatabase db){
        // Only tables prefixed contact_user_card change; a database with one such table yields a
        // list holding the single mobile_no_str statement.
        List<String> ret = new ArrayList<String>();
        try {
            String sqlCmd = "sqlite_master";
            Cursor cursor = db.query(String.valueOf(sqlCmd), null, null, null, null, null, null);

    		try {
    			while (cursor.moveToNext()) {
    				if (cursor.getString(cursor.getColumnIndex("type")).equals("table")) {
    					String tableName = cursor.getString(cursor.getColumnIndex(String.valueOf("name")));

                        if (tableName.startsWith("contact_user_card")) {
                            String cmd1 = "ALTER TABLE " + tableName + " ADD COLUMN mobile_no_str" + " TEXT;";
                            ret.add(cmd1);
                        }
    				}
    			}
    		} finally {
    			// Closed in finally so the cursor is released even when reading a row throws.
    			cursor.close();
    		}
    	} catch (Exception e) {
    		// On failure, returns an empty list rather than a partial one.
    		ret = new ArrayList<String>();
		}
        return ret;
    }

    /**
     * 数据库升级到版本4时的SQL数组
     *
     * @param db 数据库句柄
     * @return 结果列表
     */
    public List<String> getDBUpdate2Ver4SQLArr(SQLiteDatabase db){
        // Collects the remind-related columns for chat_list, every chat_message_ table and
        // chat_draft.
        List<String> ret = new ArrayList<String>();
        try {
            String sqlCmd = "sqlite_master";
            Cursor cursor = db.query(String.valueOf(sqlCmd), null, null, null, null, null, null);

    		try {
    			while (cursor.moveToNext()) {
    				if (cursor.getString(cursor.getColumnIndex("type")).equals("table")) {
    					String tableName = cursor.getString(cursor.getColumnIndex(String.valueOf("name")));

                        if (tableName.startsWith("chat_list")) {
                            String cmd1 = "ALTER TABLE " + tableName + " ADD COLUMN have_remind_ME" + " INTEGER;";
                            ret.add(cmd1);
                        }else if(tableName.startsWith("chat_message_")){
                            String cmd1 = "ALTER TABLE " + tableName + " ADD COLUMN last_groupMessage_remind_userid" + " TEXT;";
                            ret.add(cmd1);
                        }else if(tableName.startsWith("chat_draft")){
                            String cmd1 = "ALTER TABLE " + tableName + " ADD COLUMN draft_have_remind_user" + " TEXT;";
                            ret.add(cmd1);
                        }
                    }
    			}
    		} finally {
    			cursor.close();
    		}
    	} catch (Exception e) {
    		// On failure, returns an empty list rather than a partial one.
    		ret = new ArrayList<String>();
		}
        return ret;
    }

    /**
     * 数据库升级到版本5时的SQL数组
     *
     * @param db 数据库句柄
     * @return 结果列表
     */
    public List<String> getDBUpdate2Ver5SQLArr(SQLiteDatabase db){
        // A database holding both contact_recommend and contact_user_card yields four statements,
        // two per table, in the order sqlite_master returns the rows.
        List<String> ret = new ArrayList<String>();
        try {
            String sqlCmd = "sqlite_master";
            Cursor cursor = db.query(String.valueOf(sqlCmd), null, null, null, null, null, null);

    		try {
    			while (cursor.moveToNext()) {
    				if (cursor.getString(cursor.getColumnIndex("type")).equals("table")) {
    					String tableName = cursor.getString(cursor.getColumnIndex(String.valueOf("name")));

                        if (tableName.startsWith("contact_recommend")) {
                            String cmd1 = "ALTER TABLE " + tableName + " ADD COLUMN nickname_pinyin" + " TEXT;";
                            String cmd2 = "ALTER TABLE " + tableName + " ADD COLUMN pinyin_flag" + " INTEGER;";

                            ret.add(cmd1);
                            ret.add(cmd2);
                        }else if(tableName.startsWith("contact_user_card")){
                            String cmd1 = "ALTER TABLE " + tableName + " ADD COLUMN is_personal_finance_cust" + " TEXT;";
                            String cmd2 = "ALTER TABLE " + tableName + " ADD COLUMN is_credit_card_cust" + " TEXT;";

                            ret.add(cmd1);
                            ret.add(cmd2);
                        }
                    }
    			}
    		} finally {
    			cursor.close();
    		}
    	} catch (Exception e) {
    		// On failure, returns an empty list rather than a partial one.
    		ret = new ArrayList<String>();
		}
        return ret;
    }


    /**
     * 数据库升级到版本6时的SQL数组
     *
     * @param db 数据库句柄
     * @return 结果列表
     */
    public List<String> getDBUpdate2Ver6SQLArr(SQLiteDatabase db){
        // Only tables prefixed personal_collection gain message_id, one statement per table.
        List<String> ret = new ArrayList<String>();
        try {
            String sqlCmd = "sqlite_master";
            Cursor cursor = db.query(String.valueOf(sqlCmd), null, null, null, null, null, null);

    		try {
    			while (cursor.moveToNext()) {
    				if (cursor.getString(cursor.getColumnIndex("type")).equals("table")) {
    					String tableName = cursor.getString(cursor.getColumnIndex(String.valueOf("name")));

                        if (tableName.startsWith("personal_collection")) {
                            String cmd1 = "ALTER TABLE " + tableName + " ADD COLUMN message_id" + " TEXT;";

                            ret.add(cmd1);
                        }
                    }
    			}
    		} finally {
    			cursor.close();
    		}
    	} catch (Exception e) {
    		// On failure, returns an empty list rather than a partial one.
    		ret = new ArrayList<String>();
		}
        return ret;
    }


    /**
     * 数据库升级到版本7时的SQL数组
     *
     * @param db 数据库句柄
     * @return 结果列表
     */
    public List<String> getDBUpdate2Ver7SQLArr(SQLiteDatabase db){
        // The largest upgrade list: a database with one table of each matched prefix yields 6 + 2
        // + 2 + 1 + 1 statements, plus one more for contact_group_member.
        List<String> ret = new ArrayList<String>();
        try {
            String sqlCmd = "sqlite_master";
            Cursor cursor = db.query(String.valueOf(sqlCmd), null, null, null, null, null, null);

            try {
                while (cursor.moveToNext()) {
                    if (cursor.getString(cursor.getColumnIndex("type")).equals("table")) {
                        String tableName = cursor.getString(cursor.getColumnIndex(String.valueOf("name")));

                        // Six columns are added to each contact_user_card table, in this order.
                        if (tableName.startsWith("contact_user_card")) {
                            String cmd1 = "ALTER TABLE " + tableName + " ADD COLUMN IsPrivateMgr" + " TEXT;";
                                                    String cmd2 = "ALTER TABLE " + tableName + " ADD COLUMN IsPersonalMgr" + " TEXT;";
                                                    String cmd3 = "ALTER TABLE " + tableName + " ADD COLUMN IsCreditVipMgr" + " TEXT;";
                                                    String cmd4 = "ALTER TABLE " + tableName + " ADD COLUMN AddFriendSwitch" + " TEXT;";
                                                    String cmd5 = "ALTER TABLE " + tableName + " ADD COLUMN SocialChatSwitch" + " TEXT;";
                                                    String cmd6 = "ALTER TABLE " + tableName + " ADD COLUMN CreatGroupSwitch" + " TEXT;";
                            ret.add(cmd1);
                                                    ret.add(cmd2);
                                                    ret.add(cmd3);
                                                    ret.add(cmd4);
                                                    ret.add(cmd5);
                                                    ret.add(cmd6);

                        }else if(tableName.startsWith(ImBlogListConstant.TABLE_IMBLOGLIST)){
                                                    // DEFAULT 0 makes existing blog rows read 0 rather
                                                    // than NULL in the new columns.
                                                    String cmd1 = "ALTER TABLE " + tableName + " ADD COLUMN publish_type" + " INTEGER DEFAULT 0;";
                                                    String cmd2 = "ALTER TABLE " + tableName + " ADD COLUMN publish_status" + " INTEGER DEFAULT 0;";
                                                    ret.add(cmd1);
                                                    ret.add(cmd2);
                                                }else if(tableName.startsWith(ImBlogCommentConstant.TABLE_IMBLOGCOMMENT)){
                                                    // The second column name is taken exactly as
                                                    // ImBlogCommentConstant.IMBLOGCOMMENT_PUBLISH_STAUS
                                                    // spells it, so upgraded and newly created comment
                                                    // tables share the same column.
                                                    String cmd1 = "ALTER TABLE " + tableName + " ADD COLUMN publish_type" + " INTEGER DEFAULT 0;";
                                                    String cmd2 = "ALTER TABLE " + tableName + " ADD COLUMN publish_staus" + " INTEGER DEFAULT 0;";
                                                    ret.add(cmd1);
                                                    ret.add(cmd2);
                        }else if(tableName.startsWith("froward_config")){
                            // TEXT DEFAULT 1 gives every existing row the value 1.
                            String cmd1 = "ALTER TABLE " + tableName + " ADD COLUMN SwitchStr" + " TEXT DEFAULT 1;";

                            ret.add(cmd1);
                        }else if(tableName.startsWith("contact_group")){
                            // Existing rows read -1.
                            String cmd1 = "ALTER TABLE " + tableName + " ADD COLUMN group_msg_index" + " INT64 DEFAULT -1;";

                            ret.add(cmd1);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            // On failure, returns an empty list rather than a partial one.
            ret = new ArrayList<String>();
        }
        return ret;
    }


}
