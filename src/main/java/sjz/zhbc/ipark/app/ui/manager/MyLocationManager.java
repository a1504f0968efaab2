/*
 * Lazily created singleton that requests AMap "lbs" location updates and forwards each successful
 * fix to up to two listeners, a general one and a service one. It also keeps the last good fix for
 * getAMapLocation. activate first tears down any running proxy, so calling it again restarts
 * updates with the new interval instead of adding a second request. Only the AMapLocation callback
 * does work; the four android.location callbacks are empty.
 */
package sjz.zhbc.ipark.app.ui.manager;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import sjz.zhbc.ipark.logic.util.ContextKeeper;

public class MyLocationManager implements AMapLocationListener {
	private static MyLocationManager mylocationManager = null;

	private LocationManagerProxy locationManager;
	AMapLocation old_location;

	private MyLocationManager() {

	}

	/**
	 * 对外提供的获取该单例对象的方法
	 * 
	 * @return
	 */
	public static MyLocationManager getInstance() {
		if (mylocationManager == null) {
			mylocationManager = new MyLocationManager();
		}
		return mylocationManager;
	}

	public void activate() {
		// Default interval of 30 * 1000 = 30,000 ms.
		activate(30 * 1000l);
	}

	public void activate(long time) {
		// deactivate leaves locationManager null, so the check below always passes and a fresh
		// proxy is requested.
		deactivate();
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(ContextKeeper.getInstance());
			// Passes the interval in ms and a distance threshold of 10, with this object as the
			// listener.
			locationManager.requestLocationData("lbs", time, 10, this);
		}
	}

	public void deactivate() {
		if (locationManager != null) {
			// Updates are removed before the proxy is destroyed. Nulling the field afterwards
			// makes a second deactivate a no-op.
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only fixes whose error code is 0 are forwarded or stored; a failed fix leaves
		// old_location unchanged.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			if (amapLocation != null && listener != null) {
				listener.onLocationChanged(amapLocation);
			}
			if (amapLocation != null && serviceListener != null) {
				serviceListener.onLocationChanged(amapLocation);
			}
			// Stored after the listeners run, so during their callbacks getAMapLocation still
			// returns the previous fix.
			old_location = amapLocation;
		}
	}

	/**
	 * Returns null until the first successful fix arrives.
	 */
	public AMapLocation getAMapLocation() {
		return old_location;
	}

	OnLocationSucessListener listener;
	OnLocationSucessListener serviceListener;

	public void setOnLocationSucessListener(OnLocationSucessListener listener) {
		this.listener = listener;
	}

	public void setServiceOnLocationSucessListener(OnLocationSucessListener listener) {
		this.serviceListener = listener;
	}

	public interface OnLocationSucessListener {
		public void onLocationChanged(AMapLocation location);
	}
}
