/*
 * Small working replacement for xUtils 2 (HTTP part),
 * which no registry serves in the package and form the app uses. Written from the app's calls: real HTTP
 * with HttpURLConnection on a worker thread, callbacks on the main looper.
 * Here: send() runs a request and hands the body text to onSuccess (a status of 300 or more goes to
 * onFailure); download() saves the body to a file with progress (and, with autoResume, asks only for the
 * part of the file that is missing).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPInputStream;

public class HttpUtils {
	private static final int TIMEOUT_MS = 15000;
	/**
	 * This pool has no bound, so every request gets a thread at once, where xUtils 2 queues its
	 * tasks on a small fixed pool.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final HttpHandler<String> handler = new HttpHandler<String>();
		postStart(handler, callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String fullUrl = params == null ? url : params.appendTo(url);
					conn = open(fullUrl, handler);
					conn.setRequestMethod(method.name());
					if (method == HttpRequest.HttpMethod.POST) {
						conn.setDoOutput(true);
						conn.setFixedLengthStreamingMode(0);
						conn.getOutputStream().close();
					}
					int code = conn.getResponseCode();
					if (code >= 300) {
						postFailure(handler, callBack, new HttpException(conn.getResponseMessage()),
								code + " " + conn.getResponseMessage());
						return;
					}
					long total = conn.getContentLength();
					InputStream in = body(conn);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(in, out, 0, total, handler, callBack);
					in.close();
					String text = new String(out.toByteArray(), charset(conn.getContentType()));
					postSuccess(handler, callBack, new ResponseInfo<String>(text));
				} catch (Exception e) {
					// Each request is tried once, and any exception goes straight to onFailure,
					// with none of the retries that xUtils 2 makes by default.
					postFailure(handler, callBack, new HttpException(e), String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return handler;
	}

	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		postStart(handler, callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					File file = new File(target);
					File dir = file.getParentFile();
					if (dir != null && !dir.exists()) {
						dir.mkdirs();
					}
					long have = autoResume && file.isFile() ? file.length() : 0;
					conn = open(url, handler);
					conn.setRequestMethod("GET");
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int code = conn.getResponseCode();
					if (code == 416 && have > 0) {
						// The file is already whole.
						postSuccess(handler, callBack, new ResponseInfo<File>(file));
						return;
					}
					if (code >= 300) {
						postFailure(handler, callBack, new HttpException(conn.getResponseMessage()),
								code + " " + conn.getResponseMessage());
						return;
					}
					boolean append = code == 206 && have > 0;
					long start = append ? have : 0;
					long length = conn.getContentLength();
					long total = length >= 0 ? start + length : -1;
					InputStream in = body(conn);
					OutputStream out = new FileOutputStream(file, append);
					try {
						copy(in, out, start, total, handler, callBack);
					} finally {
						out.close();
						in.close();
					}
					if (!handler.isCancelled()) {
						postSuccess(handler, callBack, new ResponseInfo<File>(file));
					}
				} catch (Exception e) {
					postFailure(handler, callBack, new HttpException(e), String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return handler;
	}

	private static HttpURLConnection open(String url, HttpHandler<?> handler) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		conn.setUseCaches(false);
		conn.setRequestProperty("Accept-Encoding", "gzip");
		handler.setConnection(conn);
		return conn;
	}

	private static InputStream body(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
			in = new GZIPInputStream(in);
		}
		return in;
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	/** Copies the body, reporting progress each time the percentage (of a known total) grows. */
	private <T> void copy(InputStream in, OutputStream out, long start, long total, HttpHandler<T> handler,
			RequestCallBack<T> callBack) throws IOException {
		byte[] buf = new byte[8192];
		long current = start;
		int lastPercent = -1;
		int n;
		while ((n = in.read(buf)) != -1) {
			if (handler.isCancelled()) {
				return;
			}
			out.write(buf, 0, n);
			current += n;
			if (total > 0) {
				int percent = (int) (current * 100 / total);
				// Progress is posted whenever the whole percentage changes, and never when the
				// length is zero or unknown. xUtils 2 instead posts it at the timed rate set in
				// RequestCallBack.
				if (percent != lastPercent) {
					lastPercent = percent;
					postLoading(handler, callBack, total, current);
				}
			}
		}
	}

	private <T> void postStart(final HttpHandler<T> handler, final RequestCallBack<T> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null && !handler.isCancelled()) {
					callBack.onStart();
				}
			}
		});
	}

	private <T> void postLoading(final HttpHandler<T> handler, final RequestCallBack<T> callBack, final long total,
			final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null && !handler.isCancelled()) {
					callBack.onLoading(total, current, false);
				}
			}
		});
	}

	private <T> void postSuccess(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
			final ResponseInfo<T> info) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null && !handler.isCancelled()) {
					callBack.onSuccess(info);
				}
			}
		});
	}

	private <T> void postFailure(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
			final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null && !handler.isCancelled()) {
					callBack.onFailure(error, msg);
				}
			}
		});
	}
}
