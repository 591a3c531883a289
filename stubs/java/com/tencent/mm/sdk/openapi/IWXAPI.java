/*
 * Stand-in for the WeChat SDK's API interface (not served); WXAPIFactory gives the "not
 * installed" implementation.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
