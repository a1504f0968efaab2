/*
 * Stand-in for the AMap location SDK (a location device), which no registry serves in the package and form
 * the app uses. Plain stand-in written from the app's calls: the error state of a fix (code 0 = a good fix).
 */
package com.amap.api.location.core;

/**
 * The error message and code are only stored here.
 */
public class AMapLocException extends Exception {
	private final int errorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
