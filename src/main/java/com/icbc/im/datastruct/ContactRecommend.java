/*
 * Describes one friend recommendation or request: the suggested user, how the suggestion arose
 * (recommend_source, one of the RECOMMEND_* or *_APPLY codes) and how far it has been handled
 * (deal_state, one of the DEAL_STATE_* codes). It is a plain bean, and nothing ties the two code
 * sets together or validates them. A fresh instance has source 0, which is RECOMMEND_UNKNOW, and
 * deal state 0, which matches no DEAL_STATE_* code.
 */
package com.icbc.im.datastruct;

public class ContactRecommend
{
    public static final int RECOMMEND_UNKNOW = 0 ;
    //推荐好友
    public static final int RECOMMEND_BUDDY = 1;
    //系统推荐
    public static final int RECOMMEND_SYSTEM = 2;
    //自己添加
    public static final int SELF_APPLY = 3;
    //接受添加
    public static final int RECEIVE_APPLY = 4;
   

    /** 拼音标志，有：1 无：0 */
    private int pinyin_flag;
    /** 拼音首字母 */
    private String name_pinyin;
    /** 用户id */
    private long user_id;
    /** 用户名 */
    private String user_name;
    /** 推荐来源 */
    private int recommend_source;
    /** 描述信息 */
    private String recommend_desc = "";
    /** 推荐时间 */
    private long recommend_time;
    
    /** 获取好友是否增加消息未处理*/
    public static final int DEAL_STATE_UNDEAL = 1;
    /** 获取好友是否增加消息待确认*/
    public static final int DEAL_STATE_WAITING = 2;
    /** 获取好友是否增加消息已加为好友*/
    public static final int DEAL_STATE_ADDED = 3;
    /** 获取好友是否增加消息已被删除*/
    public static final int DEAL_STATE_DETELE = 4;
    /** 处理状态 */
    private int deal_state;

    /**
     * pinyin_flag is meant as 1 when name_pinyin holds letters and 0 otherwise; the bean does not
     * enforce that pairing.
     */
    public int getPinyin_flag()
    {
        return pinyin_flag;
    }

    public void setPinyin_flag(int pinyin_flag)
    {
        this.pinyin_flag = pinyin_flag;
    }

    public String getName_pinyin()
    {
        return name_pinyin;
    }

    public void setName_pinyin(String name_pinyin)
    {
        this.name_pinyin = name_pinyin;
    }

    public long getUser_id()
    {
        return user_id;
    }

    public void setUser_id(long user_id)
    {
        this.user_id = user_id;
    }

    public String getUser_name()
    {
        return user_name;
    }

    public void setUser_name(String user_name)
    {
        this.user_name = user_name;
    }

    public int getRecommend_source()
    {
        return recommend_source;
    }

    public void setRecommend_source(int recommend_source)
    {
        this.recommend_source = recommend_source;
    }

    /**
     * Starts as an empty string, so this returns non-null until a caller stores null.
     */
    public String getRecommend_desc()
    {
        return recommend_desc;
    }

    public void setRecommend_desc(String recommend_desc)
    {
        this.recommend_desc = recommend_desc;
    }

    public long getRecommend_time()
    {
        return recommend_time;
    }

    public void setRecommend_time(long recommend_time)
    {
        this.recommend_time = recommend_time;
    }

    public int getDeal_state()
    {
        return deal_state;
    }

    public void setDeal_state(int deal_state)
    {
        this.deal_state = deal_state;
    }
}
