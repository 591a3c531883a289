/*
 * Stand-in for the Baidu map SDK's "map app cannot navigate" error (not served); unchecked.
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {

	public BaiduMapAppNotSupportNaviException() {
		super("Baidu map app not installed");
	}
}
