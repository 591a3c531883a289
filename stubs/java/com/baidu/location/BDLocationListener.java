/*
 * Stand-in for the Baidu location listener (location device; not served).
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
