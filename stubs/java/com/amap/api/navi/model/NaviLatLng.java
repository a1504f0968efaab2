/*
 * Stand-in for the AMap navigation SDK, which no registry serves in the package and form the app uses.
 * Plain stand-in written from the app's calls (MapActivity, the TTSController listener) and for a simple
 * navigation screen: a drive route is the straight line from the start through the way points to the end;
 * calculating it and navigating along it answer the listeners on the main looper.
 * Here: a position in degrees.
 */
package com.amap.api.navi.model;

public class NaviLatLng {
	private final double latitude;
	private final double longitude;

	public NaviLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
