/*
 * Lists the reasons a logon can fail, each tied to an int code that value() returns and
 * valueOf(int) maps back to a constant.
 */
package com.dalnetix.cinclient.util;

public enum LogonFailedType
{
    PasswordIsNull(1), DeviceTokenIsNull(2), ResponseNotOk(3);

    private int value = 0;

    LogonFailedType(int value)
    {
        this.value = value;
    }

    public static LogonFailedType valueOf(int value)
    { // 手写的从int到enum的转换函数
        switch (value)
        {
            case 1:
                return PasswordIsNull;
            case 2:
                return DeviceTokenIsNull;
            case 3:
                return ResponseNotOk;
            // Any code outside 1 to 3, such as 0 or 7, also yields ResponseNotOk, so this mapping
            // never returns null.
            default:
                return ResponseNotOk;
        }
    }

    public int value()
    {
        return this.value;
    }
}
