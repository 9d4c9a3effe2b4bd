/*
 * Opens one SQLite file under the name its caller gives, creates its tables from a caller-supplied
 * statement list, and migrates older files step by step up to version 7 by default. onCreate and
 * onUpgrade store the framework's handle in mdb, and newTable and every updateDBVersion method
 * execute on that handle, so they depend on one of those callbacks having run. The migration SQL
 * from IMDBPool and the group-index fix apply only when the file is the current account's; the
 * pinyin rewrites run for any file.
 */
package com.icbc.im.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ContactFriendDAO;
import com.icbc.im.dao.ContactPhoneBookAndRecommendDAO;
import com.icbc.im.dao.MobileContactDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.utils.IMLog;

import java.util.List;

/**
 * @Description: DB 表
 */
public class IMDB extends SQLiteOpenHelper {

    /**
     * Compared with the current account's file name to decide whether migration steps apply.
     */
    private String mDBName;

    private String[] mCreateTableSql;

    private SQLiteDatabase mdb;

    /**
     * With no explicit version, the schema version is 7, the highest step onUpgrade handles.
     */
    public IMDB(Context context,String createTableSql[],String DBName) {
        this(context, createTableSql, DBName, 7);
    }

    public IMDB(Context context,String createTableSql[],
                String DBName, int version) {
        super(context, DBName, null, version);
        mDBName = DBName;
        mCreateTableSql = createTableSql;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mdb = db;
        newTable();
    }

    /**
     * @Description: 执行创建SQL语句
     */
    private void newTable() {
        if (null != mCreateTableSql) {
            for (int index = 0; index < mCreateTableSql.length; index++) {
                // A failing statement is logged and skipped, so the rest of the list still runs.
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
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(createTableSql);
    }

    /**
     * @Description: 删除Table
     * @param sTableName
     */
    public void deleteTable(String sTableName) {
        // There is no IF EXISTS, so dropping an absent table throws; the error is printed and
        // swallowed.
        String dropSentence = "DROP TABLE " + sTableName;
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(dropSentence);
        } catch (Exception e) {
            System.err.println(e);
            System.err.println("When DeleteTable got a Exception. sql: "
                    + dropSentence);
        }
    }

    /**
     * @Description: 关闭数据库
     */
    public void closeDB() {
        if (null != mdb) {
            mdb.close();
        }
        close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mdb = db;
        // Steps accumulate in ascending order. From version 4, for example, the code runs
        // updateDBVersion5, updateDBVersion6, the pinyin rewrites and updateDBVersion7, then
        // newTable.
        if(newVersion != oldVersion){
        	if(oldVersion < 2){
        		updateDBVersion2();
        	}
        	if(oldVersion < 3){
        		updateDBVersion3();
        	}
        	if(oldVersion < 4){
        		updateDBVersion4();
        	}
        	if(oldVersion < 5){
        		updateDBVersion5();
        	}
        	if(oldVersion<6){
        		updateDBVersion6();
        	}
        	// These rewrites receive db directly and, unlike the SQL steps, are not limited to the
        	// account file.
        	if(oldVersion <6){
                ContactFriendDAO.getInstance().updatePinyinVer6( db);
                new MobileContactDAO().updatePinyinVer6(db);
                ContactPhoneBookAndRecommendDAO.getInstance().updatePinyinVer6(db);
        	}
        	if(oldVersion <7){
        	    updateDBVersion7();
            }
            // Runs last so that any listed table no step created is added.
            newTable();
        }
    }

    public void updateDBVersion2(){
		List<String> sqlArr = null;
    	IMDBPool dbPool = IMDBPool.getInstance();
    	// Formats the account ID with %d into the account's file name; a helper opened on any
    	// other file gets no SQL from this step.
    	String dbName = String.format("ICBCIM%d.db", IMApp.getInstance().getSystemSetting().mAccountID);
    	if(mDBName.equals(dbName)){
    		sqlArr = dbPool.getDBUpdate2Ver2SQLArr(mdb);
    	}
    	if(sqlArr != null){
	    	for(int i = 0; i < sqlArr.size(); i++){
	    		// Failures are not caught, so they leave onUpgrade; the framework runs onUpgrade
	    		// inside a transaction, so the file keeps its old version.
	    		mdb.execSQL(sqlArr.get(i));
	    	}
    	}
	}
    
    public void updateDBVersion3(){
		List<String> sqlArr = null;
    	IMDBPool dbPool = IMDBPool.getInstance();
    	String dbName = String.format("ICBCIM%d.db", IMApp.getInstance().getSystemSetting().mAccountID);
    	if(mDBName.equals(dbName)){
    		sqlArr = dbPool.getDBUpdate2Ver3SQLArr(mdb);
    	}
    	if(sqlArr != null){
	    	for(int i = 0; i < sqlArr.size(); i++){
	    		mdb.execSQL(sqlArr.get(i));
	    	}
    	}
	}
    
    public void updateDBVersion4(){
		List<String> sqlArr = null;
  	    IMDBPool dbPool = IMDBPool.getInstance();
  	    String dbName = String.format("ICBCIM%d.db", IMApp.getInstance().getSystemSetting().mAccountID);
  	    if(mDBName.equals(dbName)){
  		    sqlArr = dbPool.getDBUpdate2Ver4SQLArr(mdb);
  	    }
  	    if(sqlArr != null){
	    	for(int i = 0; i < sqlArr.size(); i++){
	    		mdb.execSQL(sqlArr.get(i));
	    	}
  	    }
	}
    
    public void updateDBVersion5(){
		List<String> sqlArr = null;
  	    IMDBPool dbPool = IMDBPool.getInstance();
  	    String dbName = String.format("ICBCIM%d.db", IMApp.getInstance().getSystemSetting().mAccountID);
  	    if(mDBName.equals(dbName)){
  		    sqlArr = dbPool.getDBUpdate2Ver5SQLArr(mdb);
  	    }
  	    if(sqlArr != null){
	    	for(int i = 0; i < sqlArr.size(); i++){
	    		mdb.execSQL(sqlArr.get(i));
	    	}
  	    }
	}
    
    public void updateDBVersion6(){
		List<String> sqlArr = null;
  	    IMDBPool dbPool = IMDBPool.getInstance();
  	    String dbName = String.format("ICBCIM%d.db", IMApp.getInstance().getSystemSetting().mAccountID);
  	    if(mDBName.equals(dbName)){
  		    sqlArr = dbPool.getDBUpdate2Ver6SQLArr(mdb);
  	    }
  	    if(sqlArr != null){
	    	for(int i = 0; i < sqlArr.size(); i++){
	    		mdb.execSQL(sqlArr.get(i));
	    	}
  	    }
	}

    public void updateDBVersion7(){
        List<String> sqlArr = null;
        IMDBPool dbPool = IMDBPool.getInstance();
        String dbName = String.format("ICBCIM%d.db", IMApp.getInstance().getSystemSetting().mAccountID);
        if(mDBName.equals(dbName)){
            sqlArr = dbPool.getDBUpdate2Ver7SQLArr(mdb);
        }
        if(sqlArr != null){
            for(int i = 0; i < sqlArr.size(); i++){
                mdb.execSQL(sqlArr.get(i));
            }
        }
        // Runs after the version-7 SQL and, like it, only for the account file.
        if(mDBName.equals(dbName)){
            updateMSGIndex();
        }
    }
    
    private void updateMSGIndex(){
        // 2: 群组会话
        List<SessionBase> list = SessionAndMessageDAO.getInstance().querySessions(2);
        // An empty list updates nothing; each element is cast to SessionGroup, so any other
        // session type here throws ClassCastException.
        for(int i = 0; i < list.size(); i++){
            SessionGroup sessionGroup = (SessionGroup)list.get(i);
            long groupId = sessionGroup.getUserId();
            long msgIndex = sessionGroup.getLast_groupMessage_index();
            // Both numbers are appended directly. For example, group 10 with last index 55 gives
            // "update contact_group set group_msg_index = 55 where group_id = 10".
            String sql = "update contact_group set group_msg_index = "+msgIndex+" where group_id = "+groupId;
            mdb.execSQL(sql);
        }
    }

}
