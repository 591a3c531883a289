/*
 * Stand-in for the Baidu map's marker icon (map renderer; not served): names a drawable.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
