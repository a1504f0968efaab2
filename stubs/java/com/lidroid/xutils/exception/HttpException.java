/*
 * Small working replacement for xUtils 2 (HTTP part),
 * which no registry serves in the package and form the app uses. Written from the app's calls: real HTTP
 * with HttpURLConnection on a worker thread, callbacks on the main looper.
 * Here: the error handed to onFailure.
 */
package com.lidroid.xutils.exception;

/**
 * No status code is kept in this stub, unlike xUtils 2's HttpException, which carries one through
 * getExceptionCode().
 */
public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
