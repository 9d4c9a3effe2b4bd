// Stand-in for the Baidu search SDK's POI entry (com.baidu.mapapi.search.core.PoiInfo, here beside PoiResult).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public LatLng location;
}
