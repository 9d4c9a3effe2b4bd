// Stand-in for the Baidu map view (com.baidu.mapapi.map.MapView): a plain view with the map's
// life-cycle calls; it draws no tiles (no map engine or network here), only a plain background.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
	}

	private final BaiduMap mMap = new BaiduMap(this);

	public BaiduMap getMap() {
		return mMap;
	}

	/** Nothing to resume: the stand-in has no engine. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		removeAllViews();
	}
}
