/*
 * Base for the response parsers. parseRet logs the raw text and returns null for empty text.
 * Otherwise it builds a JSONObject, stores its ret code in the shared ret field and sets the
 * app-wide error message, so subclasses read ret only after calling it.
 */
package com.brisario.engine;

import android.text.TextUtils;
import android.util.Log;

import com.brisario.BrisarioApplication;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEngine {
	private static final String LOG_TAG = "log";

	/**
	 * Not reset for empty text, so ret then still holds the previous response's code.
	 */
	protected int ret = 0;
	
	public JSONObject parseRet(String strContent, String classname) throws JSONException{
		Log.e(LOG_TAG, "JSON:" + classname + ":" + strContent);  
        Log.v(LOG_TAG, "JSON:" + classname + ":" + strContent);  
        Log.d(LOG_TAG, "JSON:" + classname + ":" + strContent);  
        Log.i(LOG_TAG, "JSON:" + classname + ":" + strContent);  
        Log.w(LOG_TAG, "JSON:" + classname + ":" + strContent);
        
        JSONObject obj = null;
		if (TextUtils.isEmpty(strContent)) {
			return obj;
		}

		obj = new JSONObject(strContent);
		// 结果id
		if (obj != null) {
			ret = obj.optInt("ret");
			if (ret != 0) {
				BrisarioApplication.errorMsg = obj.optString("errmsg");
			}
			// Checked even when ret is 0, against whatever errorMsg last held; the two known codes
			// become user-facing messages.
			if ("RESULT_ID_SYSTEM_ERROR".equals(BrisarioApplication.errorMsg)) {
				BrisarioApplication.errorMsg = "系统繁忙,请稍后再试!";
			} else if ("RESULT_ID_SIGNATURE_ERROR".equals(BrisarioApplication.errorMsg)) {
				BrisarioApplication.errorMsg = "签名出错!";
			}
			
		} else {
			return null;
		}
		
		return obj;
	}

	public abstract int parseJSON(String strContent) throws JSONException;
}
