/*
 * Small working replacement for xUtils 2 (HTTP part, with HttpUtils renamed HttpUtils_2 as the app uses it),
 * which no registry serves in the package and form the app uses. Written from the app's calls: real HTTP
 * with HttpURLConnection on a worker thread, callbacks on the main looper.
 * Here: the error handed to onFailure (the HTTP status code, or 0 when no answer came).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
