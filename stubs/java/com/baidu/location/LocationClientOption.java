/*
 * Stand-in for the Baidu location options (location device; not served): with no device they
 * change nothing.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeed) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}

	public void setPriority(int priority) {
	}
}
