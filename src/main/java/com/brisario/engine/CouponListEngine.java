/*
 * Appends coupons from a response's "coupons" array to CouponModel and records the response's
 * "more" value on this singleton. parseRet first supplies the object and the inherited ret, and
 * parsing runs only when ret is 0.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;
import com.brisario.item.CouponInfo;
import com.brisario.model.CouponModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListEngine extends BaseEngine {
	private static CouponListEngine instance = null;
	/**
	 * Last "more" value from a successful parse. It is 0 until then, and optInt also gives 0 when
	 * the key is missing or not numeric.
	 */
	private int more = 0;
	public synchronized static CouponListEngine getInstance() {
		if (instance == null) {
			instance = new CouponListEngine();
		}
		return instance;
	}

	public int getMore() {
		return more;
	}
	public void setMore(int more) {
		this.more = more;
	}
	
	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent, CouponListEngine.this.getClass()
					.getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		BrisarioApplication.myContent = strContent;
		if (obj == null) {
			return -1;
		}

		if (ret == 0) {
			try {
				JSONArray arr = obj.getJSONArray("coupons");
				int more = obj.optInt("more");
				setMore(more);
				for (int j = 0; j < arr.length(); j++) {
					JSONObject contentItem = (JSONObject) arr.get(j);

					CouponInfo couponInfo = new CouponInfo();
					couponInfo.desc = contentItem.optString("desc");
					couponInfo.name = contentItem.optString("name");
					// title and name both take the "name" key, so after parsing they always hold
					// the same text.
					couponInfo.title = contentItem.optString("name");
					couponInfo.type = contentItem.optString("type");
					couponInfo.status = contentItem.optString("status");
					couponInfo.use_end_time = contentItem.optString("use_end_time");
					couponInfo.discountRate = contentItem.optString("discountRate");
					couponInfo.discount = contentItem.optString("discount");
					couponInfo.couponSum = contentItem.optString("couponSum");
					couponInfo.couponId = contentItem.optString("couponId");
					couponInfo.url = contentItem.optString("url");
					couponInfo.message = contentItem.optString("message");
					// The model list is not cleared first, so successive calls accumulate: two
					// responses of 5 coupons each leave 10 entries.
					CouponModel.getInstance().getData().add(couponInfo);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
}
