/*
 * Small working replacement for xUtils 2 (HTTP part),
 * which no registry serves in the package and form the app uses. Written from the app's calls: real HTTP
 * with HttpURLConnection on a worker thread, callbacks on the main looper.
 * Here: the request methods.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * Only POST is listed in this stub; xUtils 2's HttpMethod also has GET, PUT, DELETE and
		 * others.
		 */
		POST
	}
}
