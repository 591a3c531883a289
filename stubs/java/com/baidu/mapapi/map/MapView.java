/*
 * Stand-in for the Baidu map view (map renderer; not served): a plain View that draws no map.
 * It holds a BaiduMap and hands touches to that map's touch listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map.touchListener != null)
			map.touchListener.onTouch(event);
		return true;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
