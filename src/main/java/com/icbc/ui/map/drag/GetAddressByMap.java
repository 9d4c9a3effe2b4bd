/*
 * Lets the user confirm or edit a delivery address against a Baidu map. The incoming address parts
 * prefill the edit box and are sent to the map action to be labelled. The location button asks for
 * the current position's address, which arrives in updateMapResult and overwrites the box. Confirm
 * returns the box text as the "result" extra.
 */
package com.icbc.ui.map.drag;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.icbc.emallmobile.R;
import com.icbc.ui.base.BaseActivity;
import com.icbc.ui.map.MapActionInterface;
import com.icbc.ui.map.MapManager;
import com.icbc.ui.map.MapResultData;
import com.icbc.ui.map.ShowMapData;
import com.icbc.ui.map.UpdateMapResultListener;

/**
 * 在地图上选地址：显示传入的收货地址，可定位到当前位置，确认后以 result 返回选中的地址
 */
public class GetAddressByMap extends BaseActivity implements UpdateMapResultListener {

	private MapView mMapView;
	private EditText mAddressEdit;
	private MapActionInterface mMapAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK must be initialized before setContentView inflates the layout that
		// contains the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map_address);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mAddressEdit = (EditText) findViewById(R.id.map_address_edit);

		Intent intent = getIntent();
		ShowMapData data = new ShowMapData();
		data.setHotelAddrCity(intent.getStringExtra("hotel_city"));
		data.setHotelAddrCounty(intent.getStringExtra("hotel_area"));
		data.setHotelAddrStreet(intent.getStringExtra("hotel_street"));
		data.setHotelName(intent.getStringExtra("hotel_name"));
		// Missing parts become empty strings, so a city and street with no county are joined
		// directly. The name extra is not shown in the box.
		mAddressEdit.setText(text(data.getHotelAddrCity()) + text(data.getHotelAddrCounty()) + text(data.getHotelAddrStreet()));

		mMapAction = MapManager.getMapActionInstance(MapManager.MapType.BAI_DU, mMapView, this);
		mMapAction.startInitMap();
		// Results of this labelling, and of later location requests, come back to this activity
		// through updateMapResult.
		mMapAction.showMapLabelByAddressStr(data, this);

		findViewById(R.id.map_title_back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMapAction.getResultDataOfCurrentLocation(GetAddressByMap.this);
			}
		});
		findViewById(R.id.map_address_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so whitespace-only input counts as empty and is rejected
				// with a toast.
				String address = mAddressEdit.getText().toString().trim();
				if (TextUtils.isEmpty(address)) {
					Toast.makeText(GetAddressByMap.this, R.string.map_address_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra("result", address));
				finish();
			}
		});
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void updateMapResult(MapResultData data) {
		// Only a successful, non-empty 8213 result replaces the text, and the cast assumes that
		// result is a String. Other what values, such as 8214, leave the box alone.
		if (data.getWhat() == 8213 && data.isSuccess() && !TextUtils.isEmpty((String) data.getResult())) {
			mAddressEdit.setText((String) data.getResult());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must be told about resume, pause and destroy, so these lifecycle calls are
		// forwarded to it.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map action is torn down before the view it uses is destroyed, and both before the
		// framework's onDestroy.
		mMapAction.destoryMap();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
