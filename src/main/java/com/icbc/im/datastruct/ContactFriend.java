/*
 * Represents one friend in the contact list, built either from a bare user id or from a
 * FriendBodyInfo from the service layer, and caches sort keys derived from the friend's name. The
 * FriendBodyInfo constructor copies id, local name, version and setting bits, asks the
 * application's ContactManager about the block list and robot ids, then calls getPinYinName and
 * updatePinYin to fill the three letter fields. friend_setting is a bit mask that
 * getContectFriendSwitch reads with the *_SWITCH constants. clone goes through the id constructor
 * and then copies every stored field.
 */
package com.icbc.im.datastruct;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dalnetix.cinclient.service.contact.FriendBodyInfo;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.ContactManager;

public class ContactFriend
{

    // 1是置顶 0：默认
    public static final long IS_TOP_SWITCH = 0x01;
//    1是 业务授权 0：默认关闭
    public static final long IS_BLOG_AUTH_SWITCH = 0x02 ;
//    1 是 消息免打扰 0：默认关闭
    public static final long IS_NOTICE_SWITCH = 0x04 ;
    /**
     * Each switch uses its own bit in friend_setting, so any subset can be set at once; top plus
     * notice, for example, gives 0x01 | 0x04 = 0x05.
     */
    public static final long PUBLIC_ACCOUNT_IS_RECEIVER_NOTICE_SWITCH = 0x08;
    /**
     * Values for is_black; the FriendBodyInfo constructor stores the block value only when the
     * block-list lookup finds the user, otherwise the field keeps its default 0.
     */
    public static final long CONTACT_FRIEND_IS_BLOCK = 1L;
    public static final long CONTACT_FRIEND_IS_NOT_BLOCK = 0L;

    public static final int CONTACT_SWITCH_OPEN = 1;
    public static final int CONTACT_SWITCH_CLOSE = 0;

    /** 好友的userid */
    private long user_id;
    /** 好友的昵称 */
    private String nick_name = "";
    /** 好友的备注 */
    private String remark_name = "";

    /** 好友的用户类型 */
    private long user_type;
    /** 是否被屏蔽 0:未被屏蔽（默认） 1:被屏蔽 */
    private long is_black;

    /** 好友的用户名首字母(若没有备注名，首字母取昵称；若没有备注名和昵称，首字母取#)，ABC */
    private String name_first_char;
    /** 拼音名全拼 */
    private String name_pinyin;
    /** 拼音名首字母，abc@ */
    private String name_pinyin_first_char;
    /** 联系人版本号 */
    private long contact_version;
    /** 联系人的开关设置（置顶、业务授权、消息免打扰等） */
    private long friend_setting;
    /** 好友类型：2为机器人，1为普通用户 */
    private long friend_type;
    
    /**
     * Picks the name the letter keys are built from. The parameter, not the user_id field, drives
     * the lookup: if its user type is 4 and a card is found, the card's real name is used,
     * otherwise nick_name. Called from the FriendBodyInfo constructor, nick_name is still its
     * empty default.
     */
    public String getPinYinName(long user_id){
        String nickName = nick_name;
        if(UserCard.getUsetTypeByUserId(user_id) == 4){
            UserCard icbcUserCard = IMApp.getInstance().getContactManager().findUserCardById(user_id);
            if(icbcUserCard != null){
                nickName = icbcUserCard.getIcbc_real_name();
            }
        }
        return nickName;
    }
    
    /**
     * Fills all three letter fields from the first non-empty source: remark name, then the
     * argument, then '#'. A remark name always wins; remark "" with a null argument gives '#',
     * '#', '#'.
     */
    public void updatePinYin(String inPinYin_Name)
    {
        if(remark_name != null && !"".equals(remark_name)){
            name_first_char = StringUtil.getFristLetterByName(remark_name);
            name_pinyin = StringUtil.getFullLetterByFullName(remark_name);
            name_pinyin_first_char = StringUtil.getFirstLetterByFullName(
                    remark_name);
        }else if (!TextUtils.isEmpty(inPinYin_Name)){
            name_first_char = StringUtil.getFristLetterByName(inPinYin_Name);
            name_pinyin = StringUtil.getFullLetterByFullName(inPinYin_Name);
            name_pinyin_first_char = StringUtil.getFirstLetterByFullName(
                    inPinYin_Name);
        }else{
            name_first_char = "#";
            name_pinyin = "#";
            name_pinyin_first_char = "#";
        }
    }

    /**
     * Names stay empty and the letter fields null; friend_type becomes 2 for an id the
     * ContactManager reports as a robot, else 1.
     */
    public ContactFriend(long inUser_ID)
    {
        this.user_id = inUser_ID;
        if (IMApp.getInstance().getContactManager().isRobotId(user_id))
        {
            friend_type = 2L;
        }
        else
        {
            friend_type = 1L;
        }
    }

    /**
     * @function 联系人FriendInfo转化为ContactFriend
     * @param aFriendInfo
     */
    public ContactFriend(FriendBodyInfo aFriendInfo)
    {
        this.user_id = aFriendInfo.getUserId();
        this.remark_name = aFriendInfo.getLocalname();

        // 查询黑名单数据库，设置屏蔽属性
        ContactFriend blackContactFriend = IMApp.getInstance()
                .getContactManager().getContactBlockFriendByUserId(user_id);

        if (blackContactFriend != null)
        {
            this.setIs_black(CONTACT_FRIEND_IS_BLOCK);
        }

        this.contact_version = aFriendInfo.getVersion();
        
        if (IMApp.getInstance().getContactManager().isRobotId(user_id))
        {
            friend_type = 2L;
        }
        else
        {
            friend_type = 1L;
        }
        this.friend_setting = aFriendInfo.getFriendTypeInfo();
        // Must run after remark_name is assigned above, because updatePinYin prefers the remark
        // name.
        updatePinYin(getPinYinName(user_id));
    }

    /* 显示的名称，备注名不存在时显示昵称 */
    public String getDisplayName()
    {
        // Remark name wins when non-empty, then the nick name; if both are null or empty the
        // result is "", never null.
        String name = "";
        String remarkname = this.getRemark_name();
        if (remarkname == null || remarkname.equals(""))
        {
            if (nick_name != null && !nick_name.equals(""))
            {
                name = nick_name;
            }
        }
        else
        {
            name = remarkname;
        }
        return name;
    }
    
    /**
     * Open only when every bit of target is set. With setting 0x05, target 0x04 masks to 0x04 and
     * is open, while target 0x02 masks to 0 and is closed. A target of 0 always reads as open.
     */
    public int getContectFriendSwitch(long target){
        long curval = friend_setting & target;
        if(target == curval){
            return CONTACT_SWITCH_OPEN;
        }
        return CONTACT_SWITCH_CLOSE;
    }

    public long getUser_id()
    {
        return user_id;
    }

    public void setUser_id(long user_id)
    {
        this.user_id = user_id;
    }

    public String getNick_name()
    {
        return nick_name;
    }

    public void setNick_name(String nick_name)
    {
        this.nick_name = nick_name;
    }

    public String getRemark_name()
    {
        return remark_name;
    }

    public void setRemark_name(String remark_name)
    {
        this.remark_name = remark_name;
    }

    public long getUser_type()
    {
        return user_type;
    }

    public void setUser_type(long user_type)
    {
        this.user_type = user_type;
    }

    public long getIs_black()
    {
        return is_black;
    }

    public void setIs_black(long is_block)
    {
        this.is_black = is_block;
    }

    public String getName_first_char()
    {
        return name_first_char;
    }

    public void setName_first_char(String name_first_char)
    {
        this.name_first_char = name_first_char;
    }

    public String getName_pinyin_first_char()
    {
        return name_pinyin_first_char;
    }

    public void setName_pinyin_first_char(String name_pinyin_first_char)
    {
        this.name_pinyin_first_char = name_pinyin_first_char;
    }

    public String getName_pinyin()
    {
        return name_pinyin;
    }

    public void setName_pinyin(String name_pinyin)
    {
        this.name_pinyin = name_pinyin;
    }

    public long getContact_version()
    {
        return contact_version;
    }

    public void setContact_version(long contact_version)
    {
        this.contact_version = contact_version;
    }

    public long getFriend_setting()
    {
        return friend_setting;
    }

    public void setFriend_setting(long friend_setting)
    {
        this.friend_setting = friend_setting;
    }

    public Bitmap getPortraitThumbBitmap()
    {
        Bitmap portraitThumb = null;
        ContactManager aconManager = IMApp.getInstance().getContactManager();
        // Uses a new UserCard built from this id when the ContactManager has no card, and takes
        // the thumbnail from that card.
        UserCard uCard = aconManager.findUserCardById(user_id);
        if (uCard == null)
        {
            uCard = new UserCard(user_id);
        }
        portraitThumb = uCard.getThumbPortraitBitmap();
        return portraitThumb;
    }

    public long getFriend_Type()
    {
        return friend_type;
    }

    public void setFriend_Type(long friend_type)
    {
        this.friend_type = friend_type;
    }

    /**
     * Synchronized on this instance while copying. The id constructor first recomputes
     * friend_type, and the setter then overwrites it with this object's value.
     */
    @Override
    public synchronized ContactFriend clone()
    {
        ContactFriend aContactFriend = new ContactFriend(user_id);
        aContactFriend.setContact_version(contact_version);
        aContactFriend.setFriend_setting(friend_setting);
        aContactFriend.setFriend_Type(friend_type);

        aContactFriend.setIs_black(is_black);
        aContactFriend.setName_first_char(name_first_char);
        aContactFriend.setName_pinyin(name_pinyin);
        aContactFriend.setName_pinyin_first_char(name_pinyin_first_char);
        aContactFriend.setNick_name(nick_name);
        aContactFriend.setRemark_name(remark_name);
        aContactFriend.setUser_type(user_type);

        return aContactFriend;
    }
}
