// Stand-in for the Baidu search SDK's POI result (com.baidu.mapapi.search.poi.PoiResult). The app
// only names the type; no member is read.
package com.baidu.mapapi.search.poi;

public class PoiResult {
}
