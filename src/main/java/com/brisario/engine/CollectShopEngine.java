/*
 * Replaces the shared CollectShopModel list with collected shops read from "entitys" when the
 * inherited ret is 0 after parseRet. Each field is copied with optString, so absent keys become
 * empty strings.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;
import com.brisario.item.CollectShopInfo;
import com.brisario.model.CollectShopModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectShopEngine extends BaseEngine {
	private static CollectShopEngine instance = null;

	public synchronized static CollectShopEngine getInstance() {
		if (instance == null) {
			instance = new CollectShopEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent, CollectShopEngine.this.getClass()
					.getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Stored in the application-wide field before the null check, so even unparseable content
		// is kept there.
		BrisarioApplication.myContent = strContent;
		if (obj == null) {
			return -1;
		}

		if (ret == 0) {
			// Clearing first means ret 0 with no "entitys" array yields an empty list; a
			// JSONException midway leaves the entries added so far.
			CollectShopModel.getInstance().getData().clear();
			try {
				JSONArray arr = obj.getJSONArray("entitys");
				for (int j = 0; j < arr.length(); j++) {
					JSONObject item = (JSONObject) arr.get(j);

					CollectShopInfo info = new CollectShopInfo();
					info.title = item.optString("title");
					info.star = item.optString("star");
					info.logo = item.optString("logo");
					info.shopid = item.optString("shopid");
					info.shopName = item.optString("shopName");
					CollectShopModel.getInstance().getData().add(info);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

}
