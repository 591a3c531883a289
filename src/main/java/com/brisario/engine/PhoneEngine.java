/*
 * Checks a response with the inherited parseRet and returns -1 when no JSON object results,
 * otherwise the inherited ret, without storing any data or the raw text.
 */
package com.brisario.engine;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneEngine extends BaseEngine {
	private static PhoneEngine instance;
	
	public static synchronized PhoneEngine getInstance() {
		if (instance == null){
			instance = new PhoneEngine();
		}
		return instance;
	}
	
	@Override
	public int parseJSON(String strContent){
		JSONObject jsonObj = null;
		try {
			jsonObj = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObj == null){
			return -1;
		}
		return ret;
		
	}
	
}
