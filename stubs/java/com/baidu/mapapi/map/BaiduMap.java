/*
 * Stand-in for the Baidu map (map renderer; not served): keeps the overlays added to it; draws
 * nothing, and shows no location layer or info window.
 */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	OnMapTouchListener touchListener;

	BaiduMap() {
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	/** The overlays added since the last clear(). */
	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public void clear() {
		overlays.clear();
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public void hideInfoWindow() {
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}
}
