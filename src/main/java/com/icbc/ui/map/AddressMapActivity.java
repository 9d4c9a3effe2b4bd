/*
 * Shows a hotel's address on a map, using address parts (city, area, street, name) taken from the
 * launching intent and packed into a ShowMapData at map level 17. onCreate initializes the map
 * SDK, inflates the layout and gets a map action object from MapManager. Each onResume posts a
 * delayed message to SearchHandler until the label has been shown; the handler places the label by
 * address when the address is complete, or by current location otherwise. updateMapResult receives
 * the outcomes and sets hasShowLabel, which stops further attempts, while SDKReceiver turns SDK
 * error broadcasts into toasts.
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.icbc.emallmobile.R;
import com.icbc.ui.base.BaseActivity;
import com.icbc.utils.LogUtils;

import java.lang.ref.WeakReference;

public class AddressMapActivity extends BaseActivity implements UpdateMapResultListener {

	private MapView mMapView;
	
	private MapActionInterface mMapActionInterface;
	
	private final String TAG =getClass().getSimpleName();
	

	
	private ShowMapData mMapData;
	
	private ImageView mBackImg;
	
	private TextView mTitleTv;
	
	private SDKReceiver mReceiver;
	
	private String mHotelStreet = "";
	private String mCityStr = "";
	private String mAreaStr = "";
	private String mHotelName = "";
	
	/**
	 * Created in the constructor, so it exists before onCreate and before the first onResume posts
	 * to it.
	 */
	private SearchHandler mSearchHandler;
	/**
	 * Delay in milliseconds between onResume and the label attempt.
	 */
	private final int mDelayTime = 800;
	
	/**
	 * Message code that SearchHandler handles; it must match the case in handleMessage.
	 */
	private final int mShowHotelLabelReqCode = 1000;
	
	/**
	 * Set only by a successful 8214 result; until then every onResume schedules another attempt.
	 */
	private boolean hasShowLabel = false;
	
	public AddressMapActivity() {
		mSearchHandler = new SearchHandler(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHotelData();
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext   
		initMap();
		initReceiver();
	}
	
	
	/**
	 * Any missing extra leaves its field null, which isValidateAddress treats as empty and sends
	 * the handler to the location branch.
	 */
	private void initHotelData(){
		Intent intent = getIntent();
		mCityStr = intent.getStringExtra("hotel_city");
		mHotelStreet = intent.getStringExtra("hotel_street");
		mAreaStr = intent.getStringExtra("hotel_area");
		mHotelName = intent.getStringExtra("hotel_name");
		
		mMapData = new ShowMapData();
		mMapData.setHotelAddrCity(mCityStr);
		mMapData.setHotelAddrCounty(mAreaStr);
		mMapData.setHotelAddrStreet(mHotelStreet);
		mMapData.setHotelName(mHotelName);
		mMapData.setMapLevel(17);
	}
	
	
	private void initMap(){
		SDKInitializer.initialize(getApplicationContext());
		// The layout holds the MapView, so it is inflated only after the SDK is initialized.
		setContentView(R.layout.activity_show_map_layout);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		mBackImg = (ImageView)findViewById(R.id.map_title_back_img);
		mBackImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTitleTv = (TextView)findViewById(R.id.map_title_text);
		mTitleTv.setText(R.string.receiving_address_title);
		
		// May be null; every later use of this field checks for null first.
		mMapActionInterface = MapManager.getMapActionInstance(MapManager.MapType.BAI_DU, mMapView,this);
		if(mMapActionInterface !=null){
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
		//在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
		
		// Example: if the first attempt never returns a successful 8214 result, leaving and
		// returning to the screen posts code 1000 again, run 800 ms later.
		if(!hasShowLabel && null != mSearchHandler){
			mSearchHandler.sendEmptyMessageDelayed(mShowHotelLabelReqCode, mDelayTime);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		//在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
		mMapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if(null!= mMapActionInterface){
			mMapActionInterface.destoryMap();
		}
		 if(null!=mMapView){
			 mMapView.onDestroy();
		 }
		 super.onDestroy();
		 // Unregisters the receiver registered in onCreate by initReceiver.
		 unregisterReceiver(mReceiver);
	}

	/**
	 * Dispatches on view id; ids other than the two below are ignored.
	 */
	public void click(View v){
		switch (v.getId()) {
		case R.id.location:
			if(mMapActionInterface!=null){
				mMapActionInterface.getResultDataOfCurrentLocation(this);
			}
			break;
		case R.id.showAddress:
			if(mMapActionInterface!=null){
				// Searches nearby using a fixed keyword.
				mMapActionInterface.searchNearBy("美食");
			}
			break;

		default:
			break;
		}
	}
	
	private void initReceiver(){
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
	}
	
	
	@Override
	public void updateMapResult(MapResultData result) {
		if(null == result){
			return;
		}
		LogUtils.i("SHEN", TAG +" 收到上报的结果数据："+result.toString());
		
		// Results are routed by their what code; codes other than 8213 and 8214 are only logged
		// above.
		if(8213 == result.getWhat()){
			//获取定位信息代码
			if(result.isSuccess()){
				// Only the success branch casts the result to a String, and an empty string is
				// skipped.
				String currentAddressData = (String)result.getResult();
				if(!TextUtils.isEmpty(currentAddressData)){
					LogUtils.i("SHEN", TAG + " 获得用户当前位置："+currentAddressData);
				}
			}else {
				//出错了
				LogUtils.i("SHEN",TAG +" 出错误了");
			}
		}else if(8214 == result.getWhat()){
			if(result.isSuccess()){
				//根据地址信息显示地图上的图标
				hasShowLabel = true;
				LogUtils.i("SHEN",TAG + " 根据地理位置显示了地图上的图标");
			}
		}
	}
	
	private boolean isValidateAddress(){
		// The hotel name is not required; a null or empty city, area or street counts as
		// incomplete.
		return (!TextUtils.isEmpty(mCityStr) && !TextUtils.isEmpty(mAreaStr) && !TextUtils.isEmpty(mHotelStreet) );
	}
	
	
	/**
	 * Static and holding only a weak reference, so a pending delayed message does not keep the
	 * activity from being collected.
	 */
	private static class SearchHandler extends Handler{
		
		WeakReference<AddressMapActivity> mActivityReference;
		SearchHandler(AddressMapActivity activity){
			mActivityReference = new WeakReference<AddressMapActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// If the activity has already been collected, the message is dropped without action.
			final AddressMapActivity activity = (AddressMapActivity)mActivityReference.get();
			if(null != activity){
				switch (msg.what) {
				case 1000:
					if(null != activity.mMapActionInterface ){
						if(activity.isValidateAddress()){
							//当前收货地址不为空，开始根据地址来显示
							LogUtils.i("SHEN","收货地址不空，开始根据地址显示标签");
							// The activity is passed as the listener, so the outcome returns
							// through updateMapResult.
							activity.mMapActionInterface.showMapLabelByAddressStr(activity.mMapData,activity);
						}else{
							//当前地址为空，要显示用户当前的位置
							LogUtils.i("SHEN","收货地址有空，开始定位当前位置");
							activity.mMapActionInterface.showMapLabelByLocation();
						}
					}else{
						LogUtils.i("SHEN",activity.TAG +" Map操作对象为空");
					}
					break;

				default:
					break;
				}
			}
		};
	}
	
	public class SDKReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			LogUtils.d(TAG,"action: " + s);
			// Compares against the same two actions registered in initReceiver; any other action
			// is only logged.
			if(s.equals("permission check error")) {
				Toast.makeText(AddressMapActivity.this, "key 验证出错! ", Toast.LENGTH_SHORT).show();
				LogUtils.d("SHEN",TAG +"key 验证出错! ");
			} else if (s.equals("network error")) {
				LogUtils.d("SHEN",TAG +"网络出错");
				Toast.makeText(AddressMapActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
