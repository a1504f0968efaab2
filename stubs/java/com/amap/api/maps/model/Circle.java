/*
 * Stand-in for the AMap 2D/3D map SDK (a map renderer), which no registry serves in the package and form the
 * app uses. Plain stand-in written from the app's calls: the map draws nothing, but keeps its markers, circles
 * and camera and calls the listeners the app sets.
 * Here: a circle on the map (kept, not drawn).
 */
package com.amap.api.maps.model;

public class Circle {
	private LatLng center;
	private final double radius;

	public Circle(CircleOptions options) {
		this.center = options.center;
		this.radius = options.radius;
	}

	public void setCenter(LatLng center) {
		this.center = center;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}
}
