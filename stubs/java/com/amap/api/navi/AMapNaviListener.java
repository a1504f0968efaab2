/*
 * Stand-in for the AMap navigation SDK, which no registry serves in the package and form the app uses.
 * Plain stand-in written from the app's calls (MapActivity, the TTSController listener) and for a simple
 * navigation screen: a drive route is the straight line from the start through the way points to the end;
 * calculating it and navigating along it answer the listeners on the main looper.
 * Here: what the navigator reports.
 */
package com.amap.api.navi;

public interface AMapNaviListener {
	void onCalculateRouteSuccess();

	/** errorInfo: AMapNavi.ERROR_NO_START or AMapNavi.ERROR_NO_END. */
	void onCalculateRouteFailure(int errorInfo);

	/** type: AMapNavi.GPS_NAVI_MODE. */
	void onStartNavi(int type);

	/** A sentence to speak (start, arrival). */
	void onGetNavigationText(int type, String text);

	void onArriveDestination();
}
