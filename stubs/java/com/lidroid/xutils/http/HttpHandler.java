/*
 * Small working replacement for xUtils 2 (HTTP part),
 * which no registry serves in the package and form the app uses. Written from the app's calls: real HTTP
 * with HttpURLConnection on a worker thread, callbacks on the main looper.
 * Here: the handle of a running request; cancel() drops the connection and no callback follows.
 */
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	/** Used by HttpUtils: the connection the request runs on. */
	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
		if (cancelled) {
			connection.disconnect();
		}
	}
}
