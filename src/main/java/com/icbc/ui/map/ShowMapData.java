/*
 * Carries the address parts and zoom level for a map to display. GetAddressByMap fills the four
 * text fields from intent extras and hands the object to the map action.
 */
package com.icbc.ui.map;

/**
 * 地图上要显示的地址（城市、区县、街道、名称）和缩放级别
 */
public class ShowMapData {
	private String hotelAddrCity;
	private String hotelAddrCounty;
	private String hotelAddrStreet;
	private String hotelName;
	/**
	 * Defaults to zoom 16 when never set. The setter accepts only whole levels, while the getter
	 * returns a float.
	 */
	private float mapLevel = 16;

	public String getHotelAddrCity() {
		return hotelAddrCity;
	}

	public void setHotelAddrCity(String hotelAddrCity) {
		this.hotelAddrCity = hotelAddrCity;
	}

	public String getHotelAddrCounty() {
		return hotelAddrCounty;
	}

	public void setHotelAddrCounty(String hotelAddrCounty) {
		this.hotelAddrCounty = hotelAddrCounty;
	}

	public String getHotelAddrStreet() {
		return hotelAddrStreet;
	}

	public void setHotelAddrStreet(String hotelAddrStreet) {
		this.hotelAddrStreet = hotelAddrStreet;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public float getMapLevel() {
		return mapLevel;
	}

	public void setMapLevel(int mapLevel) {
		this.mapLevel = mapLevel;
	}
}
