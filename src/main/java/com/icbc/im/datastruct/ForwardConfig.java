/*
 * Carries one forwarding configuration entry as a set of string fields, read and written through
 * plain accessors with no parsing or validation. The FORWARD_CONFIG_* constants are key names,
 * each matching one of the forwarding fields, so code that moves an entry to or from a keyed map
 * can use them instead of literals. forwardTarget and forwardServer start as empty strings, while
 * every other field starts null.
 */
package com.icbc.im.datastruct;

public class ForwardConfig
{
    /**
     * Key texts only; this class never reads them itself.
     */
    public static final String FORWARD_CONFIG_FORWARD_CHANNEL = "forwardChannel";
    public static final String FORWARD_CONFIG_FORWARD_TYPE = "forwardType";
    public static final String FORWARD_CONFIG_FUNNO = "funNo";
    public static final String FORWARD_CONFIG_FORWARD_TARGET = "forwardTarget";

    private String funcNo;
    private String funcDesc;
    private String forwardType;
    private String forwardChannel;
    /**
     * Defaults to empty rather than null, so string calls on a fresh instance do not throw;
     * storing null through the setter brings null back.
     */
    private String forwardTarget = "";
    private String forwardServer = "";
    /**
     * Switch and flag values are kept as raw strings; any interpretation is left to callers.
     */
    private String forwardSwitch;
    private String forwardURL;
    private String forceCheck;
    private String menuType;
    private String menuLevel;
    private String channelId;
    /**
     * The s-prefixed fields keep that prefix in their accessor names, as in getsVersionNo and
     * setsVersionNo, so lookups by bean-style names must use that exact spelling.
     */
    private String sVersionNo;
    private String sReMenuFlag;
    private String sOSFlag;
    private String sShareFlag;
    private String sSwitchStr;

    public String getFuncNo()
    {
        return funcNo;
    }

    public void setFuncNo(String funcNo)
    {
        this.funcNo = funcNo;
    }

    public String getFuncDesc()
    {
        return funcDesc;
    }

    public void setFuncDesc(String funcDesc)
    {
        this.funcDesc = funcDesc;
    }

    public String getForwardType()
    {
        return forwardType;
    }

    public void setForwardType(String forwardType)
    {
        this.forwardType = forwardType;
    }

    public String getForwardChannel()
    {
        return forwardChannel;
    }

    public void setForwardChannel(String forwardChannel)
    {
        this.forwardChannel = forwardChannel;
    }

    public String getForwardTarget()
    {
        return forwardTarget;
    }

    public void setForwardTarget(String forwardTarget)
    {
        this.forwardTarget = forwardTarget;
    }

    public String getForwardServer()
    {
        return forwardServer;
    }

    public void setForwardServer(String forwardServer)
    {
        this.forwardServer = forwardServer;
    }

    public String getForwardSwitch()
    {
        return forwardSwitch;
    }

    public void setForwardSwitch(String forwardSwitch)
    {
        this.forwardSwitch = forwardSwitch;
    }

    public String getForwardURL()
    {
        return forwardURL;
    }

    public void setForwardURL(String forwardURL)
    {
        this.forwardURL = forwardURL;
    }

    public String getForceCheck()
    {
        return forceCheck;
    }

    public void setForceCheck(String forceCheck)
    {
        this.forceCheck = forceCheck;
    }

    public String getMenuType()
    {
        return menuType;
    }

    public void setMenuType(String menuType)
    {
        this.menuType = menuType;
    }

    public String getMenuLevel()
    {
        return menuLevel;
    }

    public void setMenuLevel(String menuLevel)
    {
        this.menuLevel = menuLevel;
    }

    public String getChannelId()
    {
        return channelId;
    }

    public void setChannelId(String channelId)
    {
        this.channelId = channelId;
    }

    public String getsVersionNo()
    {
        return sVersionNo;
    }

    public void setsVersionNo(String sVersionNo)
    {
        this.sVersionNo = sVersionNo;
    }

    public String getsReMenuFlag()
    {
        return sReMenuFlag;
    }

    public void setsReMenuFlag(String sReMenuFlag)
    {
        this.sReMenuFlag = sReMenuFlag;
    }

    public String getsOSFlag()
    {
        return sOSFlag;
    }

    public void setsOSFlag(String sOSFlag)
    {
        this.sOSFlag = sOSFlag;
    }

    public String getsShareFlag()
    {
        return sShareFlag;
    }

    public void setsShareFlag(String sShareFlag)
    {
        this.sShareFlag = sShareFlag;
    }

    public String getsSwitchStr()
    {
        return sSwitchStr;
    }

    public void setsSwitchStr(String sSwitchStr)
    {
        this.sSwitchStr = sSwitchStr;
    }
}
