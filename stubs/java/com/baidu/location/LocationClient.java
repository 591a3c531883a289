/*
 * Stand-in for the Baidu location client (location device; not served): there is no location
 * device here. When the app starts it or requests a location, it reports the fix that the
 * system property "location.fix" names ("latitude,longitude,city,address") to its listeners as a
 * network fix; with the property unset it reports none. No map data, no geocoding.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private boolean started;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		String fix = System.getProperty("location.fix");
		if (fix == null || fix.isEmpty()) {
			return;
		}
		String[] parts = fix.split(",", 4);
		BDLocation location = new BDLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
				parts.length > 2 ? parts[2] : null, parts.length > 3 ? parts[3] : null);
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}
}
