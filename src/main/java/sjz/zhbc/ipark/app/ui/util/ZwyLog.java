/*
 * Thin wrappers over android.util.Log that tag every message with "ZwyLog".
 */
package sjz.zhbc.ipark.app.ui.util;

import android.util.Log;

/**
 * 日志
 */
public class ZwyLog {

	private static final String TAG = "ZwyLog";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void v(String msg) {
		Log.v(TAG, msg);
	}
}
