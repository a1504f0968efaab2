/*
 * Stand-in for the AMap 2D/3D map SDK (a map renderer), which no registry serves in the package and form the
 * app uses. Plain stand-in written from the app's calls: the map draws nothing, but keeps its markers
 * and camera and calls the listeners the app sets.
 * Here: a marker icon. Only its size is kept (for telling which marker a tap hits); nothing is drawn.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
	private final int width;
	private final int height;

	BitmapDescriptor(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
