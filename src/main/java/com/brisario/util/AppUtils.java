/*
 * Static helpers that read the app's own package info and turn activity class names into short
 * page keys; nothing is cached, so each call queries the PackageManager again.
 */
package com.brisario.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {

	/**
	 * Throwing here also blocks creation through reflection.
	 */
	private AppUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static String getAppName(Context context) {
		String verName = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// labelRes is the resource id of the app label, and getString resolves it for the
			// current locale; null is returned if the package lookup fails.
			int labelRes = packageInfo.applicationInfo.labelRes;
			verName = context.getResources().getString(labelRes);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}
	public static String map(String name){
		String st="com.brisario.activity";
		// Full class names are matched, e.g. "com.brisario.activity.PayActivity" gives "payOrder";
		// any other name gives "", and a null name throws.
		if(name.equals(st+".StartActivity")){
			st="home";
		}else if(name.equals(st+".ShopHomeActivity")){
			st="shop";
		}else if(name.equals(st+".GoodsDetailsActivity")){
			st="product";
		}else if(name.equals(st+".SubjetDetailsActivity")){
			st="album";
		}else if(name.equals(st+".TechDetailsActivity")){
			st="master";
		}else if(name.equals(st+".OrderActivity")){
			st="createOrder";
		}else if(name.equals(st+".TimeActivity")){
			st="bookTime";
		}else if(name.equals(st+".PayActivity")){
			st="payOrder";
		}else{
			st="";
		}
		return st;
	}

	public static String getVersionName(Context context) {
		String verName = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			verName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

}
