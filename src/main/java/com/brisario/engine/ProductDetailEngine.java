/*
 * Turns a product-detail JSON response into three lists held by the ProductDetailModel singleton:
 * shop, product and technician. BaseEngine.parseRet gives the root object, and the inherited ret
 * field decides whether anything is stored. When ret is 0, each list is cleared and then gets one
 * entry from its section. Each section has its own try block, so a missing section leaves only its
 * own list empty.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;
import com.brisario.item.ProductInfo;
import com.brisario.item.ShopInfo;
import com.brisario.item.TechInfo;
import com.brisario.model.ProductDetailModel;
import com.brisario.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailEngine extends BaseEngine{

	/**
	 * Created on the first getInstance call; the synchronized method makes concurrent first calls
	 * share one instance.
	 */
	private static ProductDetailEngine instance;

	public static synchronized ProductDetailEngine getInstance() {
		if (instance == null) {
			instance = new ProductDetailEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;
		try {
			// A JSONException is caught here, leaving obj null, so the method returns -1 instead
			// of throwing.
			obj = super.parseRet(strContent, getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();

		}
		// The raw response is kept in BrisarioApplication.myContent before the null and ret
		// checks, even when parsing fails.
		BrisarioApplication.myContent = strContent;
		if (obj == null) {
			return -1;
		}
		if (ret == 0) {
			
			
			// The list is cleared before the try block, so if "shop" is absent the list ends up
			// empty rather than holding the previous product's shop.
			ProductDetailModel.getInstance().getData().clear();
			
			try {
				JSONObject array = obj.getJSONObject("shop");

				ShopInfo data = new ShopInfo();
				// optString returns an empty string for an absent key, so a missing field leaves
				// that field blank without stopping the parse.
				data.address = array.optString("address");
				data.latitude = array.optString("latitude");
				data.logo = array.optString("logo");
				data.longitude = array.optString("longitude");
				data.phone = array.optString("phone");
				data.shopid = array.optString("shopid");
				data.star = array.optString("star");
				data.storyUrl = array.optString("storyUrl");
				data.title = array.optString("title");
				data.type = array.optString("type");
				ProductDetailModel.getInstance().getData().add(data);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			ProductDetailModel.getInstance().getProductData().clear();
			
			try {
				JSONObject array = obj.getJSONObject("product");

				ProductInfo data = new ProductInfo();
				data.categoryId = array.optString("categoryId");
				data.commentsNum = array.optString("commentsNum");
				data.desc = array.optString("desc");
				data.productid = array.optString("productid");
				data.sales_Num = array.optString("sales_Num");
				data.isLike = array.optString("isLike");
				data.storyUrl = array.optString("storyUrl");
				data.subtitle = array.optString("subtitle");
				data.shopName = array.optString("shopName");
				data.type = array.optString("type");
				data.title = array.optString("title");
				data.type = array.optString("type");
				// The JSON key originalPrice is stored in the field named oreiginalPrice.
				data.oreiginalPrice = array.optString("originalPrice");
				data.presentPrice = array.optString("presentPrice");
				data.serviceTime = array.optString("serviceTime");
				data.imageUrl = array.optString("imageUrl");
				// arr is built from imageUrl here; TodayAdapter reads arr[0] as its image.
				data.arr = StringUtils.convertStrToArray(data.imageUrl);
				ProductDetailModel.getInstance().getProductData().add(data);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			ProductDetailModel.getInstance().getTechData().clear();
			
			try {
				JSONObject array = obj.getJSONObject("technician");

				TechInfo data = new TechInfo();
				data.employee_id = array.optString("employee_id");
				data.info = array.optString("info");
				data.level = array.optString("level");
				data.name = array.optString("name");
				data.orgimg = array.optString("orgimg");
				data.score = array.optString("score");
				data.shop_id = array.optString("shop_id");
				data.story_url = array.optString("story_url");
				ProductDetailModel.getInstance().getTechData().add(data);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// When ret is nonzero, ret is returned and the three lists are left unchanged.
		return ret;

	}
	 

}
