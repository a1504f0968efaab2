/*
 * Stand-in for the AMap search SDK (POI input tips, a network service), which no registry serves in the
 * package and form the app uses. Plain stand-in written from the app's calls: tips come from a small built-in
 * list of places around Shijiazhuang; nothing is fetched.
 * Here: the error a search call throws.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
	public AMapException(String errorMessage) {
		super(errorMessage);
	}
}
