/*
 * Holds one row of menu-click statistics as a plain mutable bean: the menu clicked, the public
 * account and user it belongs to, when it happened, and counters for column count, row position
 * and total clicks. Every field starts at zero or null and changes only through its setter, so
 * callers fill it before reading. Nothing here checks or derives values.
 */
package com.icbc.im.datastruct;

public class ClickMenuInfo
{
    /** 菜单ID **/
    private long infoId;
    /**公众账号id**/
    private long publicId;
    /**用户ID**/
    private long userId;
    /**取得多少列**/
    private long conlomNum;
    /**相对点击总数的行号**/
    private long rowNum;
    /**操作时间**/
    private String operate_time;
    
    private String customSystemType;
    /**菜单名字**/
    private String menuName;
    
    /**
     * Total click count stored next to rowNum; rowNum is described as a row number relative to
     * this total, but the bean does not keep the two consistent.
     */
    private long clickTotalNum;

    public long getInfoId()
    {
        return infoId;
    }

    public void setInfoId(long infoId)
    {
        this.infoId = infoId;
    }

    public long getPublicId()
    {
        return publicId;
    }

    public void setPublicId(long publicId)
    {
        this.publicId = publicId;
    }

    public long getUserId()
    {
        return userId;
    }

    public void setUserId(long userId)
    {
        this.userId = userId;
    }

    public long getConlomNum()
    {
        return conlomNum;
    }

    public void setConlomNum(long conlomNum)
    {
        this.conlomNum = conlomNum;
    }

    public long getRowNum()
    {
        return rowNum;
    }

    public void setRowNum(long rowNum)
    {
        this.rowNum = rowNum;
    }

    /**
     * Returns the time exactly as the caller stored it; the string is never parsed or checked
     * here.
     */
    public String getOperate_time()
    {
        return operate_time;
    }

    public void setOperate_time(String operate_time)
    {
        this.operate_time = operate_time;
    }

    public String getCustomSystemType()
    {
        return customSystemType;
    }

    public void setCustomSystemType(String customSystemType)
    {
        this.customSystemType = customSystemType;
    }

    public String getMenuName()
    {
        return menuName;
    }

    public void setMenuName(String menuName)
    {
        this.menuName = menuName;
    }

    public long getClickTotalNum()
    {
        return clickTotalNum;
    }

    public void setClickTotalNum(long clickTotalNum)
    {
        this.clickTotalNum = clickTotalNum;
    }
    
    
}
