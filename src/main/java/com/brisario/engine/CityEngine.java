/*
 * Parses a response into the shared CityModel list. parseRet yields the response object, and only
 * when the inherited ret is 0 is the "city" array turned into CityInfo records that replace the
 * previous list.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;
import com.brisario.item.CityInfo;
import com.brisario.model.CityModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityEngine extends BaseEngine {
	private static CityEngine instance = null;

	public synchronized static CityEngine getInstance() {
		if (instance == null) {
			instance = new CityEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent, CityEngine.this.getClass()
					.getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The raw response is kept in the application-wide field even when parsing failed, because
		// this runs before the null check.
		BrisarioApplication.myContent = strContent;
		if (obj == null) {
			return -1;
		}

		if (ret == 0) {
			try {
				JSONArray arr = obj.getJSONArray("city");
				// Cleared only after "city" is found, so a missing array keeps the old list; a
				// JSONException midway leaves a partial list.
				CityModel.getInstance().getData().clear();
				for (int j = 0; j < arr.length(); j++) {
					JSONObject contentItem = (JSONObject) arr.get(j);

					CityInfo cityInfo = new CityInfo();
					cityInfo.cityId = contentItem.optString("cityId");
					cityInfo.cityName = contentItem.optString("cityName");
					cityInfo.provinceId = contentItem.optString("provinceId");
					cityInfo.status = contentItem.optString("status");
					CityModel.getInstance().getData().add(cityInfo);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

}
