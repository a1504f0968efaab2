/*
 * Stand-in for the AMap 2D/3D map SDK (a map renderer), which no registry serves in the package and form the
 * app uses. Plain stand-in written from the app's calls: the map draws nothing, but keeps its markers
 * and camera and calls the listeners the app sets.
 * Here: the colours of the traffic layer (not drawn).
 */
package com.amap.api.maps.model;

/**
 * The colours are ignored, while the real style recolours the traffic layer.
 */
public class MyTrafficStyle {

	public void setSeriousCongestedColor(int color) {
	}

	public void setCongestedColor(int color) {
	}

	public void setSlowColor(int color) {
	}

	public void setSmoothColor(int color) {
	}
}
