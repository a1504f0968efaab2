/*
 * Stand-in for the AMap 2D/3D map SDK (a map renderer), which no registry serves in the package and form the
 * app uses. Plain stand-in written from the app's calls: the map draws nothing, but keeps its markers
 * and camera and calls the listeners the app sets.
 * Here: the map view, a FrameLayout that draws no map. It forwards the activity's lifecycle to its AMap,
 * turns a drag into a camera move and a tap into a marker or map click, and holds the open info window as
 * its child view, placed above its marker.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

	private AMap map;
	private boolean resumed;
	private FrameLayout infoWindow;
	private Marker infoWindowFor;

	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	/**
	 * Nothing is restored here, while the real view must get this call before the map works and
	 * restores its state from the bundle.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		resumed = true;
		getMap().onViewStateChanged();
	}

	public void onPause() {
		resumed = false;
		getMap().onViewStateChanged();
	}

	/**
	 * Nothing is saved here, while the real view writes its map state into the bundle.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		resumed = false;
		getMap().onViewDestroyed();
		removeInfoWindow();
	}

	boolean isResumed() {
		return resumed;
	}

	// ---- info window ----

	void onCameraMoved() {
		if (infoWindow != null) {
			requestLayout();
		}
	}

	void onMarkersChanged(Marker marker) {
		Marker wanted = map.getInfoWindowMarker();
		boolean shouldShow = wanted != null && wanted.isVisible();
		if (shouldShow != (infoWindow != null) || wanted != infoWindowFor) {
			rebuildInfoWindow();
		} else if (infoWindow != null && marker == infoWindowFor) {
			requestLayout();
		}
		invalidate();
	}

	void rebuildInfoWindow() {
		removeInfoWindow();
		Marker marker = map.getInfoWindowMarker();
		if (marker == null || !marker.isVisible()) {
			return;
		}
		View content = map.makeInfoWindow(marker);
		if (content == null) {
			return;
		}
		if (content.getParent() instanceof ViewGroup) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		infoWindow = new FrameLayout(getContext());
		infoWindow.addView(content);
		infoWindow.setClickable(true);
		infoWindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.infoWindowClicked();
			}
		});
		infoWindowFor = marker;
		addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private void removeInfoWindow() {
		if (infoWindow != null) {
			removeView(infoWindow);
			infoWindow = null;
		}
		infoWindowFor = null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoWindow != null && infoWindowFor != null) {
			LatLng position = infoWindowFor.getPosition();
			if (position == null) {
				return;
			}
			Point p = map.toScreenLocation(position);
			BitmapDescriptor icon = infoWindowFor.getIcon();
			int iconAbove = icon == null ? 0 : (int) (infoWindowFor.getAnchorV() * icon.getHeight());
			int w = infoWindow.getMeasuredWidth();
			int h = infoWindow.getMeasuredHeight();
			int l = p.x - w / 2;
			int b = p.y - iconAbove;
			infoWindow.layout(l, b - h, l + w, b);
		}
	}

	// ---- touch ----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				dragging = Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop;
			}
			if (dragging) {
				getMap().dragBy(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				getMap().dragBy(event.getX() - lastX, event.getY() - lastY);
				getMap().dragEnded();
			} else {
				performClick();
				getMap().tap(event.getX(), event.getY());
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				getMap().dragEnded();
			}
			dragging = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
