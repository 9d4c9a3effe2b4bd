/*
 * Drives one map view for an address, the device location and nearby keyword searches by handing
 * work to geocode, location, label and POI helpers and receiving their results through the
 * listener callbacks implemented here. The helpers exist only after startInitMap, and each request
 * checks its helper for null, so before that call no lookup starts. An address request stores
 * city, address, title and zoom level; geocoding then draws a label, records its coordinates and
 * reports code 8214 once. Location and reverse-geocode results are reported as code 8213. The
 * flags isShowMapLabel and isQueryAddress carry state from a request to its asynchronous callback,
 * so each callback acts on whichever request ran last.
 */
package com.icbc.ui.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.icbc.utils.LogUtils;

@SuppressLint(value = { "ClickableViewAccessibility" })
public class BaiduMapAction implements MapActionInterface, BaiduGeoCode.GeoCodeResultListener,
        BaiduLocation.LocationResultListener, BaiduPoiSearch.SearchNearByResultListener {

    private MapView mMapView;
    private BaiduLocation mBaiduLocation;
    private BaiduGeoCode mBaiduGeoCode;
    private BaiduShowLabel mBaiduShowLabel;
    private Context mContext;
    private final String TAG = getClass().getSimpleName();
    private BaiduPoiSearch mBaiduPoiSearch;
    /** 获取当前位置还是通过传入的数据自动去更新地图上图标 **/
    private boolean isQueryAddress = false;
    // False while a geocoded label is still expected. It is cleared before each address geocode
    // and set by the first label or the first touch, and it gates both the 8214 report and
    // searchNearBy(String).
    private boolean isShowMapLabel = false;
    // A value of -1 in both coordinates means no geocoded position yet. Only updateGeoCodeResult
    // sets them.
    private double mLat = -1;
    private double mLog = -1;
    // Replaced by each showMapLabelByAddressStr or getResultDataOfCurrentLocation call, so only
    // the latest caller receives results.
    private UpdateMapResultListener mUpdateMapResultListener;

    // City and address are kept so that a first touch can retry geocoding.
    private String mCity;

    private String mAddress;

    // Title and zoom level are reused for every label drawn, and the level is 0 before any address
    // request.
    private String mShowTitle;
    private float mMapLevel;

    // The view must be a MapView or the cast throws. Only the touch listener is set up here, and
    // the helpers wait for startInitMap.
    public BaiduMapAction(View mapView, Context context) {
        mContext = context;
        mMapView = (MapView) mapView;
        initMavViewListener();
    }

    /**
     * 初始化MapView的监听器
     */
    private void initMavViewListener() {

        // The first ACTION_DOWN after an address request whose label has not appeared restarts
        // geocoding with the stored city and address. The flag is then set whether or not a retry
        // ran, so the later geocode result draws its label without reporting 8214.
        mMapView.setOnTouchListener(new View.OnTouchListener() {

            /*
             * 首次按下时根据地址解析并显示图标
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (!isShowMapLabel) {
                        if (!TextUtils.isEmpty(mCity) && !TextUtils.isEmpty(mAddress) && (null != mBaiduGeoCode)) {
                            mBaiduGeoCode.startSearchGeoCode(mCity, mAddress);
                        }
                        isShowMapLabel = true;
                    }
                }
                // Returning false leaves the event unconsumed, so the map still handles its own
                // gestures.
                return false;
            }
        });

    }

    /**
     * 初始化 百度相关服务
     */
    private void initBaidu() {
        mBaiduShowLabel = new BaiduShowLabel(mMapView, mContext);
        mBaiduLocation = new BaiduLocation(mContext, this);
        mBaiduGeoCode = new BaiduGeoCode(this);
        mBaiduPoiSearch = new BaiduPoiSearch(this, mMapView);
    }

    @Override
    public void startInitMap() {
        initBaidu();
    }

    @Override
    public void showMapLabelByLatAndLog(double lat, double log, String title) {
        if (null != mBaiduShowLabel) {
            mBaiduShowLabel.showMapLabelByLatAndLog(lat, log, title, mMapLevel);
        }
    }

    /**
     * 根据酒店地址显示在地图上
     */
    @Override
    public void showMapLabelByAddressStr(ShowMapData mapData, UpdateMapResultListener resultListener) {

        // The listener is stored even when mapData is null.
        mUpdateMapResultListener = resultListener;

        if (null != mapData) {
            mCity = mapData.getHotelAddrCity();
            // County and street are joined with no separator, and a null part becomes the text
            // "null" through string concatenation.
            mAddress = mapData.getHotelAddrCounty() + mapData.getHotelAddrStreet();
            mShowTitle = mapData.getHotelName();
            mMapLevel = mapData.getMapLevel();

            // The fields have already been overwritten when this check returns early.
            if (TextUtils.isEmpty(mCity) || TextUtils.isEmpty(mAddress)) {
                LogUtils.i("SHEN", TAG + " " + "城市或是地址为空");
                return;
            }
            if (null != mBaiduGeoCode) {
                // Resetting the flag lets the coming geocode result count as the first label and
                // report 8214.
                isShowMapLabel = false;
                mBaiduGeoCode.startSearchGeoCode(mCity, mAddress);
            }
        }
    }

    /**
     * 获取当前位置 在地图上
     */
    @Override
    public void showMapLabelByLocation() {
        if (null != mBaiduLocation) {
            // With this flag false, the location callback only draws the label and reports
            // nothing.
            isQueryAddress = false;
            mBaiduLocation.startLocation();
        }
    }

    @Override
    public void getResultDataOfCurrentLocation(UpdateMapResultListener resultListener) {
        mUpdateMapResultListener = resultListener;
        if (null != mBaiduLocation) {
            // With this flag true, updateLocationResult also reports the address as code 8213.
            isQueryAddress = true;
            mBaiduLocation.startLocation();
        }
    }

    /**
     * 释放地图的相关东西
     */
    @Override
    public void destoryMap() {

        // Each helper is released only if startInitMap created it.
        if (null != mBaiduLocation) {
            mBaiduLocation.destory();
        }
        if (null != mBaiduGeoCode) {
            mBaiduGeoCode.destory();
        }
        if (null != mBaiduShowLabel) {
            mBaiduShowLabel.destory();
        }
    }

    /**
     * 地址 解析成功后在地图上添加 图标
     */
    @Override
    public void updateGeoCodeResult(double lat, double log, boolean isSuccess) {
        // On success the coordinates are stored for searchNearBy(String) only when the label
        // helper exists.
        if (isSuccess) {
            if (null != mBaiduShowLabel) {
                mLat = lat;
                mLog = log;
                mBaiduShowLabel.showMapLabelByLatAndLog(lat, log, mShowTitle, mMapLevel);

                // This block runs once per address request, unless a touch already set the flag.
                if (!isShowMapLabel) {
                    // 动态显示一个label
                    isShowMapLabel = true;
                    if (mUpdateMapResultListener != null) {
                        MapResultData data = new MapResultData(true);
                        data.setWhat(8214);
                        mUpdateMapResultListener.updateMapResult(data);
                    }
                }
            }
        } else {
            // The fallback runs a location lookup with isQueryAddress false, so the listener hears
            // nothing about this failure.
            Toast.makeText(mContext, "很报歉，没有找到此地理位置", Toast.LENGTH_SHORT).show();
            // 自动定位当前的位置
            showMapLabelByLocation();
        }
    }

    /**
     * 更新 反编码结果
     */
    @Override
    public void updateReverseGeoCodeResult(String address, boolean isSuccess) {
        // Both branches send code 8213 with the address. They differ only in the success flag and
        // the toast on failure.
        if (isSuccess) {

            LogUtils.i("SHEN", TAG + " 获取到的当前位置：" + address);

            if (null != mUpdateMapResultListener) {
                MapResultData data = new MapResultData(isSuccess);
                data.setWhat(8213);
                data.setResult(address);

                LogUtils.i("SHEN", TAG + " " + "上报反编码的结果数据");
                mUpdateMapResultListener.updateMapResult(data);
            }
        } else {
            Toast.makeText(mContext, "很报歉，没有找到相关信息", Toast.LENGTH_SHORT).show();
            if (null != mUpdateMapResultListener) {
                MapResultData data = new MapResultData(isSuccess);
                data.setWhat(8213);
                data.setResult(address);
                mUpdateMapResultListener.updateMapResult(data);
            }
        }
    }

    @Override
    public void updateSearchNearByResult(PoiResult result, boolean isSuccess) {
    }

    // The search runs only after coordinates are known. isShowMapLabel can also become true
    // through a touch, so the coordinate check is what ensures a geocoded position exists.
    @Override
    public void searchNearBy(String keyword) {
        // 需要先获取到 图标的经纬度
        if (isShowMapLabel && !(mLat == -1 && mLog == -1) && mBaiduPoiSearch != null) {
            LogUtils.i("SHEN", TAG + " 开始搜索附近！");

            mBaiduPoiSearch.startSearchNearBy(mLat, mLog, keyword);

        }
    }

    // This draws an untitled label at the given point with the stored zoom level, then searches
    // there. It leaves mLat and mLog unchanged.
    @Override
    public void searchNearBy(double lat, double log, String keyword) {
        if (mBaiduShowLabel != null) {
            mBaiduShowLabel.showMapLabelByLatAndLog(lat, log, "", mMapLevel);
        }
        if (mBaiduPoiSearch != null) {
            LogUtils.i("SHEN", TAG + " 开始搜索附近！");
            mBaiduPoiSearch.startSearchNearBy(lat, log, keyword);
        }
    }

    /**
     * 获取定位后的位置
     */
    @Override
    public void updateLocationResult(double lat, double log, String address, boolean isSuccess) {
        // A failed location shows a toast only, and the listener is not called.
        if (isSuccess) {
            if (null != mBaiduShowLabel) {
                mBaiduShowLabel.showMapLabelByLocation(lat, log, address);
            }

            if (isQueryAddress) {
                // 界面需要当前位置所在的地址
                if (null != mUpdateMapResultListener) {
                    MapResultData data = new MapResultData(isSuccess);
                    data.setWhat(8213);
                    data.setResult(address);
                    mUpdateMapResultListener.updateMapResult(data);
                }
            }
        } else {
            Toast.makeText(mContext, "很报歉，没有找到定位相关信息", Toast.LENGTH_SHORT).show();

        }
    }

    // Reverse-geocode results are handled by the String overload instead.
    @Override
    public void updateReverseGeoCodeResult(ReverseGeoCodeResult result, boolean isSuccess) {
        // 不使用

    }

}
