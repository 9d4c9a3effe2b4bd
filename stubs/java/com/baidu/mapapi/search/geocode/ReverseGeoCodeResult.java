// Stand-in for the Baidu search SDK's reverse-geocode result (com.baidu.mapapi.search.geocode.
// ReverseGeoCodeResult). The app only names the type; no member is read.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
}
