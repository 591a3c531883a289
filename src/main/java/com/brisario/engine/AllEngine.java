/*
 * Parses the home feed and the collection list into shared model singletons. After parseRet sets
 * ret and ret is 0, parseJSON reads total and adds each advertisement to TodayModel. It sorts each
 * recommend entry by its key into ChoiceModel, CraftsmanModel or HairModel, then adds each entry
 * of the data array to two HairModel lists. parseJSON only appends, so repeated calls accumulate
 * entries in those models. parseCollectJSON empties ChoiceModel's collect list, refills it from
 * entitys, then appends the data array's products.
 */
package com.brisario.engine;

import android.text.TextUtils;

import com.brisario.item.AdvertiseInfo;
import com.brisario.item.AllInfo;
import com.brisario.item.CraftsmanInfo;
import com.brisario.item.HairInfo;
import com.brisario.item.ProductInfo;
import com.brisario.model.AllModel;
import com.brisario.model.ChoiceModel;
import com.brisario.model.CraftsmanModel;
import com.brisario.model.HairModel;
import com.brisario.model.TodayModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有模块
 * 
 */
public class AllEngine extends BaseEngine {

	private static AllEngine instance;
	
	/**
	 * Holds the total from the last parseJSON call that reached it; 0 before that.
	 */
	private int total = 0;

	
	public static synchronized AllEngine getInstance() {
		if (instance == null) {
			instance = new AllEngine();
		}

		return instance;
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
			obj = super.parseRet(strContent, getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (obj == null) {
			return -1;
		}

		if (ret == 0) {

			try {
				// Read first: if recommend is missing, getJSONArray throws and this whole block,
				// including total and advertises, is skipped, while the data block below still
				// runs.
				JSONArray recommendArr = obj.getJSONArray("recommend");
				
				// getInt throws if total is missing or not a number, which also skips advertises
				// and recommend.
				int total = obj.getInt("total");
				setTotal(total);
				
				JSONArray advertiseArr = obj.getJSONArray("advertises");
				
				for (int j = 0; j < advertiseArr.length(); j++) {
					// The cast assumes every element is an object; a ClassCastException is not
					// caught by the JSONException handler.
					JSONObject contentItem = (JSONObject) advertiseArr.get(j);
					AdvertiseInfo info = new AdvertiseInfo();
					info.adType = contentItem.optInt("adType");
					info.entityId = contentItem.optInt("entityId");
					info.imageUrl = contentItem.optString("imageUrl");
					// Only type 3 advertisements have their h5Url read; other types leave it
					// unset.
					if(info.adType==3){
						info.h5Url = contentItem.optString("h5Url");
					}
					
					TodayModel.getInstance().getAdvertise().add(info);
				}

				for (int j = 0; j < recommendArr.length(); j++) {
					JSONObject item = (JSONObject) recommendArr.get(j);

					String key = item.optString("key");
					// Only product entries add this AllInfo to AllModel; tech and shop entries
					// skip it.
					AllInfo all = new AllInfo();
					all.type = key;

					// optString returns an empty string for a missing key, so equals is safe and
					// entries with any other key are ignored.
					if (key.equals("product")) {

						// getJSONObject throws when value is missing, which abandons the remaining
						// recommend entries.
						JSONObject productObj = item.getJSONObject("value");

						ProductInfo info = new ProductInfo();
						info.imageUrl = productObj.optString("imageUrl");
						info.oreiginalPrice = productObj.optString("originalPrice");
						info.presentPrice = productObj.optString("presentPrice");
						info.productid = productObj.optString("productid");
						info.serviceTime = productObj.optString("serviceTime");
						info.shopid = productObj.optString("shopid");
						info.title = productObj.optString("title");
						info.type = productObj.optString("type");
						info.labelIcon = productObj.optString("labelIcon");
						info.senior = productObj.optString("senior");
						info.briefDesc = productObj.optString("briefDesc");

						ChoiceModel.getInstance().getRecommandData().add(info);
						AllModel.getInstance().getAllData().add(all);
						

					} else if (key.equals("tech")) {

						JSONObject techObj = item.getJSONObject("value");
						
						CraftsmanInfo info = new CraftsmanInfo();

						info.briefDesc = techObj.optString("briefDesc");
						info.employee_id = techObj.optString("employee_id");
						info.info = techObj.optString("info");
						info.level = techObj.optString("level");
						info.name = techObj.optString("name");
						info.orgimg = techObj.optString("orgimg");
						info.score = techObj.optString("score");
						info.shop_id = techObj.optString("shop_id");
						info.story_url = techObj.optString("story_url");


						CraftsmanModel.getInstance().getAllData()
								.add(info);
						

					} else if (key.equals("shop")) {

						JSONObject shopObj = item.getJSONObject("value");
						JSONArray arrType = shopObj.getJSONArray("typeids");

						HairInfo info = new HairInfo();
						info.briefDesc = shopObj.optString("briefDesc");
						info.banner = shopObj.optString("bannerV2");
						info.district = shopObj.optString("district");
						info.title = shopObj.optString("title");
						info.shopid = shopObj.optString("shopid");
						info.tags = shopObj.optString("tags");
						
						if (!TextUtils.isEmpty(info.tags)) {
							info.tagArr = StringUtils.convertStrToArray(info.tags);
						}
						// getString(0) throws on an empty typeids array, ending the loop for all
						// later entries.
						info.type = arrType.getString(0);
						
						HairModel.getInstance().getAllData()
						.add(info);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				JSONArray arr = obj.getJSONArray("data");

				for (int j = 0; j < arr.length(); j++) {
					JSONObject item = (JSONObject) arr.get(j);

					JSONArray arrType = item.getJSONArray("typeids");

					HairInfo info = new HairInfo();
					info.briefDesc = item.optString("briefDesc");
					info.banner = item.optString("banner");
					info.district = item.optString("district");
					info.title = item.optString("title");
					info.shopid = item.optString("shopid");
					info.tags = item.optString("tags");
					info.type = item.optString("type");
					
					// The first typeids element overwrites the type read just above.
					info.type = arrType.getString(0);
					if (!TextUtils.isEmpty(info.tags)) {
						info.tagArr = StringUtils.convertStrToArray(info.tags);
					}
					// Each entry is added to both getAData() and getAllData().
					HairModel.getInstance().getAData().add(info);
                    HairModel.getInstance().getAllData().add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return ret;
	}
	
	/**
	 * Fills ChoiceModel's collect list; returns -1 for empty or invalid text, else ret.
	 */
	public int parseCollectJSON(String strContent) {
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

			try {
				JSONArray productArr = obj.getJSONArray("entitys");
                
				// Cleared only after entitys is found; if it is missing, getJSONArray throws first
				// and the data block below appends to the previous list.
				ChoiceModel.getInstance().getCollectData().clear();
				
				for (int j = 0; j < productArr.length(); j++) {
					JSONObject item = (JSONObject) productArr.get(j);

					ProductInfo info = new ProductInfo();
					info.desc = item.optString("desc");
					info.commentsNum = item.optString("commentsNum");
					info.icon = item.optString("icon");
					info.isLike = item.optString("isLike");
					info.imageUrl = item.optString("imageUrl");
					
					// imageUrl keeps the full string here, while arr holds the result of
					// convertStrToArray.
					info.arr = StringUtils.convertStrToArray(info.imageUrl);
					info.oreiginalPrice = item.optString("originalPrice");
					info.payMethod = item.optString("payMethod");
					info.presentPrice = item.optString("presentPrice");
					info.productid = item.optString("productid");
					info.sales_Num = item.optString("sales_Num");
					info.serviceStyle = item.optString("serviceStyle");
					info.serviceTime = item.optString("serviceTime");
					info.shopid = item.optString("shopid");
					info.shopName = item.optString("shopName");
					info.star = item.optString("star");
					info.storyUrl = item.optString("storyUrl");
					info.style = item.optString("style");
					info.subtitle = item.optString("subtitle");
					info.title = item.optString("title");
					info.type = item.optString("type");
					info.is_captive = item.optString("is_captive");
					info.senior = item.optString("senior");

					ChoiceModel.getInstance().getCollectData().add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				JSONArray arr = obj.getJSONArray("data");
                
				for (int j = 0; j < arr.length(); j++) {
					JSONObject item = (JSONObject) arr.get(j);

					ProductInfo info = new ProductInfo();
					info.briefDesc = item.optString("briefDesc");
					info.categoryId = item.optString("categoryId");
					info.title = item.optString("title");
					info.title = item.optString("title");
					info.shopid = item.optString("shopid");
					info.type = item.optString("type");
					info.shopName = item.optString("shopName");
					info.imageUrl = item.optString("imageUrl");
					
					info.arr = StringUtils.convertStrToArray(info.imageUrl);
					// For data entries, imageUrl is replaced by the first element of arr.
					info.imageUrl = info.arr[0];
					
					info.presentPrice = item.optString("presentPrice");
					info.oreiginalPrice = item.optString("originalPrice");
					// Appended after the entitys products, so the collect list holds those first
					// and these after.
					ChoiceModel.getInstance().getCollectData().add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return ret;
	}
}
