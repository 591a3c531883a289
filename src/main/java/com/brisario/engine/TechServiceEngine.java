/*
 * Parses two kinds of JSON response into the TechServiceModel singleton. parseJSON turns the
 * "product" array into a list of ProductInfo entries. parseTechJSON turns the "technician" object
 * into a one-entry list of CraftsmanInfo. Both return -1 when parseRet gives no object, otherwise
 * ret, and change the model only when ret is 0.
 */
package com.brisario.engine;

import com.brisario.item.CraftsmanInfo;
import com.brisario.item.ProductInfo;
import com.brisario.model.TechServiceModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechServiceEngine extends BaseEngine {
	private static TechServiceEngine instance;

	public static synchronized TechServiceEngine getInstance() {
		if (instance == null) {
			instance = new TechServiceEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent, getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();

		}
		if (obj == null) {
			return -1;
		}
		if (ret == 0) {

			// Cleared before the try block, so a response without a "product" array leaves the
			// list empty.
			TechServiceModel.getInstance().getData().clear();
			try {

				JSONArray array = obj.getJSONArray("product");

				TechServiceModel.getInstance().getData().clear();
				for (int i = 0; i < array.length(); i++) {

					// Each element of the product array is expected to be a JSON object.
					JSONObject jobj = (JSONObject) array.get(i);

					ProductInfo data = new ProductInfo();
					data.desc = jobj.optString("desc");
					data.commentsNum = jobj.optString("commentsNum");
					data.icon = jobj.optString("icon");
					data.isLike = jobj.optString("isLike");
					data.imageUrl = jobj.optString("imageUrl");
					// arr is split from imageUrl because the list adapters show arr[0].
					data.arr = StringUtils.convertStrToArray(data.imageUrl);
					data.oreiginalPrice = jobj.optString("originalPrice");
					data.payMethod = jobj.optString("payMethod");
					data.presentPrice = jobj.optString("presentPrice");
					data.productid = jobj.optString("productid");
					data.sales_Num = jobj.optString("sales_Num");
					data.serviceStyle = jobj.optString("serviceStyle");
					data.serviceTime = jobj.optString("serviceTime");
					data.shopid = jobj.optString("shopid");
					data.shopName = jobj.optString("shopName");
					data.star = jobj.optString("star");
					data.storyUrl = jobj.optString("storyUrl");
					data.style = jobj.optString("style");
					data.subtitle = jobj.optString("subtitle");
					data.title = jobj.optString("title");
					data.type = jobj.optString("type");
					// is_captive is the value TodayAdapter compares with "1" to show its captive
					// label.
					data.is_captive = jobj.optString("is_captive");
					TechServiceModel.getInstance().getData().add(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;

	}

	public int parseTechJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent, getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();

		}
		if (obj == null) {
			return -1;
		}
		if (ret == 0) {

			// Cleared first, so a response without a "technician" object leaves the list empty,
			// not holding the previous technician.
			TechServiceModel.getInstance().getTech().clear();
			try {

				JSONObject jobj = obj.getJSONObject("technician");

				CraftsmanInfo data = new CraftsmanInfo();
				data.name = jobj.optString("name");
				data.employee_id = jobj.optString("employee_id");
				data.score = jobj.optString("score");
				data.shop_id = jobj.optString("shop_id");
				data.orgimg = jobj.optString("orgimg");
				data.info = jobj.optString("info");
				data.level = jobj.optString("level");
				TechServiceModel.getInstance().getTech().add(data);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;

	}
}
