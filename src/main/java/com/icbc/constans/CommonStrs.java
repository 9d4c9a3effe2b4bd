package com.icbc.constans;

/**
 * 通用字段，如：一些返回信息，编码方式等，定义在此处
 *
 */
public class CommonStrs {

    //网络连接异常
    public static final String NET_CONNECT_FAIL = "fail";

    //BODY 编码格式
    public static final String CHARSET = "UTF-8";
}
