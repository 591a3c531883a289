/*
 * Turns a JSON response into product and category lists held by the shared ChoiceModel. Each parse
 * method first passes the text to the inherited parseRet and returns -1 when that yields no
 * object. Otherwise it acts only when the inherited ret field is 0, and it returns ret either way.
 * parseJSON records the total and fills the category, recommended, plain and combined lists.
 * parseCollectJSON fills the collection list from two arrays. Fields are read with optString, so
 * absent keys become empty strings rather than errors.
 */
package com.brisario.engine;

import com.brisario.item.ClassifyInfo;
import com.brisario.item.LabelsInfo;
import com.brisario.item.ProductInfo;
import com.brisario.model.ChoiceModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductEngine extends BaseEngine {
	private static ProductEngine instance = null;

	/**
	 * Creates the shared engine on the first call. The method is synchronized, so two threads
	 * calling it at once cannot each build their own instance.
	 */
	public static synchronized ProductEngine getInstance() {
		if (instance == null) {
			instance = new ProductEngine();
		}
		return instance;
	}

	/**
	 * Count reported by the server in the last parseJSON whose total was readable. It is taken
	 * from the response, not from the sizes of the parsed lists.
	 */
	private int total;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject json_obj = null;
		try {
			// ret is inherited and is not assigned in this method. A JSONException here is printed
			// and leaves json_obj null, which makes the method return -1 below.
			json_obj = super.parseRet(strContent, getClass().getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (json_obj == null) {
			return -1;
		}
		// Only the category list is cleared before refilling. The recommended, plain and combined
		// lists are only appended to here, so repeated calls add to whatever they already hold.
		if (ret == 0) {
			ChoiceModel.getInstance().getClassifylData().clear();
			try {
				// getInt throws when total is absent or not numeric. That skips the rest of this
				// block, but the data block below still runs.
				int total = json_obj.getInt("total");
				setTotal(total);

				// Fetched before the category loop. A missing recommend array therefore aborts the
				// block before any category is added, leaving the just-cleared category list
				// empty.
				JSONArray array = json_obj.getJSONArray("recommend");

				JSONArray classify = json_obj.getJSONArray("classify");
				for (int i = 0; i < classify.length(); i++) {
					JSONObject classifyObj = (JSONObject) classify.get(i);
					// A category's own fields sit in a nested type object, while its labels sit
					// beside type on the classify entry.
					JSONObject type = classifyObj.getJSONObject("type");
					ClassifyInfo classifyInfo = new ClassifyInfo();
					classifyInfo.categoryid = type.optString("categoryid");
					classifyInfo.icon = type.optString("icon");
					classifyInfo.name = type.optString("name");
					classifyInfo.totals = type.optString("totals");

					JSONArray label = classifyObj.getJSONArray("labels");
					for (int j = 0; j < label.length(); j++) {
						LabelsInfo info = new LabelsInfo();
						JSONObject object = (JSONObject) label.get(j);
						info.totals = object.optString("totals");
						info.categoryid = object.optString("categoryid");
						info.name = object.optString("name");
						classifyInfo.label.add(info);
					}
					// Each category is added to the model only after all of its labels have been
					// attached.
					ChoiceModel.getInstance().getClassifylData()
							.add(classifyInfo);

				}
				for (int i = 0; i < array.length(); i++) {

					JSONObject contentObj = (JSONObject) array.get(i);
					contentObj.optString("key");
					JSONObject content = contentObj.getJSONObject("value");
					ProductInfo info = new ProductInfo();
					info.briefDesc = content.optString("briefDesc");
					info.desc = content.optString("desc");
					info.commentsNum = content.optString("commentsNum");
					info.icon = content.optString("icon");
					info.isLike = content.optString("isLike");
					info.imageUrl = content.optString("imageUrlV2");
					// imageUrlV2 is split by StringUtils.convertStrToArray and the whole array is
					// kept in arr. imageUrl is then overwritten with the first element, so it
					// holds a single entry rather than the raw text.
					info.arr = StringUtils.convertStrToArray(info.imageUrl);
					info.imageUrl = info.arr[0];
					info.oreiginalPrice = content.optString("originalPrice");
					info.payMethod = content.optString("payMethod");
					info.presentPrice = content.optString("presentPrice");
					info.productid = content.optString("productid");
					info.sales_Num = content.optString("sales_Num");
					info.serviceStyle = content.optString("serviceStyle");
					info.serviceTime = content.optString("serviceTime");
					info.shopid = content.optString("shopid");
					info.shopName = content.optString("shopName");
					info.star = content.optString("star");
					info.storyUrl = content.optString("storyUrl");
					info.style = content.optString("style");
					info.subtitle = content.optString("subtitle");
					info.title = content.optString("title");
					info.type = content.optString("type");
					info.is_captive = content.optString("is_captive");		//商品有效性
					info.senior = content.optString("senior");
					// The same ProductInfo object goes into both the recommended list and the
					// combined list.
					ChoiceModel.getInstance().getRecommendData().add(info);
					ChoiceModel.getInstance().getTotalData().add(info);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A separate try, so the data array is still parsed when the recommend or classify
			// section failed, and the reverse.
			try {
				JSONArray array = json_obj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {

					JSONObject contentObj = (JSONObject) array.get(i);
					ProductInfo info = new ProductInfo();

					info.desc = contentObj.optString("desc");
					info.commentsNum = contentObj.optString("commentsNum");
					info.icon = contentObj.optString("icon");
					info.isLike = contentObj.optString("isLike");
					info.imageUrl = contentObj.optString("imageUrlV2");
					info.arr = StringUtils.convertStrToArray(info.imageUrl);
					info.imageUrl = info.arr[0];
					info.oreiginalPrice = contentObj.optString("originalPrice");
					info.payMethod = contentObj.optString("payMethod");
					info.presentPrice = contentObj.optString("presentPrice");
					info.productid = contentObj.optString("productid");
					info.sales_Num = contentObj.optString("sales_Num");
					info.serviceStyle = contentObj.optString("serviceStyle");
					info.serviceTime = contentObj.optString("serviceTime");
					info.shopid = contentObj.optString("shopid");
					info.shopName = contentObj.optString("shopName");
					info.star = contentObj.optString("star");
					info.storyUrl = contentObj.optString("storyUrl");
					info.style = contentObj.optString("style");
					info.subtitle = contentObj.optString("subtitle");
					info.title = contentObj.optString("title");
					info.type = contentObj.optString("type");
					info.is_captive = contentObj.optString("is_captive");	//商品有效性
					info.senior = contentObj.optString("senior");			//是否是精品
					info.briefDesc = contentObj.optString("briefDesc");
					// Plain items join the data list and the same combined list, after any
					// recommended items added above.
					ChoiceModel.getInstance().getData().add(info);
					ChoiceModel.getInstance().getTotalData().add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Parses a collection response. It returns -1 when parseRet yields no object and ret
	 * otherwise, and it touches only ChoiceModel's collection list.
	 */
	public int parseCollectJSON(String strContent) {
		JSONObject json_obj = null;
		try {
			json_obj = super.parseRet(strContent, getClass().getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (json_obj == null) {
			return -1;
		}

		if (ret == 0) {
			try {
				JSONArray array = json_obj.getJSONArray("entitys");
				// Cleared only after entitys was found. A response without entitys leaves the
				// previous collection in place, while data entries are still appended to it.
				ChoiceModel.getInstance().getCollectData().clear();
				for (int i = 0; i < array.length(); i++) {

					JSONObject contentObj = (JSONObject) array.get(i);
					ProductInfo info = new ProductInfo();
					info.desc = contentObj.optString("desc");
					info.commentsNum = contentObj.optString("commentsNum");
					info.icon = contentObj.optString("icon");
					info.isLike = contentObj.optString("isLike");
					info.imageUrl = contentObj.optString("imageUrlV2");
					// Here imageUrl keeps the raw imageUrlV2 text and only arr holds the split
					// form, unlike the data loop below.
					info.arr = StringUtils.convertStrToArray(info.imageUrl);

					info.oreiginalPrice = contentObj.optString("originalPrice");
					info.payMethod = contentObj.optString("payMethod");
					info.presentPrice = contentObj.optString("presentPrice");
					info.productid = contentObj.optString("productid");
					info.sales_Num = contentObj.optString("sales_Num");
					info.serviceStyle = contentObj.optString("serviceStyle");
					info.serviceTime = contentObj.optString("serviceTime");
					info.shopid = contentObj.optString("shopid");
					info.shopName = contentObj.optString("shopName");
					info.star = contentObj.optString("star");
					info.storyUrl = contentObj.optString("storyUrl");
					info.style = contentObj.optString("style");
					info.subtitle = contentObj.optString("subtitle");
					info.title = contentObj.optString("title");
					info.type = contentObj.optString("type");
					info.is_captive = contentObj.optString("is_captive");
					info.senior = contentObj.optString("senior");
					info.briefDesc = contentObj.optString("briefDesc");
					// labelIcon is read only for entitys entries.
					info.labelIcon = contentObj.optString("labelIcon");
					ChoiceModel.getInstance().getCollectData().add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Entries from data carry fewer fields and are appended to the same collection list
			// after the entitys entries. categoryId is read only here.
			try {
				JSONArray array = json_obj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject contentObj = (JSONObject) array.get(i);
					ProductInfo info = new ProductInfo();
					info.briefDesc = contentObj.optString("briefDesc");
					info.categoryId = contentObj.optString("categoryId");
					info.title = contentObj.optString("title");
					info.title = contentObj.optString("title");
					info.shopid = contentObj.optString("shopid");
					info.type = contentObj.optString("type");
					info.shopName = contentObj.optString("shopName");
					info.imageUrl = contentObj.optString("imageUrlV2");
					info.arr = StringUtils.convertStrToArray(info.imageUrl);
					info.imageUrl = info.arr[0];
					info.presentPrice = contentObj.optString("presentPrice");
					info.oreiginalPrice = contentObj.optString("originalPrice");

					ChoiceModel.getInstance().getCollectData().add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return ret;
	}
}
