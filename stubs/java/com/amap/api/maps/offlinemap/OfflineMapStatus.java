/*
 * Stand-in for the AMap map SDK's offline maps, which no registry serves in the package and form the app uses.
 * Plain stand-in written from the app's calls: a small built-in province/city list whose downloads are
 * simulated (progress, unzip, done) and reported to the listener on the main looper; nothing is fetched.
 * Here: the states of a city's offline map (compile-time constants: the app switches on them).
 */
package com.amap.api.maps.offlinemap;

public final class OfflineMapStatus {
	public static final int ERROR = -1;
	public static final int LOADING = 0;
	public static final int UNZIP = 1;
	public static final int WAITING = 2;
	public static final int PAUSE = 3;
	public static final int SUCCESS = 4;
	/** Not downloading: never started, stopped or removed. */
	public static final int STOP = 5;
	public static final int EXCEPTION_NETWORK_LOADING = 101;
	public static final int EXCEPTION_AMAP = 102;
	public static final int EXCEPTION_SDCARD = 103;
}
