// Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption). The
// stand-in device reports the set position as it is, so only the scan span matters.
package com.baidu.location;

public class LocationClientOption {
	/** Milliseconds between fixes; below 1000 a single fix per start or request. */
	int scanSpan;

	public void setOpenGps(boolean open) {
	}

	public void setAddrType(String type) {
	}

	/**
	 * Ignored; Baidu converts fixes to this coordinate type.
	 */
	public void setCoorType(String type) {
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}
}
