/*
 * Parses two technician responses into TechServiceModel and CommentListModel. parseJSON handles
 * the detail page: it stores the comment and product totals on this singleton, rebuilds the
 * technician's product list, builds one CraftsmanInfo from the tech and shop objects, and rebuilds
 * the comment list with its more flag. parseTechJSON handles a shorter technician object and fills
 * a separate list. Both start with the inherited parseRet, return -1 when it yields nothing, and
 * change the models only when the inherited ret is 0. Sections sit in separate try blocks, so one
 * failing does not stop the next.
 */
package com.brisario.engine;

import com.brisario.item.CommentListInfo;
import com.brisario.item.CraftsmanInfo;
import com.brisario.item.ProductInfo;
import com.brisario.model.CommentListModel;
import com.brisario.model.TechServiceModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechDetailsEngine extends BaseEngine {
	
	private static TechDetailsEngine instance;
	
	public synchronized static TechDetailsEngine getInstance(){
		if(instance == null){
			instance = new TechDetailsEngine();
		}
		return instance;
	}
	
	/**
	 * Holds the raw totalComments string from the last parseJSON with ret 0. It is an empty string
	 * when the key was absent, and responses whose ret is not 0 leave it unchanged.
	 */
	private String totalComments;
	
	public String getCommentNumber(){
		return totalComments;
	}
	
	public void setCommentNumber(String totalComments){
		this.totalComments = totalComments;
	}
	
	/**
	 * Holds the raw totalProducts string, set alongside totalComments under the same rules.
	 */
	private String totalProducts;
	
	public String getProductNumber(){
		return totalProducts;
	}
	
	public void setProductNumber(String totalProducts){
		this.totalProducts = totalProducts;
	}
	
	/**
	 * Unlike the other engines, this one does not store the raw response in
	 * BrisarioApplication.myContent.
	 */
	public int parseJSON(String strContent){
		JSONObject jobj = null;
		try {		
			jobj = super.parseRet(strContent, this.getClass().getName());
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jobj == null) {		
			return -1;
		}
		
		if(ret == 0){
			String name = jobj.optString("totalComments");
			String id = jobj.optString("totalProducts");
			setCommentNumber(name);
			setProductNumber(id);
			
			//产品解析
			try {
				JSONArray info2 = jobj.getJSONArray("products");
				// The clear comes after getJSONArray, so when products is missing the exception
				// skips it and the earlier product list survives.
				TechServiceModel.getInstance().getTechMainData().clear();
				for(int i=0;i<info2.length();i++){
					JSONObject obj = (JSONObject) info2.get(i);
					ProductInfo model3 = new ProductInfo();
					
					String desc = obj.optString("desc");
					model3.desc = desc;
					
					String commentsNum = obj.optString("commentsNum");
					model3.commentsNum = commentsNum;
					
				    String icon = obj.optString("icon");
				    model3.icon = icon;
				    
					String isLike = obj.optString("isLike");
					model3.isLike = isLike;

					String imageUrl = obj.optString("imageUrlV2");
					model3.imageUrl = imageUrl;

					String originalPrice =  obj.optString("originalPrice");
					model3.oreiginalPrice = originalPrice;
					
					String payMethod =  obj.optString("payMethod");
					model3.payMethod = payMethod;
					
					String presentPrice =  obj.optString("presentPrice");
					model3.presentPrice = presentPrice;
					
					String productid =  obj.optString("productid");
					model3.productid = productid;
					
					String sales_Num =  obj.optString("sales_Num");
					model3.sales_Num = sales_Num;
					
					String serviceStyle =  obj.optString("serviceStyle");
					model3.serviceStyle = serviceStyle;
					
					String serviceTime =  obj.optString("serviceTime");
					model3.serviceTime = serviceTime;
					
					String shopid =  obj.optString("shopid");
					model3.shopid = shopid;
					
					String shopName =  obj.optString("shopName");
					model3.shopName = shopName;
					
					String star =  obj.optString("star");
					model3.star = star;

					String storyUrl =  obj.optString("storyUrl");
					model3.storyUrl = storyUrl;
					
					String style =  obj.optString("style");
					model3.style = style;
					
					String subtitle =  obj.optString("subtitle");
					model3.subtitle = subtitle;
					
					String title =  obj.optString("title");
					model3.title = title;
					
					String type =  obj.optString("type");
					model3.type = type;
					
					String is_captive =  obj.optString("is_captive");
					model3.is_captive = is_captive;

					String senior =  obj.optString("senior");
					model3.senior = senior;
					
					String labelIcon =  obj.optString("labelIcon");
					model3.labelIcon = labelIcon;
					
					String content =  obj.optString("briefDesc");
					model3.briefDesc = content;
					
					TechServiceModel.getInstance().getTechMainData().add(model3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			
			try {
				// Both tech and shop must be present before the list is cleared. If either is
				// missing, the earlier CraftsmanInfo stays in getTechMain.
				JSONObject info1 = jobj.getJSONObject("tech");
				JSONObject info5 = jobj.getJSONObject("shop");
				
				TechServiceModel.getInstance().getTechMain().clear();
				CraftsmanInfo ModelT = new CraftsmanInfo();
				
				String tech_name = info1.optString("name");
				ModelT.name = tech_name;
				
				String tech_id = info1.optString("employee_id");
				ModelT.employee_id = tech_id;
				
				String score = info1.optString("score");
				ModelT.score = score;
				
				String shop_id = info1.optString("shop_id");
				ModelT.shop_id = shop_id;
				
				String briefDesc= info1.optString("briefDesc");
				ModelT.briefDesc = briefDesc;
				
				String bg_image = info1.optString("bg_image");
				ModelT.bg_image = bg_image;
				
				String orgimg = info1.optString("orgimg");
				ModelT.orgimg = orgimg;
				
				String story_url = info1.optString("story_url");
				ModelT.story_url = story_url;
				
				String detail = info1.optString("info");
				ModelT.info = detail;
				
				String level = info1.optString("level");
				ModelT.level = level;
				
				// tags is kept only as the raw string; tagArr is filled from the story array below
				// instead.
				String tags = info1.optString("tags");
				ModelT.tags = tags;
				
				String type = info1.optString("type");
				ModelT.type = type;
				
				// The shop name comes from the separate shop object's title, the only field taken
				// from it.
				String shopname = info5.optString("title");
				ModelT.shopname = shopname;
				
				String senior = info1.optString("senior");
				ModelT.senior = senior;
				
				
				// Each story element is cast to String and written by index into the existing
				// tagArr, so that array must already have at least as many slots as story has
				// entries. A non-string element throws ClassCastException, which the JSONException
				// catch does not handle.
				JSONArray mArray = info1.optJSONArray("story");
				if (mArray != null) {
					for(int j = 0;j<mArray.length();j++){               
						ModelT.tagArr[j] = (String)mArray.get(j);
						
					}
				}
				
				
				TechServiceModel.getInstance().getTechMain().add(ModelT);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
			
			
			//评论解析
			try {
				// As with products, the comment list is cleared only after the comments array is
				// found, so a reply without it keeps the old comments and the old more value.
				JSONArray info3 = jobj.getJSONArray("comments");
				CommentListModel.getInstance().getMainData().clear();
				
				// more is read from the top-level object and passed to CommentListModel as a
				// string, which is empty when the key is absent.
				String more = jobj.optString("more");
				CommentListModel.getInstance().setMore(more);
				
				for(int k=0;k<info3.length();k++){
					JSONObject collObj = (JSONObject)info3.get(k);				
					CommentListInfo model  = new CommentListInfo();
				
					String url = collObj.optString("url");
					model.url = url;

					String content = collObj.optString("content");
					model.content = content;

					String comment_time = collObj.optString("comment_time");
					model.comment_time = comment_time;

					String nick = collObj.optString("nick");
					model.nick = nick;

					model.image_urls = collObj.optString("image_urls");
					// image_urls is split even when it is empty, unlike tags in the list parsers,
					// so arr is set from convertStrToArray for every comment.
					model.arr = StringUtils.convertStrToArray(model.image_urls);

					CommentListModel.getInstance().getMainData().add(model);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			
			

        } 
	
		return ret;
	
	}
	
	/**
	 * Reads only the technician object's basic fields into the getTech list, which is separate
	 * from the getTechMain list filled by parseJSON.
	 */
	public int parseTechJSON(String strContent){       

		JSONObject jobj = null;
		try {
			jobj = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	
		if (jobj == null) {	
			return -1;
		}
	
		if(ret == 0){
			// The list is cleared before technician is read, so a reply lacking it leaves getTech
			// empty.
			TechServiceModel.getInstance().getTech().clear();
			
			try {
				JSONObject info1 = jobj.getJSONObject("technician");
				CraftsmanInfo ModelT = new CraftsmanInfo();
				
				String tech_name = info1.optString("name");
				ModelT.name = tech_name;
				
				String tech_id = info1.optString("employee_id");
				ModelT.employee_id = tech_id;
				
				String score = info1.optString("score");
				ModelT.score = score;
				
				String shop_id = info1.optString("shop_id");
				ModelT.shop_id = shop_id;
				
				String orgimg = info1.optString("orgimg");
				ModelT.orgimg = orgimg;
				
				String detail = info1.optString("info");
				ModelT.info = detail;
				
				String level = info1.optString("level");
				ModelT.level = level;
				
				TechServiceModel.getInstance().getTech().add(ModelT);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}

		return ret;
	} 
	
}
