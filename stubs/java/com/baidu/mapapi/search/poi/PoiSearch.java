// Stand-in for the Baidu search SDK's POI search (com.baidu.mapapi.search.poi.PoiSearch): the
// gazetteer's places (search.core.Gazetteer) within the radius whose names hold the keyword,
// answered on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Gazetteer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Map;

/**
 * Unlike the SDK's PoiSearch, which queries Baidu's online place service, this one keeps gazetteer
 * names containing the keyword within the radius, taken as 111000 metres per degree.
 */
public class PoiSearch {
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		final PoiResult result = new PoiResult();
		double degrees = option.radius / 111000.0;
		for (Map.Entry<String, LatLng> e : Gazetteer.places().entrySet()) {
			if (e.getKey().contains(option.keyword) && Gazetteer.distance(e.getValue(), option.location) <= degrees * degrees) {
				PoiInfo info = new PoiInfo();
				info.name = e.getKey();
				info.location = e.getValue();
				result.pois.add(info);
			}
		}
		result.error = result.pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
	}
}
