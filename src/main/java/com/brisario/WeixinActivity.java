/*
 * Adds nothing to the social library's WXCallbackActivity and inherits all of its behaviour.
 */
package com.brisario;

import android.annotation.TargetApi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

@TargetApi(9)
public class WeixinActivity extends WXCallbackActivity {
}
