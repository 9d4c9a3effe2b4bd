/*
 * Wraps one Baidu GeoCoder. Callers start a city-plus-address lookup, and the coder's asynchronous
 * callbacks are turned into plain values for a single listener. Call destory when done; any search
 * started after that is ignored.
 */
package com.icbc.ui.map;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 百度地址解析：城市 + 地址 -> 经纬度
 */
public class BaiduGeoCode implements OnGetGeoCoderResultListener {

	/**
	 * Every outcome is delivered here, failures included, so implementers must check isSuccess
	 * before using the values.
	 */
	public interface GeoCodeResultListener {
		public void updateGeoCodeResult(double lat, double log, boolean isSuccess);

		public void updateReverseGeoCodeResult(String address, boolean isSuccess);

		public void updateReverseGeoCodeResult(ReverseGeoCodeResult result, boolean isSuccess);
	}

	private GeoCoder mSearch;
	private final GeoCodeResultListener mListener;

	public BaiduGeoCode(GeoCodeResultListener listener) {
		mListener = listener;
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	public void startSearchGeoCode(String city, String address) {
		if (mSearch != null) {
			mSearch.geocode(new GeoCodeOption().city(city).address(address));
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On any failure, including a null result, the listener is still called, with -1 for both
		// coordinates and false. For example, an unknown address yields (-1, -1, false).
		boolean ok = result != null && result.error == SearchResult.ERRORNO.NO_ERROR;
		mListener.updateGeoCodeResult(ok ? result.getLocation().latitude : -1, ok ? result.getLocation().longitude : -1, ok);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		boolean ok = result != null && result.error == SearchResult.ERRORNO.NO_ERROR;
		// Reverse results are delivered twice: first the raw result, which may be null, then just
		// its address, which is null when ok is false.
		mListener.updateReverseGeoCodeResult(result, ok);
		mListener.updateReverseGeoCodeResult(ok ? result.getAddress() : null, ok);
	}

	public void destory() {
		if (mSearch != null) {
			mSearch.destroy();
			// Clearing the field makes startSearchGeoCode a no-op and makes a second destory call
			// harmless.
			mSearch = null;
		}
	}
}
