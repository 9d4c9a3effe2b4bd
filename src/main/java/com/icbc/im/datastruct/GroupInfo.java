/*
 * Holds one chat group's attributes and works out its do-not-disturb state on demand. getIsNotice
 * asks GroupListAndMemberDAO for the current user's member row in this group, decodes one switch
 * from that member's setting bits and stores the result in isNotice. A value given to setIsNotice
 * therefore lasts only until the next getIsNotice call. group_id must be set before getIsNotice,
 * because it keys the member lookup.
 */
package com.icbc.im.datastruct;

import com.icbc.im.application.IMApp;
import com.icbc.im.dao.GroupListAndMemberDAO;

public class GroupInfo
{
    /** 群成员信息，可以设置显示群成员昵称 */
    public static final long GROUP_INFO_IS_VISIBLE_NICK_NAME = 0;
    /** 群成员信息，可以设置不显示群成员昵称 */
    public static final long GROUP_INFO_IS_NOT_VISIBLE_NICK_NAME = 1;

    private long group_id;
    private String group_name;
    private long group_creater;
    private long max_size;
    private long portraitId;// 客户端数据库有///
    private long isContact;// 0:非联系人，1,联系人 客户端数据库有///
    private String group_name_pinyin;// 客户端数据库有///
    private long isNickVisible;
    private long isNotice;
    
    /**
     * groupVersion starts at 0 and last_groupMessage_index at -1 until a caller sets them.
     */
    private long groupVersion = 0L;
    
    private long last_groupMessage_index = -1L;
    
    public long getGroup_id()
    {
        return group_id;
    }

    public void setGroup_id(long group_id)
    {
        this.group_id = group_id;
    }

    public String getGroup_name()
    {   
        return group_name;
    }

    public void setGroup_name(String group_name)
    {
        this.group_name = group_name;
    }

    public long getGroup_creater()
    {
        return group_creater;
    }

    public void setGroup_creater(long group_creater)
    {
        this.group_creater = group_creater;
    }

    public long getMax_size()
    {
        return max_size;
    }

    public void setMax_size(long max_size)
    {
        this.max_size = max_size;
    }

    public long getPortraitId()
    {
        return portraitId;
    }

    public void setPortraitId(long portraitId)
    {
        this.portraitId = portraitId;
    }

    public long getIsContact()
    {
        return isContact;
    }

    public void setIsContact(long isContact)
    {
        this.isContact = isContact;
    }

    public String getGroup_name_pinyin()
    {
        return group_name_pinyin;
    }

    public void setGroup_name_pinyin(String group_name_pinyin)
    {
        this.group_name_pinyin = group_name_pinyin;
    }

    public long getIsNickVisible()
    {
        return isNickVisible;
    }



    public void setIsNickVisible(long isNickVisible)
    {
        this.isNickVisible = isNickVisible;

    }

   
    /**
     * Recomputes on every call instead of returning the field. It looks up the member row keyed by
     * this group_id and the user id from the ContactManager's self card, then has the DAO decode
     * switch argument 2 from that row's group setting. The result overwrites isNotice before it is
     * returned.
     */
    public long getIsNotice()
    {
        GroupMemberInfo aMemberInfo = GroupListAndMemberDAO.getInstance().queryGroupMember(
                this.group_id, IMApp.getInstance().getContactManager()
                        .getSelfCard().getUser_id());
        long groupSetting = aMemberInfo.getGroupSetting();
        // 从群设置中解析消息免打扰开关
        isNotice = GroupListAndMemberDAO.getInstance().paserGroupSwitchForSQLite(groupSetting, 2L);
        
        return isNotice;
    }

    public void setIsNotice(long isNotice)
    {
        this.isNotice = isNotice;
    }

    public long getGroupVersion()
    {
        return groupVersion;
    }

    public void setGroupVersion(long groupVersion)
    {
        this.groupVersion = groupVersion;
    }

    public long getLast_groupMessage_index()
    {
        return last_groupMessage_index;
    }

    public void setLast_groupMessage_index(long last_groupMessage_index)
    {
        this.last_groupMessage_index = last_groupMessage_index;
    }
}
