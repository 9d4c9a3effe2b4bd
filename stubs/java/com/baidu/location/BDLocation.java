// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation).
package com.baidu.location;

public class BDLocation {
	/** Location type of a satellite fix. */
	public static final int TypeGpsLocation = 61;
	/** Location type of a fix from the network. */
	public static final int TypeNetWorkLocation = 161;
	/** Location type when no fix could be made. */
	public static final int TypeServerError = 167;

	private final int mLocType;
	private final double mLatitude;
	private final double mLongitude;

	BDLocation(int locType, double latitude, double longitude) {
		mLocType = locType;
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
