// Stand-in for the Baidu search SDK's geocoder (com.baidu.mapapi.search.geocode.GeoCoder): looks
// places up in the stand-in's gazetteer (search.core.Gazetteer) and answers on the main thread.
// Geocode: the longest place name that starts with the city's name and whose districts all
// appear in the address. Reverse: the nearest place.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Gazetteer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Map;

/**
 * Unlike the SDK's GeoCoder, which asks Baidu's online geocoding service, this one only matches
 * against the local gazetteer file, read again on every call, so results depend on that file
 * alone.
 */
public class GeoCoder {
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		String city = option.city == null ? "" : option.city.replaceAll("[市省]$", "");
		String address = option.address == null ? "" : option.address;
		String best = null;
		for (Map.Entry<String, LatLng> e : Gazetteer.places().entrySet()) {
			String name = e.getKey();
			if (city.isEmpty() || !name.startsWith(city)) {
				continue;
			}
			String rest = name.substring(city.length()).replaceFirst("^[市省]", "");
			if ((rest.isEmpty() || address.contains(rest)) && (best == null || name.length() > best.length())) {
				best = name;
				result.location = e.getValue();
				result.error = SearchResult.ERRORNO.NO_ERROR;
			}
		}
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.location = option.location;
		double nearest = Double.MAX_VALUE;
		for (Map.Entry<String, LatLng> e : Gazetteer.places().entrySet()) {
			double d = Gazetteer.distance(e.getValue(), option.location);
			if (d < nearest) {
				nearest = d;
				result.address = e.getKey();
				result.error = SearchResult.ERRORNO.NO_ERROR;
			}
		}
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
	}
}
