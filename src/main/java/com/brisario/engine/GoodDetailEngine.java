/*
 * Parses a product detail response into several shared models. On status 0 it stores the server
 * time and the comment count on this singleton. It then fills ProductDetailModel's shop, product
 * and tech lists with one entry each and refills CommentListModel. Each section has its own try,
 * so a missing or malformed section is skipped while the others still load. The three
 * ProductDetailModel lists are cleared before their section is read, so a skipped section leaves
 * its list empty. The comment list is cleared only after the comments array is found, so without
 * that array the earlier comments stay.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;
import com.brisario.item.CommentListInfo;
import com.brisario.item.ProductInfo;
import com.brisario.item.ShopInfo;
import com.brisario.item.TechInfo;
import com.brisario.model.CommentListModel;
import com.brisario.model.ProductDetailModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodDetailEngine extends BaseEngine {
	private static GoodDetailEngine instance;
	private String totalComments,totalProducts;
	/**
	 * This field is public and also reached through getTime and setTime. parseJSON declares a
	 * local stime that shadows it, so during parsing the field changes only through setTime.
	 */
	public long stime;
	public String getCommentNumber() {
		return totalComments;
	}

	public void setCommentNumber(String commentNumber) {
		this.totalComments = commentNumber;
	}

	public void setTime(long time) {
		this.stime = time;
	}
	
	public long getTime() {
		return this.stime;
	}

	public synchronized static GoodDetailEngine getInstance() {
		if (instance == null) {
			instance = new GoodDetailEngine();
		}
		return instance;
	}

	/**
	 * Returns -1 when parseRet throws or gives no object, else the inherited ret; the raw body
	 * goes to myContent in both cases.
	 */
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
			ProductDetailModel.getInstance().getData().clear();
			// optLong gives 0 and optString an empty string when these keys are missing, so both
			// values are overwritten on every status-0 response.
			long stime = obj.optLong("stime");
			String totalComments = obj.optString("totalComments");
			setCommentNumber(totalComments);
			setTime(stime);
			try {
				JSONObject JSONshop = obj.getJSONObject("shop");
	    		ShopInfo shop = new ShopInfo();
	    		shop.address = JSONshop.optString("address");
				shop.latitude = JSONshop.optString("latitude");
				shop.logo = JSONshop.optString("logo");
				shop.longitude = JSONshop.optString("longitude");
				shop.phone = JSONshop.optString("phone");
				shop.opening_hours = JSONshop.optString("opening_hours");
				shop.shopid = JSONshop.optString("shopid");
				shop.star = JSONshop.optString("star");
				shop.storyUrl = JSONshop.optString("storyUrl");
				shop.district = JSONshop.optString("district");
				shop.title = JSONshop.optString("title");
				shop.type = JSONshop.optString("type");
				// The banner field reads the bannerV2 key rather than a key of the same name.
				shop.banner = JSONshop.optString("bannerV2");
				shop.phone = JSONshop.optString("phone");
				shop.remind = JSONshop.optString("remind");
				shop.showTech = JSONshop.optInt("showTech");
				ProductDetailModel.getInstance().getData().add(shop);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ProductDetailModel.getInstance().getProductData().clear();
			try {
				JSONObject JSONproduct = obj.getJSONObject("product");
	    		ProductInfo product = new ProductInfo();
				product.categoryId = JSONproduct.optString("categoryId");
				product.commentsNum = JSONproduct.optString("commentsNum");
				product.desc = JSONproduct.optString("desc");
				product.productid = JSONproduct.optString("productid");
				product.sales_Num = JSONproduct.optString("sales_Num");
				product.isLike = JSONproduct.optString("isLike");
				product.storyUrl = JSONproduct.optString("storyUrl");
				product.subtitle = JSONproduct.optString("subtitle");
				// Several product keys differ from their field names: sensor reads senior,
				// oreiginalPrice reads originalPrice, and imageUrl reads imageUrlV3.
				product.sensor = JSONproduct.optString("senior");
				product.shopName = JSONproduct.optString("shopName");
				product.type = JSONproduct.optString("type");
				product.title = JSONproduct.optString("title");
				product.labelIcon = JSONproduct.optString("labelIcon");
				product.oreiginalPrice = JSONproduct.optString("originalPrice");
				product.presentPrice = JSONproduct.optString("presentPrice");
				product.serviceTime = JSONproduct.optString("serviceTime");
				product.status = JSONproduct.optString("status");
				product.briefDesc = JSONproduct.optString("briefDesc");
				product.addServiceFlag = JSONproduct.optInt("addServiceFlag");
				product.addService = JSONproduct.optString("addService");
				product.briefDesc = JSONproduct.optString("briefDesc");
				product.imageUrl = JSONproduct.optString("imageUrlV3");
				// productArr here and arr below are both split from the same imageUrl string by
				// StringUtils.convertStrToArray.
				product.productArr = StringUtils.convertStrToArray(product.imageUrl);
				// story is optional: when it is missing or null, storyArr is left untouched;
				// otherwise element i of the JSON array is written to slot i.
				if(!JSONproduct.isNull("story")) {
					JSONArray storyArr = JSONproduct.getJSONArray("story");
		    		for (int i = 0; i < storyArr.length(); i++) {
		    			product.storyArr[i] = storyArr.getString(i);
		    		}
				}
				product.arr = StringUtils.convertStrToArray(product.imageUrl);
				ProductDetailModel.getInstance().getProductData().add(product);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			ProductDetailModel.getInstance().getTechData().clear();
			try {
				// techs is read as a single object, so the tech list holds at most one TechInfo.
				JSONObject JSONtech = obj.getJSONObject("techs");
	    		TechInfo tech = new TechInfo();
	    		tech.employee_id = JSONtech.optString("employee_id");
				tech.info = JSONtech.optString("info");
				tech.level = JSONtech.optString("level");
				tech.name = JSONtech.optString("name");
				tech.orgimg = JSONtech.optString("orgimg");
				tech.score = JSONtech.optString("score");
				tech.shop_id = JSONtech.optString("shop_id");
				tech.story_url = JSONtech.optString("story_url");
				ProductDetailModel.getInstance().getTechData().add(tech);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				JSONArray contentArr = obj.getJSONArray("comments");
				CommentListModel.getInstance().getData().clear();
	    		for (int i = 0; i < contentArr.length(); i++) {
	    			JSONObject contentItem = (JSONObject) contentArr.get(i);
		    		CommentListInfo item = new CommentListInfo();
					item.url = contentItem.optString("url");
					item.content = contentItem.optString("content");
					item.comment_time = contentItem.optString("comment_time");
					item.nick = contentItem.optString("nick");
					item.image_urls = contentItem.optString("image_urls");
					// Each comment's image_urls string is split into arr in the same way as the
					// product images.
					item.arr = StringUtils.convertStrToArray(item.image_urls);
					CommentListModel.getInstance().getData().add(item);
	    		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this.ret;
	}
}
