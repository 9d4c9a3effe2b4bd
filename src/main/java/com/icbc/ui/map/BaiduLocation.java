/*
 * Obtains one position fix and turns it into an address. startLocation triggers the location
 * client; onReceiveLocation stops the client and starts a reverse geocode on the fix;
 * onGetReverseGeoCodeResult reports the coordinates and address to the listener. Every path ends
 * in exactly one listener call, with (0, 0, null, false) on failure.
 */
package com.icbc.ui.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 百度定位：取一次当前位置，再反解析出地址
 */
public class BaiduLocation implements BDLocationListener, OnGetGeoCoderResultListener {

	public interface LocationResultListener {
		public void updateLocationResult(double lat, double log, String address, boolean isSuccess);
	}

	private final LocationClient mLocationClient;
	private final GeoCoder mGeoCoder;
	private final LocationResultListener mListener;

	public BaiduLocation(Context context, LocationResultListener listener) {
		mListener = listener;
		mLocationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Requests bd09ll coordinates, which are passed straight into the reverse geocoder below.
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(this);
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
	}

	public void startLocation() {
		// A client that is already running is asked for a fresh fix instead of being started
		// again.
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopping the client on the first callback makes each startLocation call yield a single
		// fix.
		mLocationClient.stop();
		// Only GPS and network fixes are accepted. Any other location type, or no location at all,
		// is reported as a failure without geocoding.
		if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
				&& location.getLocType() != BDLocation.TypeNetWorkLocation)) {
			mListener.updateLocationResult(0, 0, null, false);
			return;
		}
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(), location.getLongitude())));
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getLocation() == null) {
			mListener.updateLocationResult(0, 0, null, false);
			return;
		}
		LatLng ll = result.getLocation();
		// The reported coordinates are the ones the geocoder echoes back, not the raw fix. The
		// success flag is always true here, because every error returned above.
		mListener.updateLocationResult(ll.latitude, ll.longitude, result.getAddress(), result.error == SearchResult.ERRORNO.NO_ERROR);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	public void destory() {
		mLocationClient.stop();
		mGeoCoder.destroy();
	}
}
