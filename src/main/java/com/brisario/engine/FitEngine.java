/*
 * Parses hair listings into FitModel as HairInfo records from a "recommend" array, whose entries
 * nest each listing under "value", and a flat "data" array, and stores the response's "total" on
 * this singleton. Recommend entries go to the recommend and total lists, and data entries to the
 * data and total lists. Nothing is cleared, so repeated calls append. Parsing runs only after
 * parseRet returns an object and ret is 0.
 */
package com.brisario.engine;

import android.text.TextUtils;

import com.brisario.item.HairInfo;
import com.brisario.model.FitModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FitEngine extends BaseEngine {
	private static FitEngine instance = null;
	/**
	 * Held on the singleton for callers; parsing never sets them.
	 */
	private String icon, content, name;
	private String orderId;
	private int total;

	public synchronized static FitEngine getInstance() {
		if (instance == null) {
			instance = new FitEngine();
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
			obj = super.parseRet(strContent, FitEngine.this.getClass()
					.getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (obj == null) {
			return -1;
		}
		if (ret == 0) {
			try {
				JSONArray productArr = obj.getJSONArray("recommend");
				// A missing or non-numeric "total" throws before any recommend entry is read, but
				// the data array is still parsed in the separate try below.
				int total = obj.getInt("total");
				setTotal(total);
				for (int j = 0; j < productArr.length(); j++) {
					JSONObject item = (JSONObject) productArr.get(j);
					item.optString("key");
					// "value" must be a nested object here: getJSONObject throws if it is a string
					// or absent, ending the recommend loop while keeping earlier entries.
					JSONObject product = item.getJSONObject("value");

					HairInfo hair = new HairInfo();
					hair.briefDesc = product.optString("briefDesc");
					// banner is read from the "bannerV2" key.
					hair.banner = product.optString("bannerV2");
					hair.district = product.optString("district");
					hair.title = product.optString("title");
					hair.shopid = product.optString("shopid");
					hair.tags = product.optString("tags");
					// tagArr is filled only when tags is non-empty; otherwise it keeps the
					// HairInfo default.
					if(!TextUtils.isEmpty(hair.tags))
						hair.tagArr = StringUtils.convertStrToArray(hair.tags);
					FitModel.getInstance().getRecommendData().add(hair);
					FitModel.getInstance().getTotalData().add(hair);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// A separate try block, so a failure in the recommend section does not stop this one;
			// with 3 recommend and 5 data entries the total list gains 8.
			try {
				JSONArray arr = obj.getJSONArray("data");
				for (int j = 0; j < arr.length(); j++) {
					JSONObject item = (JSONObject) arr.get(j);
					HairInfo hair = new HairInfo();
					hair.briefDesc = item.optString("briefDesc");
					hair.banner = item.optString("bannerV2");
					hair.district = item.optString("district");
					hair.title = item.optString("title");
					hair.shopid = item.optString("shopid");
					hair.tags = item.optString("tags");
					if(!TextUtils.isEmpty(hair.tags))
						hair.tagArr = StringUtils.convertStrToArray(hair.tags);
					FitModel.getInstance().getData().add(hair);
					FitModel.getInstance().getTotalData().add(hair);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
}
