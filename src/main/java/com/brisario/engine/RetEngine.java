/*
 * Handles a response whose only payload is url. It keeps the raw text in
 * BrisarioApplication.myContent, returns -1 when parseRet yields nothing, and on ret 0 stores url
 * in UserModel.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;
import com.brisario.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class RetEngine extends BaseEngine {
	private static RetEngine instance = null;

	public static synchronized RetEngine getInstance() {
		if (instance == null) {
			instance = new RetEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject json_obj = null;
		try {
			json_obj = super.parseRet(strContent, getClass().getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		BrisarioApplication.myContent = strContent;
		if (json_obj == null) {
			return -1;
		}
		if (ret == 0) {
			// optString gives an empty string when url is absent, and that empty value still
			// replaces the stored url.
			String url = json_obj.optString("url");
			UserModel.getInstance().setUrl(url);
		}

		return ret;
	}

}
