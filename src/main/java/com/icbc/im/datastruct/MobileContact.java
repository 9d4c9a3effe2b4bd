/*
 * Plain data holder for a phone contact: mobile number, name, pinyin form of the name, a user ID
 * and two flags for IM user and friend. Setters store values without checks.
 */
package com.icbc.im.datastruct;

public class MobileContact {

    /**
     * Type codes kept as strings; no field or method of this class uses them.
     */
    public static final String MOBILE_CONTACT_TYPE_IM = "1";
    public static final String MOBILE_CONTACT_TYPE_FRIEND = "2";
    public static final String MOBILE_CONTACT_TYPE_NONE = "3";
    // 手机号
    private long mobile_no;
    // 名字
    private String name;
    // 是否是IM用户
    private boolean is_im_user = false;
    // 用户id
    private long user_id;
    // 是否是个人好友
    private boolean is_friend = false;
    
    /**
     * Starts as an empty string, unlike name, which stays null until set.
     */
    private String namePinYin = "";

    public long getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(long mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIs_im_user() {
        return is_im_user;
    }

    public void setIs_im_user(boolean is_im_user) {
        this.is_im_user = is_im_user;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public boolean isIs_friend() {
        return is_friend;
    }

    public void setIs_friend(boolean is_friend) {
        this.is_friend = is_friend;
    }

    public String getNamePinYin() {
        return namePinYin;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

}
