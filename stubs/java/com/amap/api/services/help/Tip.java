/*
 * Stand-in for the AMap search SDK (POI input tips, a network service), which no registry serves in the
 * package and form the app uses. Plain stand-in written from the app's calls: tips come from a small built-in
 * list of places around Shijiazhuang; nothing is fetched.
 * Here: one tip, a place with its district and position (the app turns tips into JSON with fastjson, so the
 * getters are its keys: name, district, point.latitude, point.longitude).
 */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
	private final String name;
	private final String district;
	private final LatLonPoint point;

	public Tip(String name, String district, LatLonPoint point) {
		this.name = name;
		this.district = district;
		this.point = point;
	}

	public String getName() {
		return name;
	}

	public String getDistrict() {
		return district;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
