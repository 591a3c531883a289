/*
 * Parses an order-record response into RecordModel. The indents array becomes a list of
 * RecordInfo, and the more field is stored alongside it. The raw response text is kept in
 * BrisarioApplication.myContent. The method returns -1 when parseRet yields no object and ret
 * otherwise, filling the model only when ret is 0.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;
import com.brisario.item.RecordInfo;
import com.brisario.model.RecordModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordEngine extends BaseEngine {

	private static RecordEngine instance = null;

	public static synchronized RecordEngine getInstance() {
		if (instance == null) {
			instance = new RecordEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject json_obj = null;
		try {
			json_obj = super.parseRet(strContent, getClass().getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Stored before the null check, so even text that failed to parse replaces the previous
		// value.
		BrisarioApplication.myContent = strContent;
		if (json_obj == null) {
			return -1;
		}
		if (ret == 0) {
			try {
				JSONArray data = json_obj.getJSONArray("indents");

				// Cleared only after indents is found. A response without indents leaves both the
				// old list and the old more value in place.
				RecordModel.getInstance().getData().clear();
				String s = json_obj.optString("more");

				RecordModel.getInstance().setMore(s);

				for (int i = 0; i < data.length(); i++) {
					JSONObject collectObject = (JSONObject) data.get(i);
					RecordInfo info = new RecordInfo();
					info.author = collectObject.optString("author");
					info.create_time = collectObject.optString("create_time");
					info.id = collectObject.optString("id");
					info.indent_id = collectObject.optString("indent_id");
					info.pay_method = collectObject.optString("pay_method");
					info.pay_price = collectObject.optString("pay_price");
					info.pay_type = collectObject.optString("pay_type");
					info.price = collectObject.optString("price");
					info.shopName = collectObject.optString("shopName");
					info.shop_id = collectObject.optString("shop_id");
					info.status = collectObject.optString("status");
					RecordModel.getInstance().getData().add(info);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return ret;
	}

}
