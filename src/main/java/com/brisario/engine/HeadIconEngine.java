/*
 * Copies the url field of a response into UserModel once parseRet returns an object.
 */
package com.brisario.engine;

import com.brisario.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadIconEngine extends BaseEngine {
	private static RetEngine instance;

	public synchronized static RetEngine getInstance() {
		if (instance == null) {
			instance = new RetEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent,getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (obj == null) {
			return -1;
		}
		// The url is stored whatever ret holds, as an empty string when the key is missing; only a
		// missing object stops this step.
		String url = obj.optString("url");
		UserModel.getInstance().setUrl(url);
		return this.ret;
	}
}
