/*
 * Stand-in for the AMap 2D/3D map SDK (a map renderer), which no registry serves in the package and form the
 * app uses. Plain stand-in written from the app's calls: the map draws nothing, but keeps its markers
 * and camera and calls the listeners the app sets.
 * Here: a circle on the map (not drawn).
 */
package com.amap.api.maps.model;

/**
 * Does nothing, while the real circle moves to the new centre.
 */
public class Circle {

	public void setCenter(LatLng center) {
	}
}
