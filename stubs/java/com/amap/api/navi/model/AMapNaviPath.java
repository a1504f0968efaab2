/*
 * Stand-in for the AMap navigation SDK, which no registry serves in the package and form the app uses.
 * Plain stand-in written from the app's calls (MapActivity, the TTSController listener) and for a simple
 * navigation screen: a drive route is the straight line from the start through the way points to the end;
 * calculating it and navigating along it answer the listeners on the main looper.
 * Here: the calculated route.
 */
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
	private final List<NaviLatLng> points;
	private final int allLength;
	private final int allTime;

	public AMapNaviPath(List<NaviLatLng> points, int allLength, int allTime) {
		this.points = new ArrayList<NaviLatLng>(points);
		this.allLength = allLength;
		this.allTime = allTime;
	}

	/** Length in metres. */
	public int getAllLength() {
		return allLength;
	}

	/** Estimated time in seconds. */
	public int getAllTime() {
		return allTime;
	}

	public NaviLatLng getEndPoint() {
		return points.get(points.size() - 1);
	}
}
