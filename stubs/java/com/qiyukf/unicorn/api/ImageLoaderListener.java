/*
 * Stand-in for the Qiyu customer-service image load listener (service; not served).
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {

	void onLoadComplete(Bitmap bitmap);

	void onLoadFailed(Throwable e);
}
