/*
 * Stand-in for the AMap 2D/3D map SDK (a map renderer), which no registry serves in the package and form the
 * app uses. Plain stand-in written from the app's calls: the map draws nothing, but keeps its markers, circles
 * and camera and calls the listeners the app sets.
 * Here: a marker the map keeps (position or a fixed screen pixel, icon size, anchor, z-order, visibility,
 * snippet, the app's object, and whether its info window is shown).
 */
package com.amap.api.maps.model;

public class Marker {

	/** The map that holds the marker (the stand-in AMap). */
	public interface Owner {
		void onMarkerRemoved(Marker marker);

		void onMarkerChanged(Marker marker);

		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);

		boolean isInfoWindowShown(Marker marker);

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
	private float rotateAngle;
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

	/** The pixel the marker is pinned to, or null when it sits at a position. */
	public int[] getPinnedPixel() {
		return pixel == null ? null : pixel.clone();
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

	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	public float getRotateAngle() {
		return rotateAngle;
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

	public boolean isInfoWindowShown() {
		return owner.isInfoWindowShown(this);
	}

	public void remove() {
		owner.onMarkerRemoved(this);
	}
}
