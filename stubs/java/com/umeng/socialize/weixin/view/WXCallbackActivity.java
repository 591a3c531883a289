/*
 * Stand-in for the Umeng share WeChat callback screen (share service; not served): a plain
 * Activity, since no WeChat callback comes here.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
