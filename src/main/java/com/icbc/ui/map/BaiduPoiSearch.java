/*
 * Runs nearby keyword searches around a coordinate through one PoiSearch instance, and hands each
 * result with a success flag to the listener given at construction. The MapView argument is not
 * stored.
 */
package com.icbc.ui.map;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

/**
 * 百度周边搜索：某点附近含关键字的地点
 */
public class BaiduPoiSearch implements OnGetPoiSearchResultListener {

	public interface SearchNearByResultListener {
		public void updateSearchNearByResult(PoiResult result, boolean isSuccess);
	}

	private final PoiSearch mPoiSearch;
	private final SearchNearByResultListener mListener;

	public BaiduPoiSearch(SearchNearByResultListener listener, MapView mapView) {
		mListener = listener;
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	public void startSearchNearBy(double lat, double log, String keyword) {
		// Searches for places matching keyword within radius 2000 of the point (lat, log).
		mPoiSearch.searchNearby(new PoiNearbySearchOption().location(new LatLng(lat, log)).keyword(keyword).radius(2000));
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// The result is passed on even when the search failed or the result is null, so listeners
		// must check the flag before reading it.
		mListener.updateSearchNearByResult(result, result != null && result.error == SearchResult.ERRORNO.NO_ERROR);
	}
}
