package com.icbc.bean;

/**
 * 功能说明:首页相关数据接口 "brands":{"imgUrl":"","titleName":"","titleDesc":"","action":""},
 */
public class NoPicbrand {
    /**
     * 图片
     */
    private String  imgUrl;
    /**
     * 标题名
     */
    private String  titleName;
    /**
     * 标题描述
     */
    private  String  titleDesc;
    /**
     * 参数
     */
    private String  action;


}
