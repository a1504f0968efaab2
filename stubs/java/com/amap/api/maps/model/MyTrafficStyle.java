/*
 * Stand-in for the AMap 2D/3D map SDK (a map renderer), which no registry serves in the package and form the
 * app uses. Plain stand-in written from the app's calls: the map draws nothing, but keeps its markers, circles
 * and camera and calls the listeners the app sets.
 * Here: the colours of the traffic layer (kept, not drawn).
 */
package com.amap.api.maps.model;

public class MyTrafficStyle {
	private int seriousCongestedColor;
	private int congestedColor;
	private int slowColor;
	private int smoothColor;

	public void setSeriousCongestedColor(int color) {
		this.seriousCongestedColor = color;
	}

	public void setCongestedColor(int color) {
		this.congestedColor = color;
	}

	public void setSlowColor(int color) {
		this.slowColor = color;
	}

	public void setSmoothColor(int color) {
		this.smoothColor = color;
	}
}
