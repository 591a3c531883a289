/*
 * Stand-in for the Baidu map SDK set-up (map renderer; not served): there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
