/*
 * Stand-in for the AMap 2D/3D map SDK (a map renderer), which no registry serves in the package and form the
 * app uses. Plain stand-in written from the app's calls: the map draws nothing, but keeps its markers
 * and camera and calls the listeners the app sets.
 * Here: a marker the map keeps (position or a fixed screen pixel, icon size, anchor, z-order, visibility,
 * snippet and the app's object).
 */
package com.amap.api.maps.model;

public class Marker {

	/** The map that holds the marker (the stand-in AMap). */
	public interface Owner {
		void onMarkerRemoved(Marker marker);

		void onMarkerChanged(Marker marker);

		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);

		LatLng fromScreenLocation(int x, int y);
	}

	private static int nextId = 1;

	private final Owner owner;
	private final String id;
	private LatLng position;
	private int[] pixel;
	private BitmapDescriptor icon;
	private final float anchorU;
	private final float anchorV;
	private boolean visible = true;
	private float zIndex;
	private Object object;
	private String snippet;

	public Marker(Owner owner, MarkerOptions options) {
		synchronized (Marker.class) {
			this.id = "Marker" + nextId++;
		}
		this.owner = owner;
		this.position = options.position;
		this.icon = options.icon;
		this.anchorU = options.anchorU;
		this.anchorV = options.anchorV;
		this.zIndex = options.zIndex;
	}

	public String getId() {
		return id;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		this.pixel = null;
		owner.onMarkerChanged(this);
	}

	/** The position; for a marker pinned to a screen pixel, the place under that pixel now. */
	public LatLng getPosition() {
		if (pixel != null) {
			return owner.fromScreenLocation(pixel[0], pixel[1]);
		}
		return position;
	}

	/** Pins the marker to a pixel of the map view, so it stays there while the map moves. */
	public void setPositionByPixels(int x, int y) {
		this.pixel = new int[] { x, y };
		owner.onMarkerChanged(this);
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		owner.onMarkerChanged(this);
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	/**
	 * Ignored, while the real marker turns its icon by this angle.
	 */
	public void setRotateAngle(float rotateAngle) {
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		owner.onMarkerChanged(this);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
	}

	public float getZIndex() {
		return zIndex;
	}

	/** Puts the marker above every other marker of its map. */
	public void setToTop() {
		zIndex = Float.MAX_VALUE;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public String getSnippet() {
		return snippet;
	}

	public void showInfoWindow() {
		owner.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		owner.hideInfoWindow(this);
	}

	public void remove() {
		owner.onMarkerRemoved(this);
	}
}
