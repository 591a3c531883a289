package com.brisario.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ComponentUtil {

	/** 当前版本号 (versionName) */
	public static String getVersion(Context context) {
		return AppUtils.getVersionName(context);
	}

	/** The image-loading listener the list adapters hand to displayImage. */
	public static class ImageLoadingListenerImpl extends SimpleImageLoadingListener {
	}
}
