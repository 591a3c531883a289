/*
 * Stand-in for the Baidu map SDK's coordinate converter (not served): there is no Baidu map here,
 * so a point keeps its coordinates.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	public enum CoordType {
		COMMON
	}

	private LatLng point;

	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng point) {
		this.point = point;
		return this;
	}

	public LatLng convert() {
		return point;
	}
}
