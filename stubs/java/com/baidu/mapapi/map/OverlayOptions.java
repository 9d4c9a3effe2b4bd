// Stand-in for the Baidu map overlay options (com.baidu.mapapi.map.OverlayOptions).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public abstract class OverlayOptions {
	String text;
	LatLng position;
}
