/*
 * Parses a subject detail response into three shared lists: one album into SubjectDetailModel's
 * album data, shop entries into its shop data, and product entries into ChoiceModel's data. The
 * raw text goes through the inherited parseRet and is copied to BrisarioApplication.myContent.
 * Only when the inherited ret is 0 are the lists cleared and refilled. Each of the three sections
 * is read in its own try block, so a missing or malformed section leaves its list empty without
 * stopping the others. Returns -1 when parseRet yields no object, otherwise ret.
 */
package com.brisario.engine;

import android.text.TextUtils;

import com.brisario.BrisarioApplication;
import com.brisario.item.AlbumInfo;
import com.brisario.item.HairInfo;
import com.brisario.item.ProductInfo;
import com.brisario.model.ChoiceModel;
import com.brisario.model.SubjectDetailModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectDetailEngine extends BaseEngine {
	
	/**
	 * Created lazily by getInstance; because the accessor is synchronized, two threads cannot each
	 * build one.
	 */
	private static SubjectDetailEngine instance;
	
	public synchronized static SubjectDetailEngine getInstance(){
		if(instance == null){
			instance = new SubjectDetailEngine();
		}
		return instance;
	}
	
	public int parseJSON(String strContent){
		JSONObject jobj = null;
		try {
			
			jobj = super.parseRet(strContent, this.getClass().getName());	
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// This is stored before the null check, so even a response that fails to parse replaces
		// the previously saved text.
		BrisarioApplication.myContent =  strContent;// 存储返回字段
		
		if(jobj == null){		
			return -1;
		}
		
		// All three lists are cleared before any section is read, so a ret 0 reply without an
		// album, shops or products leaves those lists empty rather than showing the previous
		// subject.
		if(ret == 0){
			SubjectDetailModel.getInstance().getAlbumData().clear();
			SubjectDetailModel.getInstance().getShopData().clear();
			ChoiceModel.getInstance().getData().clear();
		
			JSONObject object = null;
			try {
				// getJSONObject throws when the key is absent, which jumps to the catch and leaves
				// the album list empty. The optString reads below give empty strings for absent
				// fields instead.
				object = jobj.getJSONObject("album"); //专辑
				AlbumInfo model1 = new AlbumInfo();
				
				String albumid = object.optString("albumid");
				model1.albumid = albumid;
				
				String content = object.optString("content");
				model1.content = content;
				
				// The same image_url value fills both detail_image_url and image_url.
				String detail_image_url = object.optString("image_url");
				model1.detail_image_url = detail_image_url;
				
				String image_url = object.optString("image_url");
				model1.image_url = image_url;
				
				String name = object.optString("name");
				model1.name = name;
				
				int type = object.optInt("type");
				model1.type = type;
				
				String sub = object.optString("subtitle");
				model1.subtitle = sub;

				SubjectDetailModel.getInstance().getAlbumData().add(model1);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			
			//店铺解析
			try {
				// An error on one element ends the loop, but shops added before it stay in the
				// list.
				JSONArray info1 = jobj.getJSONArray("shops");
				for(int i=0;i<info1.length();i++){
					JSONObject obj = (JSONObject) info1.get(i);
					
					HairInfo ModelH = new HairInfo();
					
					String briefDesc = obj.optString("briefDesc");
					ModelH.briefDesc = briefDesc;
					
					String banner = obj.optString("bannerV2");
					ModelH.banner = banner;
					
					String district = obj.optString("district");
					ModelH.district = district;
					
					String title = obj.optString("title");
					ModelH.title = title;
					
					String shopid = obj.optString("shopid");
					ModelH.shopid = shopid;
					
					String tags = obj.optString("tags");
					ModelH.tags = tags;
					// tags is split into tagArr only when it is non-empty; otherwise tagArr keeps
					// whatever HairInfo starts with.
					if(!TextUtils.isEmpty(ModelH.tags)){
						ModelH.tagArr = StringUtils.convertStrToArray(ModelH.tags);
					}
					

					SubjectDetailModel.getInstance().getShopData().add(ModelH);
				}							
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			
			//产品解析
			try {
				JSONArray info2 = jobj.getJSONArray("products");
				for(int i=0;i<info2.length();i++){
					JSONObject obj = (JSONObject) info2.get(i);
					ProductInfo model3 = new ProductInfo();
					
					String briefDesc = obj.optString("briefDesc");
					model3.briefDesc = briefDesc;
					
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
					
					// Products go into ChoiceModel rather than SubjectDetailModel, so anything
					// reading ChoiceModel sees this subject's products after the call.
					ChoiceModel.getInstance().getData().add(model3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	
		return ret;
	}
	
	
}
