/*
 * Small working replacement for xUtils 2 (HTTP part),
 * which no registry serves in the package and form the app uses. Written from the app's calls: real HTTP
 * with HttpURLConnection on a worker thread, callbacks on the main looper.
 * Here: the callbacks of a request, all called on the main looper.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * There is no onCancelled() in this stub: a cancelled request just stops calling back, where
 * xUtils 2 calls onCancelled().
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** Progress of the answer's body: total bytes (known only when the server gives a length) and bytes so far. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
