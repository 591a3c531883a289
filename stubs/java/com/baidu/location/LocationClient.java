/*
 * Stand-in for the Baidu location client (location device; not served): there is no location
 * device here, so it starts and accepts requests but never reports a fix.
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
	}
}
