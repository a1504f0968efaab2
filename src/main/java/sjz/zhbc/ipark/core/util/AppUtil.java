/*
 * Answers two device-state questions through system services: whether the active network is
 * connected, and whether a service with a given class name is running.
 */
package sjz.zhbc.ipark.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

/**
 * 网络和服务状态
 */
public class AppUtil {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null; treating that as no connection returns false instead
		// of throwing.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, for example in airplane mode, info is null and the result is
		// false.
		return info != null && info.isConnected();
	}

	/**
	 * 名为 className 的服务是否正在运行
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, so no size cap can hide a match.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				// Compares the full class name exactly, so callers must pass a fully qualified
				// name.
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}
}
