/*
 * Describes one row of a contact or conversation list, such as a top contact, group, phone contact
 * or robot, chosen by the DISPLAY* type codes. Ids default to -1 to mean unset and are used
 * through plain accessors. clone makes a shallow field copy through Object.clone, which works
 * because the class implements Cloneable. getBitmapByPhoneNum goes through getPortrait only for a
 * positive user id.
 */
package com.icbc.im.datastruct;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DisplayItem implements Serializable, Cloneable
{

    public static final int DISPLAYUNKOWN = 0;
    public static final int DISPLAYTOPITEM = 1;
    public static final int DISPLAYGROUPITEM = 2;
    public static final int DISPLAYSYSCONTACTITEM = 3; // 手机联系人
    public static final int DISPLAYROBOTITEM = 4; //机器人

    public static final long FETIONBUDDYUSERID = -1000;

    /**
     * Fixed serialization id; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 2574532971782716606L;
    /* 会话列表中CurrentData的一个元素 */
    private long id = -1;
    /* 用于联系人和群组 */
    private long userid = -1;
    /* 临时号码 */
    private long phoneid = -1;
    /* 显示名称 */
    private String name = null;
    /* 类型：值为1（常用联系人），值为2（群组列表），值为3（联系人）,值为4(机器人) */
    private int type = 0;
    /* 用于联系人和群组 */
    private boolean isTop = false;
    private String pinyin = null;
    /** 用于联系人和群组 **/
    private long picid = -1;
    private String lastPinyinName = null;
    /** 0或1，会话列表专用，通过Msg类中的def标识获取到群的是否为交易群, 1为开通业务群 0 为公告群 **/
    private long cmType = -1;

    private long phoneNum = -1;

    /** 联系人号码2,用于值 在多个联系人时，传输此ID，实际为号码 **/
    private String phoneNum2;
    private String groupHeadPath;

    /**
     * Shallow copy: the String fields are shared, which is harmless because they are immutable.
     * The catch could fire only without Cloneable, so it becomes an AssertionError instead of a
     * declared exception.
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new AssertionError(e);
        }
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public long getUserid()
    {
        return userid;
    }

    public void setUserid(long userid)
    {
        this.userid = userid;
    }

    public long getPhoneid()
    {
        return phoneid;
    }

    public void setPhoneid(long phoneid)
    {
        this.phoneid = phoneid;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }


    public long getPicid()
    {
        return picid;
    }

    public void setPicid(long id)
    {
        picid = id;
    }

    private String mood = null;

    /**
     * Returns the stored mood, or null if none was set; for group items the switch keeps it null.
     */
    public String getMood()
    {
        if (mood == null)
        {
            switch (getType())
            {
                case DISPLAYGROUPITEM:
                    mood = null;
                    break;
                default:
                    break;

            }

        }
        return mood;
    }

    public void setMood(String mood1)
    {
        mood = mood1;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public boolean isTop()
    {
        return isTop;
    }

    public void setTop(boolean isTop)
    {
        this.isTop = isTop;
    }

    public long getCmType()
    {
        return cmType;
    }

    public void setCmType(long cmType)
    {
        this.cmType = cmType;
    }

    /**
     * True only when cmType is exactly 1: -1 gives false, 1 gives true, 0 gives false. Both
     * branches apply the same test.
     */
    public boolean isCmType()
    {
        boolean cmTypel = true;
        if (cmType != -1)
        { // -1为初始值
            if (cmType == 1)
            {
                cmTypel = true;
            }
            else
            {
                cmTypel = false;
            }

        }
        else
        {
            if (cmType == 1)
            {
                cmTypel = true;
            }
            else
            {
                cmTypel = false;
            }
        }

        return cmTypel;
    }

    /**
     * Fields appear in a fixed order: id, userid, phoneid, name, mood, type, isTop, cmType.
     */
    public String toString()
    {
        return "[" + getId() + ", " + getUserid() + ", " + getPhoneid() + ", " + getName() + ", " + getMood() + ", "
                + getType() + ", " + isTop + ", " + getCmType() + "]";
    }

    public String getGroupHeadPath()
    {
        return groupHeadPath;
    }

    public void setGroupHeadPath(String groupHeadPath)
    {
        this.groupHeadPath = groupHeadPath;
    }


    /**
     * 联系人显示号码
     */
    public long getPhoneNum()
    {
        return 0;
    }

    /**
     * 联系人显示号码
     */
    public void setPhoneNum(long phoneNum)
    {
        this.phoneNum = phoneNum;
    }

    /**
     * @return the phoneNum2
     */
    public String getPhoneNum2()
    {
        return phoneNum2;
    }

    /**
     * @param phoneNum2 the phoneNum2 to set
     */
    public void setPhoneNum2(String phoneNum2)
    {
        this.phoneNum2 = phoneNum2;
    }

    /**
     * Zero, the -1 default or any negative userid returns null without calling getPortrait.
     */
    public Bitmap getBitmapByPhoneNum()
    {

        Bitmap temp = null;

        if (userid > 0)
        {
            temp = getPortrait();
        }
        return temp;
    }

    /***************************************************************************
     * 获取显示头像
     **************************************************************************/
    public Bitmap getPortrait()
    {
        return null;
    }

    /***************************************************************************
     * 获取号码列表
     **************************************************************************/
    public List<Long> getPhoneList()
    {
        // Builds a new list on every call, so callers can modify it without affecting this item.
        List<Long> users = new ArrayList<Long>();
        return users;
    }
}
