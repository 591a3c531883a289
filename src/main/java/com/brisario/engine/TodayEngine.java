/*
 * Parses the home screen response into TodayModel's three lists: nearby shops, advertisements, and
 * a flat product list built from recommendation groups. The text goes through the inherited
 * parseRet and is saved to BrisarioApplication.myContent; only when the inherited ret is 0 are the
 * lists rebuilt. All three sections share one try block and run in the order shops, advertise,
 * recommend. An exception in an earlier section therefore stops the later ones before their lists
 * are cleared, so they keep their previous contents. The one-argument parseJSON override returns 0
 * and parses nothing; the two-argument version does the work.
 */
package com.brisario.engine;

import android.content.Context;

import com.brisario.BrisarioApplication;
import com.brisario.item.AdvertiseInfo;
import com.brisario.item.NearbyInfo;
import com.brisario.item.ProductInfo;
import com.brisario.model.TodayModel;
import com.brisario.util.StringUtils;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayEngine extends BaseEngine{
	private FinalDb mDb;
	
	private static TodayEngine instance;
	
	public synchronized static TodayEngine getInstance(){
		if(instance == null){
			instance = new TodayEngine();
		}
		return instance;
	}
	
	public int parseJSON(String strContent,final Context context){
		JSONObject jobj = null;
		try { 
	
			jobj = super.parseRet(strContent, this.getClass().getName());	
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		BrisarioApplication.myContent =  strContent;// 存储返回字段
		
		if(jobj == null){		
			return -1;
		}
		
		if(ret == 0){
			
			try {
				// Shops are cleared before their array is read, so a missing shops key empties the
				// shop list.
				TodayModel.getInstance().getShop().clear();
				JSONArray info2 = jobj.getJSONArray("shops");
				for(int i=0;i<info2.length();i++){
					JSONObject obj = (JSONObject) info2.get(i);
					
					NearbyInfo model10 = new NearbyInfo();
					
					String banner = obj.optString("banner");
					model10.banner = banner;
				
				    String district = obj.optString("district");
				    model10.district = district;
				
					String latitude = obj.optString("latitude");
					model10.latitude = latitude;
				
					String logo = obj.optString("logo");
					model10.logo = logo;
				
					String longitude = obj.optString("longitude");
					model10.longitude = longitude;
				
					String shopid = obj.optString("shopid");
					model10.shopId = shopid;
				
					String title = obj.optString("title");
					model10.shopName = title;
				
					String star = obj.optString("star");
					model10.star = star;
				
					String storyUrl = obj.optString("storyUrl");
					model10.storyUrl = storyUrl;
				
				    // getJSONArray throws when a shop has no typeids, which ends the whole block
				    // at that shop.
				    JSONArray array = obj.getJSONArray("typeids");
					
				    for(int j=0;j<array.length();j++){
						// Each id must be a JSON integer, because the Integer cast fails for any
						// other value and the JSONException handler does not catch that
						// ClassCastException. Ids are stored as strings, so 12 becomes "12".
						Integer id = (Integer)array.get(j);
						model10.typeids.add(id+"");
				    }
				
				    TodayModel.getInstance().getShop().add(model10);

				}

				TodayModel.getInstance().getAdvertise().clear();
				JSONArray info3 = jobj.getJSONArray("advertise");			
				for(int i=0;i<info3.length();i++){
					JSONObject Obj = (JSONObject) info3.get(i);
					AdvertiseInfo model11 = new AdvertiseInfo();
					
					int adType = Obj.optInt("adType");
					model11.adType = adType;				
					int id = Obj.optInt("entityId");
					model11.entityId = id;				
					String imageUrl = Obj.optString("imageUrl");
					model11.imageUrl = imageUrl;
					
					// Only ads whose adType is 3 read h5Url; for other types h5Url keeps
					// AdvertiseInfo's starting value. adType and entityId default to 0 when
					// absent.
					if(model11.adType == 3){
						String h5Url = Obj.optString("h5Url");
					    model11.h5Url = h5Url;
					}
					
					TodayModel.getInstance().getAdvertise().add(model11);
				}

				TodayModel.getInstance().getProduct().clear();
				// Each recommend group holds a title and a products array, and the groups are
				// flattened into one list in order.
				JSONArray info1 = jobj.getJSONArray("recommend");
				for(int i=0;i<info1.length();i++){
					JSONObject obj = (JSONObject) info1.get(i);					
					String type = obj.optString("title");					
					JSONArray array = obj.getJSONArray("products");					
					for(int j=0;j<array.length();j++){
						JSONObject Obj = (JSONObject) array.get(j);
						ProductInfo model1 = new ProductInfo();
						
						String desc = Obj.optString("desc");
						model1.desc = desc;
						
						String commentsNum = Obj.optString("commentsNum");
						model1.commentsNum = commentsNum;
						
					    String icon = Obj.optString("icon");
					    model1.icon = icon;	
					    
						String isLike = Obj.optString("isLike");
						model1.isLike = isLike;						
					    String imageUrl = Obj.optString("imageUrl");
					    model1.imageUrl = imageUrl;			   
						// The imageUrl string is split into arr for every product, including when
						// it is empty.
						model1.arr = StringUtils.convertStrToArray(model1.imageUrl);						
					    String originalPrice =  Obj.optString("originalPrice");
					    model1.oreiginalPrice = originalPrice;					    
					    String payMethod =  Obj.optString("payMethod");
					    model1.payMethod = payMethod;
					    
					    String presentPrice =  Obj.optString("presentPrice");
					    model1.presentPrice = presentPrice;
					    
					    String productid =  Obj.optString("productid");
					    model1.productid = productid;
					    
					    String sales_Num =  Obj.optString("sales_Num");
					    model1.sales_Num = sales_Num;
					    
					    String serviceStyle =  Obj.optString("serviceStyle");
					    model1.serviceStyle = serviceStyle;
					    
					    String serviceTime =  Obj.optString("serviceTime");
					    model1.serviceTime = serviceTime;
					    
					    String shopid =  Obj.optString("shopid");
					    model1.shopid = shopid;
					    
					    String shopName =  Obj.optString("shopName");
					    model1.shopName = shopName;
					    
					    String star =  Obj.optString("star");
					    model1.star = star;

					    String storyUrl =  Obj.optString("storyUrl");
					    model1.storyUrl = storyUrl;
					    
					    String style =  Obj.optString("style");
					    model1.style = style;
					    
					    String subtitle =  Obj.optString("subtitle");
					    model1.subtitle = subtitle;
					    
					    String title =  Obj.optString("title");
					    model1.title = title;
					    
					    String types =  Obj.optString("type");
					    model1.type = types;
					    
					    String is_captive =  Obj.optString("is_captive");
					    model1.is_captive = is_captive;
					    
					    // The group title goes only on the group's first product and is blanked on
					    // the rest, so each title appears once in the flat list. For group A with
					    // two products and group B with one, Title comes out as "A", "", "B".
					    if(j == 0){
					        model1.Title = type;
					    }else{
					    	model1.Title = "";
					    }
						
					  
						TodayModel.getInstance().getProduct().add(model1);
					}
				}
	
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		
		return ret;
	}

	@Override
	public int parseJSON(String json) throws JSONException {
		return 0;
	}
			
}
