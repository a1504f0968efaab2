/*
 * Stand-in for the AMap navigation SDK, which no registry serves in the package and form the app uses.
 * Plain stand-in written from the app's calls (MapActivity, the TTSController listener) and for a simple
 * navigation screen: a drive route is the straight line from the start through the way points to the end;
 * calculating it and navigating along it answer the listeners on the main looper.
 * Here: the navigator (one per process). The start is the device position that the location stand-in reads
 * (system properties amap.location.lat / amap.location.lng). GPS navigation says the start and then the
 * arrival once the device position is within 50 m of the end.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
	public static final int GPS_NAVI_MODE = 1;
	/** The one drive strategy here: the given points in order. */
	public static final int DRIVING_DEFAULT = 0;
	public static final int ERROR_NO_START = 2;
	public static final int ERROR_NO_END = 3;

	private static final long TICK_MS = 1000;
	private static final double AVERAGE_SPEED = 30 / 3.6;
	private static final double ARRIVE_RADIUS = 50;
	private static final double EARTH_RADIUS = 6371000d;

	private static AMapNavi instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<AMapNaviListener>();
	private AMapNaviPath path;
	private int naviType;
	private boolean navigating;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};

	private AMapNavi() {
	}

	/**
	 * The context is ignored in this stub, unlike the SDK, which sets up its navigation engine
	 * with it.
	 */
	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	/** Adds a listener; each listener set gets every report. */
	public void setAMapNaviListener(AMapNaviListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/** A route from the device position. */
	public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		NaviLatLng here = devicePosition();
		if (here == null) {
			reportFailure(ERROR_NO_START);
			return false;
		}
		if (to == null || to.isEmpty() || to.get(0) == null) {
			reportFailure(ERROR_NO_END);
			return false;
		}
		List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		points.add(here);
		if (wayPoints != null) {
			for (NaviLatLng p : wayPoints) {
				if (p != null) {
					points.add(p);
				}
			}
		}
		points.add(to.get(0));
		double length = 0;
		for (int i = 1; i < points.size(); i++) {
			length += distance(points.get(i - 1), points.get(i));
		}
		path = new AMapNaviPath(points, (int) Math.round(length), (int) Math.round(length / AVERAGE_SPEED));
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : listeners) {
					l.onCalculateRouteSuccess();
				}
			}
		});
		return true;
	}

	public boolean startNavi(int type) {
		if (path == null) {
			return false;
		}
		handler.removeCallbacks(tick);
		naviType = type;
		navigating = true;
		final String text = String.format(Locale.CHINA, "开始导航，全程%s，大约需要%d分钟",
				formatDistance(path.getAllLength()), Math.max(1, Math.round(path.getAllTime() / 60f)));
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : listeners) {
					l.onStartNavi(naviType);
				}
				say(text);
			}
		});
		handler.postDelayed(tick, TICK_MS);
		return true;
	}

	public void stopNavi() {
		navigating = false;
		handler.removeCallbacks(tick);
	}

	public void destroy() {
		stopNavi();
		handler.removeCallbacksAndMessages(null);
		listeners.clear();
		path = null;
		synchronized (AMapNavi.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private void step() {
		if (!navigating || path == null) {
			return;
		}
		NaviLatLng here = devicePosition();
		if (here != null && distance(here, path.getEndPoint()) <= ARRIVE_RADIUS) {
			arrive();
			return;
		}
		handler.postDelayed(tick, TICK_MS);
	}

	private void arrive() {
		navigating = false;
		say("到达目的地，本次导航结束");
		for (AMapNaviListener l : listeners) {
			l.onArriveDestination();
		}
	}

	private void say(String text) {
		for (AMapNaviListener l : listeners) {
			l.onGetNavigationText(naviType, text);
		}
	}

	private void reportFailure(final int errorInfo) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : listeners) {
					l.onCalculateRouteFailure(errorInfo);
				}
			}
		});
	}

	private static NaviLatLng devicePosition() {
		try {
			String lat = System.getProperty("amap.location.lat");
			String lng = System.getProperty("amap.location.lng");
			if (lat == null || lng == null) {
				return null;
			}
			return new NaviLatLng(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String formatDistance(double metres) {
		if (metres < 1000) {
			return Math.round(metres) + "米";
		}
		return String.format(Locale.CHINA, "%.1f公里", metres / 1000);
	}

	private static double distance(NaviLatLng a, NaviLatLng b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1d, Math.sqrt(h)));
	}
}
