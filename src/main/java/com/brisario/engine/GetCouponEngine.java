/*
 * Turns a coupon-list response into GetCouponInfo entries in GetCouponModel. When the status is 0,
 * the new entries replace the old list. The singleton and its parseJSON use the same parseRet,
 * myContent and ret steps as the other engines.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;
import com.brisario.item.GetCouponInfo;
import com.brisario.model.GetCouponModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponEngine extends BaseEngine {
	private static GetCouponEngine instance;
	public synchronized static GetCouponEngine getInstance() {
		if (instance == null) {
			instance = new GetCouponEngine();
		}
		return instance;
	}

	public int parseJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent,getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BrisarioApplication.myContent = strContent;
		if (obj == null) {
			return -1;
		}
		if (this.ret == 0) {
			GetCouponModel.getInstance().getData().clear();
			try {
				// getJSONArray throws if data is missing, which leaves the list empty. getInt on
				// uin throws when that key is absent or not numeric, which ends the loop and keeps
				// only the entries added before it.
				JSONArray array = obj.getJSONArray("data");
	    		for (int i = 0; i < array.length(); i++) {
	    			JSONObject contentItem = (JSONObject) array.get(i);
		    		GetCouponInfo item = new GetCouponInfo();
					item.desc = contentItem.optString("desc");
					item.name = contentItem.optString("name");
					item.couponSum = contentItem.optString("couponSum");
					item.use_end_time = contentItem.optString("use_end_time");
					item.release_end_time = contentItem.optString("release_end_time");
					item.uin = contentItem.getInt("uin");
					item.couponId = contentItem.optString("couponId");
					// The title is filled from the same name key as name.
					item.title = contentItem.optString("name");
					item.limit = contentItem.optString("limit");
					item.receiveStatus = contentItem.optInt("receiveStatus");
					GetCouponModel.getInstance().getData().add(item);
	    		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this.ret;
	}
}
