/*
 * Stand-in for the AMap map SDK's offline maps, which no registry serves in the package and form the app uses.
 * Plain stand-in written from the app's calls: a small built-in province/city list whose downloads are
 * simulated (progress, unzip, done) and reported to the listener on the main looper; nothing is fetched.
 * Here: a province with its cities (a snapshot; size, progress and state are summed up from its cities).
 */
package com.amap.api.maps.offlinemap;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapProvince {
	private String provinceName;
	private List<OfflineMapCity> cityList = new ArrayList<OfflineMapCity>();
	private long size;
	private int completeCode;
	private int state = OfflineMapStatus.STOP;
	private String url = "";

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public List<OfflineMapCity> getCityList() {
		return cityList;
	}

	void setCityList(List<OfflineMapCity> cityList) {
		this.cityList = cityList;
	}

	public long getSize() {
		return size;
	}

	void setSize(long size) {
		this.size = size;
	}

	public int getcompleteCode() {
		return completeCode;
	}

	void setCompleteCode(int completeCode) {
		this.completeCode = completeCode;
	}

	public int getState() {
		return state;
	}

	void setState(int state) {
		this.state = state;
	}

	public String getUrl() {
		return url;
	}
}
