/*
 * Holds custom permission name strings, grouped in the nested permission class, for code that
 * needs to refer to them.
 */
package com.brisario.activity;

/**
 * 自定义权限
 * 
 */
public final class Manifest {

	public static final class permission {
		
		/** 极光推送获取自定义推送权限 */
		public static final String JPUSH_MESSAGE = "com.brisario.activity.permission.JPUSH_MESSAGE";
		public static final java.lang.String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}
