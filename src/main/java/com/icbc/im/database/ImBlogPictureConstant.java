/*
 * Defines the imblogpicture table and column names, and the CREATE TABLE IF NOT EXISTS statement
 * that IMDBPool includes in its schema array.
 */
package com.icbc.im.database;

public class ImBlogPictureConstant {
    public static final String TABLE_IMBLOGPICTURE       = "imblogpicture";
    public static final String IMBLOGPICTURE_ID       = "id";
    public static final String IMBLOGPICTURE_URL       = "url";
    public static final String IMBLOGPICTURE_NAME       = "name";
    public static final String IMBLOGPICTURE_BLOGID       = "blogid";
    public static final String IMBLOGPICTURE_WIDTH       = "width";
    public static final String IMBLOGPICTURE_HEIGHT       = "height";


    /**
     * No upgrade method in IMDBPool matches this table name, so the statement is the only place
     * its columns are defined.
     */
    public static final String TBL_IMBLOGPICTURE_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_IMBLOGPICTURE + " (" +
                    IMBLOGPICTURE_ID + " INTEGER PRIMARY KEY," +
                    IMBLOGPICTURE_URL + " TEXT," +
                    IMBLOGPICTURE_NAME + " TEXT," +
                    IMBLOGPICTURE_BLOGID + " INT64," +
                    IMBLOGPICTURE_WIDTH + " INT64," +
                    IMBLOGPICTURE_HEIGHT + " INT64" +
                    ");";
}
