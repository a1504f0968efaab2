/*
 * Stand-in for the AMap 2D/3D map SDK (a map renderer), which no registry serves in the package and form the
 * app uses. Plain stand-in written from the app's calls: the map draws nothing, but keeps its markers
 * and camera and calls the listeners the app sets.
 * Here: makes marker icons from a bitmap, a view (measured for its size) or a drawable resource (size unknown).
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDescriptor(bitmap.getWidth(), bitmap.getHeight());
	}

	public static BitmapDescriptor fromView(View view) {
		if (view == null) {
			return null;
		}
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return new BitmapDescriptor(view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	public static BitmapDescriptor fromResource(int resId) {
		// The resource is never read, while the real factory loads its image.
		return new BitmapDescriptor(0, 0);
	}
}
