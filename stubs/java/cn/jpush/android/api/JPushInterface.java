/*
 * Stand-in for the JPush push service (not served): nothing is pushed here; setting an alias or
 * tags succeeds at once, and a callback given gets code 0.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (callback != null)
			callback.gotResult(0, alias, tags);
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
