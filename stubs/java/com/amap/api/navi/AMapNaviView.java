/*
 * Stand-in for the AMap navigation SDK, which no registry serves in the package and form the app uses.
 * Plain stand-in written from the app's calls (MapActivity, the TTSController listener) and for a simple
 * navigation screen: a drive route is the straight line from the start through the way points to the end;
 * calculating it and navigating along it answer the listeners on the main looper.
 * Here: the navigation view, a FrameLayout that draws no map; it takes the screen's lifecycle calls.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {

	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}
}
