/*
 * Stand-in for the Baidu map SDK's navigation (not served): navigation needs the Baidu map app,
 * which is not installed here, so opening it always throws.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviParaOption para, Context context) {
		throw new BaiduMapAppNotSupportNaviException();
	}
}
