/*
 * Stand-in for the AMap location SDK (a location device), which no registry serves in the package and form
 * the app uses. Plain stand-in written from the app's calls. There is no location device here: the position
 * comes from the Java system properties amap.location.lat and amap.location.lng (decimal degrees), with the
 * optional amap.location.city (city name, e.g. 石家庄市) and amap.location.citycode (e.g. 0311). A request reports that
 * position on the main looper at once and then every minTime milliseconds until removed; while lat/lng are
 * unset (or not numbers) it reports nothing.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	public static final String PROP_LAT = "amap.location.lat";
	public static final String PROP_LNG = "amap.location.lng";
	public static final String PROP_CITY = "amap.location.city";
	public static final String PROP_CITY_CODE = "amap.location.citycode";

	private static LocationManagerProxy instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy();
		}
		return instance;
	}

	/**
	 * minDistance is ignored, so reports come on time even without movement, unlike AMap, which
	 * uses it as a distance filter.
	 */
	public void requestLocationData(String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (listener == null) {
			return;
		}
		removeUpdates(listener);
		final String source = provider;
		Runnable report = new Runnable() {
			@Override
			public void run() {
				AMapLocation fix = currentFix(source);
				if (fix != null) {
					listener.onLocationChanged(fix);
				}
				if (requests.get(listener) == this && minTime > 0) {
					handler.postDelayed(this, Math.max(minTime, 1000L));
				}
			}
		};
		requests.put(listener, report);
		handler.post(report);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable report = requests.remove(listener);
		if (report != null) {
			handler.removeCallbacks(report);
		}
	}

	public void destory() {
		for (Runnable report : requests.values()) {
			handler.removeCallbacks(report);
		}
		requests.clear();
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private static AMapLocation currentFix(String provider) {
		String lat = System.getProperty(PROP_LAT);
		String lng = System.getProperty(PROP_LNG);
		if (lat == null || lng == null) {
			return null;
		}
		AMapLocation fix = new AMapLocation(provider == null ? "lbs" : provider);
		try {
			fix.setLatitude(Double.parseDouble(lat.trim()));
			fix.setLongitude(Double.parseDouble(lng.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
		// Accuracy is always 20 m, whereas a real fix carries the accuracy measured for it.
		fix.setAccuracy(20f);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		fix.setCity(System.getProperty(PROP_CITY, ""));
		fix.setCityCode(System.getProperty(PROP_CITY_CODE, ""));
		return fix;
	}
}
