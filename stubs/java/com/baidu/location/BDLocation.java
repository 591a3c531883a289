/*
 * Stand-in for a Baidu location fix (location device; not served). LocationClient reports only the
 * network fix that its "location.fix" setting names.
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeServerError = 167;

	/**
	 * This stub never sets time, radius, speed or satelliteNumber, so they read as null or 0;
	 * Baidu fills them from the real fix.
	 */
	private String time;
	private int locType;
	private double latitude;
	private double longitude;
	private float radius;
	private float speed;
	private int satelliteNumber;
	private String addrStr;
	private String city;

	BDLocation(double latitude, double longitude, String city, String addrStr) {
		this.locType = TypeNetWorkLocation;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public String getTime() {
		return time;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}
}
