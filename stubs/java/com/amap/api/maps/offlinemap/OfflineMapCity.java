/*
 * Stand-in for the AMap map SDK's offline maps, which no registry serves in the package and form the app uses.
 * Plain stand-in written from the app's calls: a small built-in province/city list whose downloads are
 * simulated (progress, unzip, done) and reported to the listener on the main looper; nothing is fetched.
 * Here: one city's offline map (a snapshot of its state when it was asked for).
 */
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
	private String city;
	private long size;
	private int completeCode;
	private int state = OfflineMapStatus.STOP;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/** Size in bytes. */
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/** Progress in percent of the current step (download or unzip). */
	public int getcompleteCode() {
		return completeCode;
	}

	public void setCompleteCode(int completeCode) {
		this.completeCode = completeCode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * The URL is dropped in this stub, unlike the SDK's offline city, which keeps it for getUrl.
	 */
	public void setUrl(String url) {
	}
}
