package com.icbc.ui.map;

/**
 * 地图的操作都抽离成接口的 各种方法
 */
public interface MapActionInterface {

    /**
     * 初始化map
     */
    public void startInitMap();

    /**
     * 根据 经纬度显示 标志
     */
    public void showMapLabelByLatAndLog(double lat, double log, String title);

    /**
     * 根据酒店的地址 在地图上显示
     */
    public void showMapLabelByAddressStr(ShowMapData mapData, UpdateMapResultListener resultListener);

    /**
     * 根据当前位置 在地图上显示
     */
    public void showMapLabelByLocation();

    /**
     * 获取当前位置
     */
    public void getResultDataOfCurrentLocation(UpdateMapResultListener resultListener);

    /**
     * 根据关键字 查询此地图上附近的地址 （前提是 已经有标志了）
     */
    public void searchNearBy(String keyword);

    /**
     * 根据关键字 查询此地图上附近的地址 经纬度相关
     */
    public void searchNearBy(double lat, double log, String keyword);

    /**
     * 释放地图资源
     */
    public void destoryMap();
}
