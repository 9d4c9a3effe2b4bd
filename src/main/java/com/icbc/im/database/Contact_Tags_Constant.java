/*
 * Column names and the create statement for the contact tag table, with one row per tag ID.
 */
package com.icbc.im.database;

public class Contact_Tags_Constant {

    /**
     * 联系人标签表名;
     */
    public static final String TABLE_CONTACT_TAGS_OPERATE = "contact_tags";

    /**
     * 标签ID
     */
    public static final String TAG_ID = "tag_id";
    /**
     * 标签名称
     */
    public static final String TAG_NAME = "tag_name";
    /**
     * 标签下用户数
     */
    public static final String SIZE = "size";

    /**
     * Names the primary key constraint on tag_id, so a second row with the same tag ID is
     * rejected. SIZE is stored as TEXT, not as a number, so comparisons on it are textual.
     */
    public static final String PK_CONTACT_TAGS_OPERATE = "pk_contact_tags";
    /**
     * 标签表
     */
    public static final String TBL_CONTACT_CONTACT_TAGS_OPERATECREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_CONTACT_TAGS_OPERATE + " ("
            + Contact_Tags_Constant.TAG_ID + " TEXT, "
            + Contact_Tags_Constant.TAG_NAME + " TEXT, "
            + Contact_Tags_Constant.SIZE + " TEXT, "
            + " CONSTRAINT " + Contact_Tags_Constant.PK_CONTACT_TAGS_OPERATE
            + " PRIMARY KEY ( "
            + Contact_Tags_Constant.TAG_ID
            + " ));";
}
