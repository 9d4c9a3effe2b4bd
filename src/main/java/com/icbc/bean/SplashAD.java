/*
 * Holds one splash ad's fields; it declares no accessors, so nothing in this class reads or writes
 * them.
 */
package com.icbc.bean;

/**
 * 功能说明: 显示开屏广告实体数据
 */
public class SplashAD {

    private String seq;
    /**
     * 加载的图片宽
     */
    private String imgWidth;
    /**
     * 加载的图片高
     */
    private String imgHight;
    /**
     * 图片地址
     */
    private String imgUrl;
    /**
     * 标题描述
     */
    private String titleDesc;
    /**
     * 跳转地址
     */
    private String action;
    private String properties;
}
