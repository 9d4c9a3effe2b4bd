/*
 * Creates the map action for a map type. Only BAI_DU builds one, so GAO_DE returns null and
 * callers must check for null before use.
 */
package com.icbc.ui.map;

import android.content.Context;
import android.view.View;

/**
 * 地图相关的Manager类
 */
public class MapManager {
	
	public enum MapType{
		BAI_DU,
		GAO_DE
	}

	public static void initMap(View mapView){
		
	}
	
	/**
	 * 根据地图类型创建对应的地图操作对象，未支持的类型返回 null
	 */
	public static MapActionInterface getMapActionInstance(MapType type,View mapView,Context context){
		
		MapActionInterface mapAction = null;
		switch (type) {
		case BAI_DU:
			mapAction = new BaiduMapAction(mapView, context);
			break;

		default:
			break;
		}
		return mapAction;
	}
}
