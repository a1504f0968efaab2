/*
 * Stand-in for the AMap search SDK (POI input tips, a network service), which no registry serves in the
 * package and form the app uses. Plain stand-in written from the app's calls: tips come from a small built-in
 * list of places around Shijiazhuang; nothing is fetched.
 * Here: a position in degrees.
 */
package com.amap.api.services.core;

public class LatLonPoint {
	private double latitude;
	private double longitude;

	public LatLonPoint(double latitude, double longitude) {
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
