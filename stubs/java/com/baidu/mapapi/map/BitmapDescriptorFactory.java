/*
 * Stand-in for the Baidu map's icon factory (map renderer; not served).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
