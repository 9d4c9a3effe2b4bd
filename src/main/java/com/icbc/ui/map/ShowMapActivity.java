/*
 * Shows a hotel address on a map. The launching intent supplies city, area, street and name, which
 * become a ShowMapData, and onCreate builds the map action and then registers for SDK error
 * broadcasts. Each resume, until a label has been reported, posts a delayed message whose handler
 * asks the map action to geocode the address, with this activity as the result listener. Results
 * come back through updateMapResult: code 8214 sets hasShowLabel so later resumes stop posting,
 * and code 8213 carries a current-location address, which is only logged.
 */
package com.icbc.ui.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.icbc.emallmobile.R;
import com.icbc.ui.base.BaseActivity;
import com.icbc.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 根据传过来的酒店地址显示 当前的地图位置
 */
public class ShowMapActivity extends BaseActivity implements UpdateMapResultListener {

    private MapView mMapView;

    private ImageView mBackImg;
    /** SDK 广播接收者 **/
    private SDKReceiver mReceiver;
    private final String TAG = getClass().getSimpleName();
    private String mHotelStreet = "";
    private String mCityStr = "";
    private String mAreaStr = "";
    private String mHotelName = "";

    private MapActionInterface mMapActionInterface;
    private ShowMapData mMapData;
    /**
     * The delay is in milliseconds, and the request code is the message what value the handler
     * checks.
     */
    private final int mDelayTime = 800;
    private final int mShowHotelLabelReqCode = 1000;

    /** 是否已经显示了label **/
    private boolean hasShowLabel = false;

    /**
     * The handler is created during field initialization and holds only a weak reference, so a
     * queued message does not keep a finished activity reachable.
     */
    private SearchHandler mSearchHandler = new SearchHandler(ShowMapActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHotelData();
        // initMap must run before any resume posts the delayed message, because the handler needs
        // both mMapData and mMapActionInterface set.
        initMap();
        initReceiver();
    }

    /**
     * 初始化Hotel的相关数据
     */
    private void initHotelData() {
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, which replaces the empty defaults. A
        // null city makes the map action skip geocoding.
        mCityStr = intent.getStringExtra("hotel_city");
        mHotelStreet = intent.getStringExtra("hotel_street");
        mAreaStr = intent.getStringExtra("hotel_area");
        mHotelName = intent.getStringExtra("hotel_name");

        mMapData = new ShowMapData();
        mMapData.setHotelAddrCity(mCityStr);
        mMapData.setHotelAddrCounty(mAreaStr);
        mMapData.setHotelAddrStreet(mHotelStreet);
        mMapData.setHotelName(mHotelName);
    }

    /**
     * 初始化相关
     */
    private void initMap() {

        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_show_map_layout);

        mMapView = (MapView) findViewById(R.id.bmapView);

        mMapView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mBackImg = (ImageView) findViewById(R.id.map_title_back_img);
        mBackImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowMapActivity.this.finish();
            }
        });

        // The type is fixed to BAI_DU, so the instance is non-null. startInitMap must run before
        // the delayed label request can geocode anything.
        mMapActionInterface = MapManager.getMapActionInstance(MapManager.MapType.BAI_DU, mMapView,
                ShowMapActivity.this);
        if (null != mMapActionInterface) {
            mMapActionInterface.startInitMap();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();

        if (!hasShowLabel) {
            // 等待一段时间后再显示 label
            if (null != mSearchHandler) {
                // Messages are not deduplicated, so several resumes within 800 ms before a label
                // appears queue several geocode requests.
                mSearchHandler.sendEmptyMessageDelayed(mShowHotelLabelReqCode, mDelayTime);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {

        // The map action's helpers are released before the MapView itself is destroyed.
        if (null != mMapActionInterface) {
            mMapActionInterface.destoryMap();
        }

        if (null != mMapView) {
            mMapView.onDestroy();
        }
        super.onDestroy();
        // 取消监听 SDK 广播
        unregisterReceiver(mReceiver);
    }

    /**
     * The location button requests the current address as a code 8213 result. showAddress searches
     * near the geocoded label with a fixed keyword and does nothing until geocoding has set
     * coordinates.
     */
    public void click(View v) {

        switch (v.getId()) {
        case R.id.location:
            if (null != mMapActionInterface) {
                mMapActionInterface.getResultDataOfCurrentLocation(this);
            }
            break;
        case R.id.showAddress:
            // searchNearBy
            if (null != mMapActionInterface) {
                mMapActionInterface.searchNearBy("美食");
            }
            break;
        default:
            break;
        }
    }

    /**
     * 构建广播监听者
     */
    private void initReceiver() {
        // These are the two action strings that SDKReceiver distinguishes, and the receiver is
        // unregistered in onDestroy.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);
    }

    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            LogUtils.d(TAG, "action: " + s);
            if (s.equals("permission check error")) {
                Toast.makeText(ShowMapActivity.this, "key 验证出错! ", Toast.LENGTH_SHORT).show();

                LogUtils.d("SHEN", TAG + "key 验证出错! ");
            } else if (s.equals("network error")) {
                LogUtils.d("SHEN", TAG + "网络出错");
                Toast.makeText(ShowMapActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void updateMapResult(MapResultData data) {
        if (null != data) {
            LogUtils.i("SHEN", TAG + " 收到上报的结果数据：" + data.toString());
            if (8213 == data.getWhat()) {
                boolean isSuccess = data.isSuccess();
                if (isSuccess) {
                    // The cast relies on BaiduMapAction always putting a String address into code
                    // 8213 results.
                    String result = (String) data.getResult();
                    if (!TextUtils.isEmpty(result)) {
                        LogUtils.i("SHEN", TAG + " 获得用户当前位置：" + result);
                    }
                } else {
                    LogUtils.i("SHEN", TAG + " 出错误了");
                }
            } else if (8214 == data.getWhat()) {
                boolean isSuccess = data.isSuccess();
                if (isSuccess) {
                    // hasShowLabel is set only for a successful 8214, which is the only kind
                    // BaiduMapAction sends.
                    hasShowLabel = true;
                    LogUtils.i("SHEN", TAG + " 根据地理位置显示了地图上的图标");
                }
            }
        }
    }

    private static class SearchHandler extends Handler {

        WeakReference<ShowMapActivity> mActivityReference;

        SearchHandler(ShowMapActivity acitivity) {
            mActivityReference = new WeakReference<ShowMapActivity>(acitivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            final ShowMapActivity activity = mActivityReference.get();
            if (null != activity) {
                if (msg.what == activity.mShowHotelLabelReqCode) {
                    if (null != activity.mMapActionInterface) {
                        activity.mMapActionInterface.showMapLabelByAddressStr(activity.mMapData, activity);
                    } else {
                        LogUtils.i("SHEN", activity.TAG + " Map操作对象为空");
                    }
                }
            }

        }
    };
}
