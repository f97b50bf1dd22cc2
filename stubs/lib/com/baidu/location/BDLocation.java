/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * Written from this app's caller (CreateLiveActivity): one position as LocationClient reports it,
 * taken from Android's LocationManager (latitude and longitude as that gives them, WGS84), with the
 * address Android's Geocoder gives for it, or null when it gives none.
 */
package com.baidu.location;

public class BDLocation {

	/** Location types of this stand-in: which kind of Android provider gave the position. */
	static final int TYPE_GPS = 1;
	static final int TYPE_NETWORK = 2;
	static final int TYPE_OTHER = 3;

	private final double latitude;
	private final double longitude;
	private final String addrStr;
	private final int locType;

	BDLocation(double latitude, double longitude, String addrStr, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The address of the position, or null. */
	public String getAddrStr() {
		return addrStr;
	}

	/** TYPE_GPS, TYPE_NETWORK or TYPE_OTHER. */
	public int getLocType() {
		// These type codes are the stub's own; the SDK reports other values.
		return locType;
	}
}
