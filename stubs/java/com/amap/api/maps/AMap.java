/*
 * Stand-in for the AMap 2D/3D map SDK (a map renderer), which no registry serves in the package and form the
 * app uses. Plain stand-in written from the app's calls: the map draws nothing, but keeps its markers
 * and camera and calls the listeners the app sets.
 * Here: the map of a MapView. The camera starts at (0,0), zoom 10. animateCamera moves the camera at once and
 * reports onCameraChange/onCameraChangeFinish on the main looper; a drag on the view moves it too. A tap on
 * the view clicks the topmost visible marker under it (onMarkerClick; when that is unset or answers false the
 * marker's info window opens), else the map (onMapClick). The info window is the app's InfoWindowAdapter view,
 * shown as a child of the MapView; a tap on it calls onInfoWindowClick. The location source is activated
 * while the location layer is on and the view is resumed. Screen positions use a Web-Mercator projection
 * with the camera target at the centre of the view and 256 * 2^zoom pixels around the world.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyTrafficStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	/** Smallest box (pixels) a tap on a marker counts in, for icons of unknown or tiny size. */
	private static final int MIN_HIT_SIZE = 48;

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final MarkerOwner owner = new MarkerOwner();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f);

	private OnMarkerClickListener markerClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapClickListener mapClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean locationActive;
	private Marker infoWindowMarker;

	/**
	 * Fixes the source delivers are dropped here, while the real map shows its my-location dot at
	 * each fix.
	 */
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * The options are ignored and the circle is not kept by the map; the real map draws the circle
	 * with the options' radius and colours.
	 */
	public Circle addCircle(CircleOptions options) {
		return new Circle();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(owner, options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> added = new ArrayList<Marker>();
		double lat = 0, lng = 0;
		int n = 0;
		for (MarkerOptions o : options) {
			Marker marker = addMarker(o);
			added.add(marker);
			LatLng p = marker.getPosition();
			if (p != null) {
				lat += p.latitude;
				lng += p.longitude;
				n++;
			}
		}
		if (moveToCenter && n > 0) {
			animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat / n, lng / n), camera.zoom));
		}
		return added;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void setLocationSource(LocationSource source) {
		if (locationActive && locationSource != null) {
			locationActive = false;
			locationSource.deactivate();
		}
		locationSource = source;
		updateLocationLayer();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateLocationLayer();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.cameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	public void animateCamera(CameraUpdate update) {
		camera = update.apply(camera);
		view.onCameraMoved();
		final CameraPosition position = camera;
		// The real map moves the camera over a short animation and reports onCameraChange during
		// it; here the camera jumps at once and each listener method is called only once.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(position);
					cameraChangeListener.onCameraChangeFinish(position);
				}
			}
		});
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * Ignored, while the real map recolours its traffic layer with this style.
	 */
	public void setMyTrafficStyle(MyTrafficStyle style) {
	}

	/**
	 * Ignored, while the real map shows or hides live traffic.
	 */
	public void setTrafficEnabled(boolean enabled) {
	}

	/** Where a position is on the map view now, in the view's pixels. */
	public Point toScreenLocation(LatLng latLng) {
		double size = worldSize();
		double x = view.getWidth() / 2d + worldX(latLng.longitude, size) - worldX(camera.target.longitude, size);
		double y = view.getHeight() / 2d + worldY(latLng.latitude, size) - worldY(camera.target.latitude, size);
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	// ---- used by MapView ----

	void onViewStateChanged() {
		updateLocationLayer();
	}

	void onViewDestroyed() {
		handler.removeCallbacksAndMessages(null);
		myLocationEnabled = false;
		updateLocationLayer();
	}

	/** A drag of the view by (dx, dy) pixels: the camera follows the finger. */
	void dragBy(float dx, float dy) {
		double size = worldSize();
		double cx = worldX(camera.target.longitude, size) - dx;
		double cy = worldY(camera.target.latitude, size) - dy;
		camera = new CameraPosition(new LatLng(latitudeOf(cy, size), longitudeOf(cx, size)), camera.zoom);
		view.onCameraMoved();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	void dragEnded() {
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	void tap(float x, float y) {
		Marker hit = null;
		for (Marker marker : markers) {
			if (!marker.isVisible() || !hits(marker, x, y)) {
				continue;
			}
			// The later of two markers with the same z-index lies on top.
			if (hit == null || marker.getZIndex() >= hit.getZIndex()) {
				hit = marker;
			}
		}
		if (hit != null) {
			if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
				hit.showInfoWindow();
			}
		} else if (mapClickListener != null) {
			mapClickListener.onMapClick(fromScreen(Math.round(x), Math.round(y)));
		}
	}

	Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	/** The info window of the marker: the adapter's window, else its contents, else the snippet as text. */
	View makeInfoWindow(Marker marker) {
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null && marker.getSnippet() != null) {
			TextView text = new TextView(view.getContext());
			text.setText(marker.getSnippet());
			window = text;
		}
		return window;
	}

	void infoWindowClicked() {
		if (infoWindowMarker != null && infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
		}
	}

	// ---- internals ----

	private void updateLocationLayer() {
		boolean shouldBeActive = myLocationEnabled && locationSource != null && view.isResumed();
		if (shouldBeActive && !locationActive) {
			locationActive = true;
			locationSource.activate(myLocationListener);
		} else if (!shouldBeActive && locationActive) {
			locationActive = false;
			if (locationSource != null) {
				locationSource.deactivate();
			}
		}
	}

	private boolean hits(Marker marker, float x, float y) {
		LatLng position = marker.getPosition();
		if (position == null) {
			return false;
		}
		Point p = toScreenLocation(position);
		BitmapDescriptor icon = marker.getIcon();
		int w = icon == null ? 0 : icon.getWidth();
		int h = icon == null ? 0 : icon.getHeight();
		float left = p.x - marker.getAnchorU() * w;
		float top = p.y - marker.getAnchorV() * h;
		float right = left + w;
		float bottom = top + h;
		if (w < MIN_HIT_SIZE) {
			float cx = (left + right) / 2;
			left = cx - MIN_HIT_SIZE / 2f;
			right = cx + MIN_HIT_SIZE / 2f;
		}
		if (h < MIN_HIT_SIZE) {
			float cy = (top + bottom) / 2;
			top = cy - MIN_HIT_SIZE / 2f;
			bottom = cy + MIN_HIT_SIZE / 2f;
		}
		return x >= left && x <= right && y >= top && y <= bottom;
	}

	private LatLng fromScreen(int x, int y) {
		double size = worldSize();
		double wx = worldX(camera.target.longitude, size) + x - view.getWidth() / 2d;
		double wy = worldY(camera.target.latitude, size) + y - view.getHeight() / 2d;
		return new LatLng(latitudeOf(wy, size), longitudeOf(wx, size));
	}

	private double worldSize() {
		return 256d * Math.pow(2, camera.zoom);
	}

	private static double worldX(double longitude, double size) {
		return (longitude + 180d) / 360d * size;
	}

	private static double worldY(double latitude, double size) {
		double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}

	private static double longitudeOf(double x, double size) {
		double lng = x / size * 360d - 180d;
		return ((lng + 540d) % 360d) - 180d;
	}

	private static double latitudeOf(double y, double size) {
		double n = Math.PI * (1 - 2 * y / size);
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	private class MarkerOwner implements Marker.Owner {
		@Override
		public void onMarkerRemoved(Marker marker) {
			markers.remove(marker);
			if (infoWindowMarker == marker) {
				infoWindowMarker = null;
			}
			view.onMarkersChanged(marker);
		}

		@Override
		public void onMarkerChanged(Marker marker) {
			view.onMarkersChanged(marker);
		}

		@Override
		public void showInfoWindow(Marker marker) {
			if (!markers.contains(marker)) {
				return;
			}
			infoWindowMarker = marker;
			view.rebuildInfoWindow();
		}

		@Override
		public void hideInfoWindow(Marker marker) {
			if (infoWindowMarker == marker) {
				infoWindowMarker = null;
				view.rebuildInfoWindow();
			}
		}

		@Override
		public LatLng fromScreenLocation(int x, int y) {
			return fromScreen(x, y);
		}
	}
}
