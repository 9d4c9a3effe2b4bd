/*
 * Defines the manager_service_sentence table and column names, and the CREATE TABLE IF NOT EXISTS
 * statement built from them, which IMDBPool includes in its schema array.
 */
package com.icbc.im.database;

/**
 * <p>Title: Manager_Service_Sentence</p>
 * <p>Description: 工行客户经理业务短语表</p>
 */
public class Manager_Service_Sentence {

    public static final String TABLE_MANAGER_SERVICE_SENTENCE = "manager_service_sentence"; // 业务短语表
    public static final String SENTENCE_ID = "sentence_id";               //业务短语ID
    public static final String SENTENCE_BUSINESS_TYPE = "business_type";              // 类型
    public static final String SENTENCE_TITLE = "sentence_title";              // 标题
    public static final String SENTENCE_CONTENT = "sentence_content";              // 内容

    /**
     * sentence_id is declared INT64 PRIMARY KEY rather than INTEGER PRIMARY KEY, so SQLite does
     * not make it a rowid alias and does not assign it automatically.
     */
    public static final String TBL_TABLE_MANAGER_SERVICE_SENTENCE_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_MANAGER_SERVICE_SENTENCE + " (" +
                    SENTENCE_ID + " INT64 PRIMARY KEY," + // 业务短语ID
                    SENTENCE_BUSINESS_TYPE + " TEXT," +       // 类型
                    SENTENCE_TITLE + " TEXT," +                   // 标题
                    SENTENCE_CONTENT + " TEXT" +                   // 内容
                    ");";

}
