/*
 * Draws a single text label at a coordinate on a MapView's map, then centres and zooms the map
 * there. destory detaches the view, so later calls do nothing.
 */
package com.icbc.ui.map;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 在地图上某个经纬度处显示文字图标，并把地图移到那里
 */
public class BaiduShowLabel {

	private static final float LOCATION_LEVEL = 16;
	private MapView mMapView;

	public BaiduShowLabel(MapView mapView, Context context) {
		mMapView = mapView;
	}

	public void showMapLabelByLatAndLog(double lat, double log, String title, float level) {
		if (mMapView == null) {
			return;
		}
		BaiduMap map = mMapView.getMap();
		LatLng point = new LatLng(lat, log);
		// Clearing first removes every overlay, including earlier labels, so only the newest label
		// stays visible.
		map.clear();
		map.addOverlay(new TextOptions().text(title).position(point));
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, level));
	}

	public void showMapLabelByLocation(double lat, double log, String address) {
		// Uses the fixed zoom level 16.
		showMapLabelByLatAndLog(lat, log, address, LOCATION_LEVEL);
	}

	public void destory() {
		mMapView = null;
	}
}
