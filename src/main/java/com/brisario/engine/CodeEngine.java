/*
 * Extracts the "code" value from a successful response into UserModel. The one-argument overload
 * does only that; the Context overload also persists it.
 */
package com.brisario.engine;

import android.content.Context;

import com.brisario.BrisarioApplication;
import com.brisario.model.UserModel;
import com.brisario.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeEngine extends BaseEngine {
	private static CodeEngine instance = null;

	public synchronized static CodeEngine getInstance() {
		if (instance == null) {
			instance = new CodeEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent, CodeEngine.this.getClass()
					.getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		BrisarioApplication.myContent = strContent;
		if (obj == null) {
			return -1;
		}
		// A nonzero ret leaves the stored code untouched, and a missing "code" key stores an empty
		// string because optString is used.
		if (ret == 0) {
			String code = obj.optString("code");
			UserModel.getInstance().setCode(code);
		}
		return ret;
	}

	public int parseJSON(String strContent, Context context) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent, CodeEngine.this.getClass()
					.getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		BrisarioApplication.myContent = strContent;
		if (obj == null) {
			return -1;
		}
		if (ret == 0) {
			String code = obj.optString("code");
			UserModel.getInstance().setCode(code);
			// Also passes the code to FileUtils.writeAccessToken under the key "share_code", which
			// the one-argument overload never does.
			FileUtils.writeAccessToken(context, "share_code", code);
		}
		return ret;
	}

}
