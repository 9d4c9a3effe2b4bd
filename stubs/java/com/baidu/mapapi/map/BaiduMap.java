// Stand-in for the Baidu map controller (com.baidu.mapapi.map.BaiduMap): keeps the map's centre
// and zoom, and shows each text overlay as a label on the stand-in MapView.
package com.baidu.mapapi.map;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	private final MapView mView;
	private LatLng mCenter;
	private float mZoom;

	BaiduMap(MapView view) {
		mView = view;
	}

	/**
	 * Ignores position: the label always sits centred, whereas Baidu draws the text at its
	 * coordinate.
	 */
	public void addOverlay(OverlayOptions options) {
		TextView label = new TextView(mView.getContext());
		label.setText(options.text);
		label.setTextColor(Color.BLACK);
		label.setBackgroundColor(Color.WHITE);
		mView.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void clear() {
		mView.removeAllViews();
	}

	public void setMapStatus(MapStatusUpdate update) {
		mCenter = update.center;
		mZoom = update.zoom;
	}

	public LatLng getCenter() {
		return mCenter;
	}

	public float getZoom() {
		return mZoom;
	}
}
