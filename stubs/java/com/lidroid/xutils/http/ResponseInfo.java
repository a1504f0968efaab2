/*
 * Small working replacement for xUtils 2 (HTTP part),
 * which no registry serves in the package and form the app uses. Written from the app's calls: real HTTP
 * with HttpURLConnection on a worker thread, callbacks on the main looper.
 * Here: a successful answer: the body text, or the downloaded file.
 */
package com.lidroid.xutils.http;

/**
 * Only the result is held in this stub; xUtils 2's ResponseInfo also gives the status code and
 * headers.
 */
public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
