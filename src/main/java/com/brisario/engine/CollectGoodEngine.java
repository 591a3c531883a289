/*
 * Fills the shared CollectGoodModel list with collected goods from the response's "entitys" array.
 * This runs only when the inherited ret is 0 after parseRet, and each entry becomes a
 * CollectGoodInfo.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;
import com.brisario.item.CollectGoodInfo;
import com.brisario.model.CollectGoodModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectGoodEngine extends BaseEngine {
	private static CollectGoodEngine instance = null;

	public synchronized static CollectGoodEngine getInstance() {
		if (instance == null) {
			instance = new CollectGoodEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent, CollectGoodEngine.this.getClass()
					.getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		BrisarioApplication.myContent = strContent;
		if (obj == null) {
			return -1;
		}

		if (ret == 0) {
			// Cleared before the array is fetched, so ret 0 with no "entitys" array leaves the
			// list empty rather than stale.
			CollectGoodModel.getInstance().getData().clear();
			try {
				JSONArray arr = obj.getJSONArray("entitys");
				for (int j = 0; j < arr.length(); j++) {
					JSONObject item = (JSONObject) arr.get(j);

					CollectGoodInfo info = new CollectGoodInfo();
					info.productid = item.optString("productid");
					info.title = item.optString("title");
					info.icon = item.optString("imageUrl");
					info.presentPrice = item.optString("presentPrice");
					info.shopName = item.optString("shopName");
					// icon holds the "imageUrl" field, and StringUtils.convertStrToArray derives
					// the array form kept in arr.
					info.arr = StringUtils.convertStrToArray(info.icon);
					CollectGoodModel.getInstance().getData().add(info);
					// Trimming after each add keeps the backing list's capacity equal to its size
					// as it grows.
					CollectGoodModel.getInstance().getData().trimToSize();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
}
