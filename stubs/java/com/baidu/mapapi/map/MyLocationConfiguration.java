/*
 * Stand-in for the Baidu map's location layer settings (map renderer; not served).
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}
}
