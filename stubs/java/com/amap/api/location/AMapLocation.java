/*
 * Stand-in for the AMap location SDK (a location device), which no registry serves in the package and form
 * the app uses. Plain stand-in written from the app's calls: a fix is an android.location.Location with the
 * city it lies in and an error state.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private String city = "";
	private String cityCode = "";
	/**
	 * Always code 0 here; real AMap fixes report location failures through this.
	 */
	private AMapLocException exception = new AMapLocException(0, "success");

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
