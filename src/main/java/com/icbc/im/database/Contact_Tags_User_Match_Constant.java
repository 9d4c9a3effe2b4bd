/*
 * Column names and the create statement for the table linking tags to users, where a tag name is
 * also kept with each link.
 */
package com.icbc.im.database;

public class Contact_Tags_User_Match_Constant {

    /**
     * 联系人标签用户关联表名;
     */
    public static final String TABLE_CONTACT_TAGS_USER_MATCH_OPERATE = "contact_tag_user_match";
    /**
     * 标签ID
     */
    public static final String TAG_ID = "tag_id";
    /**
     * 用户ID
     */
    public static final String USER_ID = "user_id";
    /**
     * 标签名称
     */
    public static final String TAG_NAME = "tag_name";

    /**
     * Names the composite key over tag_id and user_id. A user may carry many tags and a tag may
     * have many users, but each pair appears only once, so adding the same pair again fails.
     */
    public static final String PK_CONTACT_TAGS_USER_MATCH_OPERATE = "pk_contact_tag_user_match";
    /**
     * 标签用户表
     */
    public static final String TBL_CONTACT_TAGS_USER_MATCH_OPERATECREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_CONTACT_TAGS_USER_MATCH_OPERATE + " ( "
            + Contact_Tags_User_Match_Constant.TAG_ID + " TEXT, "
            + Contact_Tags_User_Match_Constant.USER_ID + " TEXT, "
            + Contact_Tags_User_Match_Constant.TAG_NAME + " TEXT, "
            + " CONSTRAINT " + Contact_Tags_User_Match_Constant.PK_CONTACT_TAGS_USER_MATCH_OPERATE
            + " PRIMARY KEY ( "
            + Contact_Tags_User_Match_Constant.TAG_ID
            + " , "
            + Contact_Tags_User_Match_Constant.USER_ID
            + " ));";
}
