/*
 * Parses an upload reply with JSONObject directly instead of parseRet, collecting returned urls in
 * a list kept on this singleton.
 */
package com.brisario.engine;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadEngine extends BaseEngine {
	
	private static UploadEngine instance;
	
	public static synchronized UploadEngine getInstance() {
		if (instance == null) {
			instance = new UploadEngine();
		}
		return instance;
	}
	
	private ArrayList<String> list = new ArrayList<String>();

	public ArrayList<String> getData() {
		return list;
	}
	
	@Override
	public int parseJSON(String strContent) {
		JSONObject jobj = null;
		try {
			jobj = new JSONObject(strContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This local ret hides the inherited field, and it becomes 0 only when code is the string
		// "0".
		int ret = -1;
		if (jobj != null) {
			String code = jobj.optString("code");
			String url = jobj.optString("url");
			// The url is appended for every parsed reply, whatever its code, and nothing here
			// clears the list.
			getData().add(url);
			if (code.equals("0")) {
				ret = 0;
			}
		}
		return ret;
	}
}
