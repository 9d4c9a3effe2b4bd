// Part of the Baidu search stand-in: the place names it knows, read from the file named by the
// system property "baidu.places.file" (default stubs/data/places.properties), lines
// "place=latitude,longitude" where a place is a city name followed by its district names.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class Gazetteer {

	public static Map<String, LatLng> places() {
		Map<String, LatLng> places = new LinkedHashMap<String, LatLng>();
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("baidu.places.file",
				"stubs/data/places.properties")), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (Exception e) {
			return places;
		}
		for (String name : p.stringPropertyNames()) {
			String[] ll = p.getProperty(name).split(",");
			places.put(name, new LatLng(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())));
		}
		return places;
	}

	/** Squared distance in degrees, enough to order nearby places. */
	public static double distance(LatLng a, LatLng b) {
		double dLat = a.latitude - b.latitude;
		double dLng = a.longitude - b.longitude;
		return dLat * dLat + dLng * dLng;
	}
}
