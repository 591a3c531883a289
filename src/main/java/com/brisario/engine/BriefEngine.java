/*
 * Lazily created singleton that keeps an icon and a name for callers and walks a JSON array of
 * items, checking each item's "type" string.
 */
package com.brisario.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BriefEngine extends BaseEngine {
	private static BriefEngine instance = null;
	private String icon, name;
	
	public synchronized static BriefEngine getInstance() {
		if (instance == null) {
			instance = new BriefEngine();
		}
		return instance;
	}

	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Reads strContent straight as a top-level array, without parseRet; a JSONException is printed
	 * and swallowed, and the inherited ret is returned as it stands.
	 */
	@Override
	public int parseJSON(String strContent) {
		try {
			JSONArray arr = new JSONArray(strContent);
			for (int j = 0; j < arr.length(); j++) {
				JSONObject item = (JSONObject) arr.get(j);
				String type = item.optString("type");
				if(type.equals("1")) {
					
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

}
