/*
 * Stand-in for the AMap map SDK's offline-map part, which no registry serves in the package and form the app
 * uses. Plain stand-in written from the app's calls: the error an offline-map download call throws.
 */
package com.amap.api.maps;

public class AMapException extends Exception {
	public AMapException(String errorMessage) {
		super(errorMessage);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
