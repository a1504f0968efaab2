/*
 * Stand-in for the AMap location SDK (a location device), which no registry serves in the package and form
 * the app uses. Plain stand-in written from the app's calls: the fix callback.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
