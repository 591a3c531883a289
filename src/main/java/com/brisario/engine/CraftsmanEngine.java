/*
 * Parses craftsman listings into CraftsmanModel. parseJSON reads a "recommend" array, whose
 * entries carry each craftsman as JSON text under "value", and a flat "data" array, and it records
 * "total" on this singleton. parseCollectJSON replaces the collect list from "entitys". Both run
 * parseRet first and parse only when the inherited ret is 0.
 */
package com.brisario.engine;

import android.text.TextUtils;

import com.brisario.item.CraftsmanInfo;
import com.brisario.model.CraftsmanModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CraftsmanEngine extends BaseEngine {
	private static CraftsmanEngine instance = null;
	/**
	 * Plain values held on the singleton for callers; neither parse method sets them.
	 */
	private String icon, content, name;
	private String orderId;
	/**
	 * Set from the response's "total" on each successful parseJSON.
	 */
	private int total;

	public synchronized static CraftsmanEngine getInstance() {
		if (instance == null) {
			instance = new CraftsmanEngine();
		}
		return instance;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent, CraftsmanEngine.this.getClass()
					.getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Unlike most engines here, this method does not copy the raw response into
		// BrisarioApplication.myContent.
		if (obj == null) {
			return -1;
		}
		if (ret == 0) {
			try {
				JSONArray arr = obj.getJSONArray("recommend");
				// getInt throws if "total" is missing or not numeric, which skips both arrays
				// because they share this try block. A missing "data" array stops only after the
				// recommend entries have already been added.
				int total = obj.getInt("total");
				setTotal(total);
				for (int j = 0; j < arr.length(); j++) {
					JSONObject item = (JSONObject) arr.get(j);
					CraftsmanInfo craftsman = new CraftsmanInfo();
					item.optString("key");
					// The "value" text is parsed again as its own object. optString returns a
					// nested object's JSON text as well, so this works whether "value" arrives as
					// a string or as an object. Non-JSON text throws and ends the parse.
					String value = item.optString("value");
					JSONObject childObj = new JSONObject(value);
					craftsman.briefDesc = childObj.optString("briefDesc");
					craftsman.employee_id = childObj.optString("employee_id");
					craftsman.info = childObj.optString("info");
					craftsman.level = childObj.optString("level");
					craftsman.name = childObj.optString("name");
					craftsman.orgimg = childObj.optString("orgimg");
					craftsman.score = childObj.optString("score");
					craftsman.shop_id = childObj.optString("shop_id");
					craftsman.story_url = childObj.optString("story_url");
					craftsman.senior = item.optString("senior");
					craftsman.tags = childObj.optString("tags");
					// tagArr is filled only for non-empty tags; otherwise it keeps the
					// CraftsmanInfo default.
					if(!TextUtils.isEmpty(craftsman.tags))
						craftsman.tagArr = StringUtils.convertStrToArray(craftsman.tags);
					CraftsmanModel.getInstance().getRecommendData()
							.add(craftsman);
					// No list is cleared, so calls append. Recommend entries go to the recommend
					// and total lists, and data entries to the data and total lists: 2 recommend
					// plus 8 data entries grow the total list by 10.
					CraftsmanModel.getInstance().getTotalData().add(craftsman);
				}
				JSONArray arr1 = obj.getJSONArray("data");
				for (int j = 0; j < arr1.length(); j++) {
					JSONObject item = (JSONObject) arr1.get(j);
					CraftsmanInfo craftsman = new CraftsmanInfo();
					craftsman.briefDesc = item.optString("briefDesc");
					craftsman.employee_id = item.optString("employee_id");
					craftsman.info = item.optString("info");
					craftsman.level = item.optString("level");
					craftsman.name = item.optString("name");
					craftsman.orgimg = item.optString("orgimg");
					craftsman.score = item.optString("score");
					craftsman.shop_id = item.optString("shop_id");
					craftsman.story_url = item.optString("story_url");
					craftsman.senior = item.optString("senior");
					craftsman.tags = item.optString("tags");
					if (!TextUtils.isEmpty(craftsman.tags))
						craftsman.tagArr = StringUtils.convertStrToArray(craftsman.tags);
					CraftsmanModel.getInstance().getData().add(craftsman);
					CraftsmanModel.getInstance().getTotalData().add(craftsman);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Rebuilds the collect list from "entitys" with the same ret gate as parseJSON, and also
	 * leaves myContent unchanged.
	 */
	public int parseCollectJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent, CraftsmanEngine.this.getClass()
					.getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (obj == null) {
			return -1;
		}
		if (ret == 0) {
			try {
				JSONArray arr = obj.getJSONArray("entitys");
				// Cleared only once "entitys" is found, so a missing array keeps the old
				// collection.
				CraftsmanModel.getInstance().getCollectData().clear();
				for (int j = 0; j < arr.length(); j++) {
					JSONObject item = (JSONObject) arr.get(j);
					CraftsmanInfo craftsman = new CraftsmanInfo();
					craftsman.briefDesc = item.optString("briefDesc");
					craftsman.employee_id = item.optString("categoryId");
					craftsman.info = item.optString("info");
					craftsman.level = item.optString("level");
					craftsman.name = item.optString("name");
					craftsman.tags = item.optString("tags");
					craftsman.tags = item.optString("tags");
					if (!TextUtils.isEmpty(craftsman.tags))
						craftsman.tagArr = StringUtils.convertStrToArray(craftsman.tags);
					craftsman.type = item.optString("type");
					craftsman.orgimg = item.optString("orgimg");
					// Collect entries read the "shopName" and "shopid" keys, whereas parseJSON
					// reads "shop_id".
					craftsman.shopname = item.optString("shopName");
					craftsman.score = item.optString("score");
					craftsman.shop_id = item.optString("shopid");
					craftsman.story_url = item.optString("story_url");
					craftsman.senior = item.optString("senior");
					craftsman.employee_id = item.optString("employee_id");
					CraftsmanModel.getInstance().getCollectData().add(craftsman);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
}
