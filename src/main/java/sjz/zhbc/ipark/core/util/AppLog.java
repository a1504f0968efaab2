/*
 * Thin wrappers over android.util.Log at the error, info and debug levels.
 */
package sjz.zhbc.ipark.core.util;

import android.util.Log;

/**
 * 日志输出
 */
public class AppLog {

	public static void printE(String tag, String msg) {
		// String.valueOf turns a null msg into the text "null" instead of passing null on to Log.
		Log.e(tag, String.valueOf(msg));
	}

	public static void printI(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void printD(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
