/*
 * Parses a shop's detail response and its product list into the shared ShopDetailModel singleton,
 * through one lazily created engine. parseJSON fills the category list, giving each category a
 * leading placeholder label, and the single shop record, and stores the server's stime value.
 * parseProductJSON fills the product list separately. Both start from the inherited parseRet, read
 * the body only when the inherited ret field is 0, and return ret, or -1 when no root object was
 * obtained.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;
import com.brisario.item.ClassifyInfo;
import com.brisario.item.LabelsInfo;
import com.brisario.item.ProductInfo;
import com.brisario.item.ShopInfo;
import com.brisario.model.ShopDetailModel;
import com.brisario.util.LocationUtil;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailEngine extends BaseEngine{

	private static ShopDetailEngine instance = null;
	/**
	 * Last stime read by parseJSON; optLong gives 0 when the key is absent, and that 0 then
	 * replaces any earlier value.
	 */
	public long stime = 0;
	
	public static synchronized ShopDetailEngine getInstance() {
		if (instance == null) {
			instance = new ShopDetailEngine();
		}
		return instance;
	}
	
	public void setTime(long t){
		stime = t;
	}
	
	public long getTime(){
		return stime;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject objRoot = null;
		try {
			objRoot = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		BrisarioApplication.myContent = strContent;
		if (objRoot != null)
		{
			if (ret == 0)
			{
				// Categories are cleared before classify is read. A reply without it leaves the
				// list empty and sets ret to -1 in the catch below, yet the shop part still runs.
				ShopDetailModel.getInstance().getClassifylData().clear();
				try {
					JSONArray arrone = objRoot.getJSONArray("classify");
					long stime = objRoot.optLong("stime");
					setTime(stime);
					for (int i = 0; i < arrone.length(); i++) {
						JSONObject type = (JSONObject) arrone.get(i);
						JSONObject typeObj = type.getJSONObject("type");
						ClassifyInfo info = new ClassifyInfo();
						

						info.categoryid = typeObj.optString("categoryid");
						info.icon = typeObj.optString("icon");
						info.name = typeObj.optString("name");
						info.totals = typeObj.optString("totals");
						JSONArray arrclassify = type.getJSONArray("labels");
						
						LabelsInfo label0 = new LabelsInfo();
						
						
						
						// The placeholder's icon is picked from categoryid 1 to 4; any other id
						// leaves its icon as LabelsInfo sets it.
						if(info.categoryid.equals("1")){
							label0.icon = "http://images.example/image/h5/hair/all.jpg";
						}else if(info.categoryid.equals("2")){
							label0.icon = "http://images.example/image/h5/nail/all.jpg";
						}else if(info.categoryid.equals("3")){
							label0.icon = "http://images.example/image/h5/eye/all.jpg";
						}else if(info.categoryid.equals("4")){
							label0.icon = "http://images.example/image/h5/spa/all.jpg";
						}
						/*
						 *   这里主动添加全部分类，只是占坑
						 */
				    		label0.categoryid = "0";
				    		label0.name = "全部";
				    		label0.totals = "";
				    		
				    		info.label.add(label0);
				    		
				    		for (int j = 0; j < arrclassify.length(); j++) {
				    			LabelsInfo label = new LabelsInfo();
				    			JSONObject item = (JSONObject) arrclassify.get(j);
				    			label.totals = item.optString("totals");
				    			// Labels whose totals is exactly "0" are dropped, while a missing
				    			// totals reads as an empty string and is kept. With totals 3, 0
				    			// and 5, the category ends with the placeholder plus two labels.
				    			if(!label.totals.equals("0")){
					    			label.categoryid = item.optString("categoryid");
					    			label.icon = item.optString("icon");
					    			label.name = item.optString("name");
					    			info.label.add(label);
					    		}
				    		}
						ShopDetailModel.getInstance().getClassifylData().add(info);
					}

				} catch (JSONException e) {
					ret = -1;
					e.printStackTrace();
				}
				
				
				// The shop list is cleared separately. A failure here is only logged without
				// touching ret, so a missing shop object still returns 0 when classify parsed.
				ShopDetailModel.getInstance().getData().clear();
				try {
					JSONObject shopObj = objRoot.getJSONObject("shop");
					ShopInfo info = new ShopInfo();
					
					info.address = 		shopObj.optString("address");
					info.latitude = 		shopObj.optString("latitude");
					info.logo = 			shopObj.optString("logo");
					info.longitude = 		shopObj.optString("longitude");
					info.phone = 			shopObj.optString("phone");
					info.shopid = 			shopObj.optString("shopid");
					info.star = 			shopObj.optString("star");
					info.storyUrl = 		shopObj.optString("storyUrl");
					info.title = 			shopObj.optString("title");
					info.type = 			shopObj.optString("type");
					info.banner = 			shopObj.optString("banner");
					
					info.discount = 		shopObj.optInt("discount");
					info.sales_num =		shopObj.optInt("sales_num");
					info.sales_num =	 	shopObj.optInt("sales_num");
					
					// Coordinates arrive as strings and are divided by 1000000 before the range
					// lookup, so 31230416 becomes 31.230416.
					info.range = LocationUtil.returnRangeValue(Double.valueOf(info.latitude)/1000000, Double.valueOf(info.longitude)/1000000);
					
					
					ShopDetailModel.getInstance().getData().add(info);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			return ret;
		}
		return -1;
	}
	
	public int parseProductJSON(String strContent) {
		JSONObject objRoot = null;
		try {
			objRoot = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		BrisarioApplication.myContent = strContent;
		if (objRoot != null)
		{
			if (ret == 0)
			{
				// Products are cleared before products is read; a failure sets ret to -1 and keeps
				// the entries built before it.
				ShopDetailModel.getInstance().getProductlData().clear();
				try {
					JSONArray arr = objRoot.getJSONArray("products");
				    for (int j = 0; j < arr.length(); j++) {
				    	JSONObject item = (JSONObject) arr.get(j);
				    	ProductInfo info = new ProductInfo();
				    	info.categoryId	=   item.optString("categoryId");
			    		info.commentsNum = 	item.optString("commentsNum");
			    		info.desc = 		item.optString("desc");
			    		info.isLike = 		item.optString("isLike");
			    		info.oreiginalPrice=item.optString("originalPrice");
			    		info.payMethod = 	item.optString("payMethod");
			    		info.presentPrice =	item.optString("presentPrice");
			    		info.productid = 	item.optString("productid");
			    		info.sales_Num =	item.optString("sales_Num");
			    		info.storyUrl = 	item.optString("storyUrl");
			    		info.subtitle = 	item.optString("subtitle");
			    		
			    		info.serviceStyle = item.optString("serviceStyle");
			    		info.serviceTime =	item.optString("serviceTime");
			    		
			    		info.shopid = 		item.optString("shopid");
			    		info.star = 		item.optString("star");
			    		info.storyUrl = 	item.optString("storyUrl");
			    		info.style =		item.optString("style");
			    		info.title = 		item.optString("title");
			    		info.type = 		item.optString("type");
			    		
			    		info.imageUrl = 		item.optString("imageUrl");
			    		info.arr = StringUtils.convertStrToArray(info.imageUrl);
			    		info.is_captive = 		item.optString("is_captive");
			    		// Only the element at index 0 gets ifcategory true, so each response
			    		// yields at most one flagged product.
			    		if(j == 0){
			    			info.ifcategory = true;
			    		}else{
			    			info.ifcategory = false;
			    		}
			    		
			    		ShopDetailModel.getInstance().getProductlData().add(info);
				    }
				} catch (JSONException e) {
					ret = -1;
					e.printStackTrace();
				}
			}
			return ret;
		}
		return -1;
	}
	
	

}
