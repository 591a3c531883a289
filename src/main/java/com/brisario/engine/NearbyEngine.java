/*
 * Parses shop-search responses either into NearbyInfo items in NearbyModel, through the map and
 * filter parsers, or into HairInfo items in FragmentNearModel. Every method runs the inherited
 * parseRet, saves the raw text to BrisarioApplication.myContent and returns -1 when no object
 * results. Only on ret 0 does it read the shop array, taken from "data" when present and non-null
 * and otherwise from "shops". The map and filter parsers differ only in the keys they read for
 * shop id and shop name.
 */
package com.brisario.engine;

import android.text.TextUtils;

import com.brisario.BrisarioApplication;
import com.brisario.item.HairInfo;
import com.brisario.item.NearbyInfo;
import com.brisario.model.FragmentNearModel;
import com.brisario.model.NearbyModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyEngine extends BaseEngine {
	private static NearbyEngine instance;
	/**
	 * No parse method here touches total; it changes only through setTotal.
	 */
	private int total;
	
	public static synchronized NearbyEngine getInstance() {
		if (instance == null){
			instance = new NearbyEngine();
		}
		return instance;
	}
	
	public int getTotal(){
		return total;
	}
	
	public void setTotal(int tl){
		total = tl;
	}
	
	/**
	 * Reads the shop id from "shopid" and the name from "title". The list is cleared before the
	 * array lookup, so a response with neither "data" nor "shops" leaves NearbyModel empty after
	 * the exception is printed.
	 */
	public int parseMapJSON (String strContent){
		JSONObject jsonObj = null;
		try {
			jsonObj = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BrisarioApplication.myContent = strContent;
		if (jsonObj == null){
			return -1;
		}
		if (ret == 0){
			try {
				JSONArray jArr;
				NearbyModel.getInstance().getData().clear();
				// isNull covers both a missing key and an explicit null, so either case falls back
				// to "shops".
				if (!jsonObj.isNull("data")){
					jArr = jsonObj.getJSONArray("data");
				}else {
					jArr = jsonObj.getJSONArray("shops");
				}
				for (int i=0; i<jArr.length(); i++){
					  JSONObject nearbyObj = (JSONObject)jArr.get(i);
	                  NearbyInfo nearbyItem = new NearbyInfo();
	                  nearbyItem.address = nearbyObj.optString("address");
	                  nearbyItem.banner = nearbyObj.optString("banner");
	                  nearbyItem.beanId = nearbyObj.optString("beanId");
	                  nearbyItem.latitude = nearbyObj.optString("latitude");
	                  nearbyItem.logo = nearbyObj.optString("logo");
	                  nearbyItem.longitude = nearbyObj.optString("longitude");
	                  nearbyItem.queueName = nearbyObj.optString("queueName");
	                  nearbyItem.score = nearbyObj.optString("score");
	                  nearbyItem.shopId = nearbyObj.optString("shopid");
	                  nearbyItem.shopName = nearbyObj.optString("title");
	                  nearbyItem.star = nearbyObj.optString("star");
	                  nearbyItem.storyUrl = nearbyObj.optString("storyUrl");
	                  nearbyItem.typeName = nearbyObj.optString("typeName");
	                  nearbyItem.telephone = nearbyObj.optString("telephone");
	                  nearbyItem.district = nearbyObj.optString("district");
	                  // typeName is split on commas and each known category label adds an id from
	                  // 1 to 4 to typeids. Labels must match exactly, so "SPA" adds "4" but " SPA"
	                  // with a leading space adds nothing. An empty typeName splits into one empty
	                  // string and adds no id.
	                  nearbyItem.arr = nearbyItem.typeName.split(",");
	                  for(int k=0;k<nearbyItem.arr.length;k++){
		                	 if(nearbyItem.arr[k].equals("美发")){
		                		 nearbyItem.typeids.add("1");
		                	 }else if(nearbyItem.arr[k].equals("美甲")){
		                		 nearbyItem.typeids.add("2");
		                	 }else if(nearbyItem.arr[k].equals("美睫")){
		                		 nearbyItem.typeids.add("3");
		                	 }else if(nearbyItem.arr[k].equals("SPA")){
		                		 nearbyItem.typeids.add("4");
		                	 }
		                 }
	                  
	                  NearbyModel.getInstance().getData().add(nearbyItem);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Same steps as parseMapJSON, except that the shop id comes from "shopId" and the name from
	 * "shopName".
	 */
	public int parseScreenJSON(String strContent){
		JSONObject jsonObj = null;
		try {
			jsonObj = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BrisarioApplication.myContent = strContent;
		if (jsonObj == null){
			return -1;
		}
		if (ret == 0){
			try {
				JSONArray jArr;
				NearbyModel.getInstance().getData().clear();
				if (!jsonObj.isNull("data")){
					jArr = jsonObj.getJSONArray("data");
				}else {
					jArr = jsonObj.getJSONArray("shops");
				}
				for (int i=0; i<jArr.length(); i++){
					  JSONObject nearbyObj = (JSONObject)jArr.get(i);
	                  NearbyInfo nearbyItem = new NearbyInfo();
	                  nearbyItem.address = nearbyObj.optString("address");
	                  nearbyItem.banner = nearbyObj.optString("banner");
	                  nearbyItem.beanId = nearbyObj.optString("beanId");
	                  nearbyItem.latitude = nearbyObj.optString("latitude");
	                  nearbyItem.logo = nearbyObj.optString("logo");
	                  nearbyItem.longitude = nearbyObj.optString("longitude");
	                  nearbyItem.queueName = nearbyObj.optString("queueName");
	                  nearbyItem.score = nearbyObj.optString("score");
	                  nearbyItem.shopId = nearbyObj.optString("shopId");
	                  nearbyItem.shopName = nearbyObj.optString("shopName");
	                  nearbyItem.star = nearbyObj.optString("star");
	                  nearbyItem.storyUrl = nearbyObj.optString("storyUrl");
	                  nearbyItem.typeName = nearbyObj.optString("typeName");
	                  nearbyItem.telephone = nearbyObj.optString("telephone");
	                  nearbyItem.district = nearbyObj.optString("district");
	                  // Example: typeName "SPA,X" gives arr [SPA, X], and only "4" is added to
	                  // typeids.
	                  nearbyItem.arr = nearbyItem.typeName.split(",");
	                  for(int k=0;k<nearbyItem.arr.length;k++){
		                	 if(nearbyItem.arr[k].equals("美发")){
		                		 nearbyItem.typeids.add("1");
		                	 }else if(nearbyItem.arr[k].equals("美甲")){
		                		 nearbyItem.typeids.add("2");
		                	 }else if(nearbyItem.arr[k].equals("美睫")){
		                		 nearbyItem.typeids.add("3");
		                	 }else if(nearbyItem.arr[k].equals("SPA")){
		                		 nearbyItem.typeids.add("4");
		                	 }
		                 }
	                  
	                  NearbyModel.getInstance().getData().add(nearbyItem);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	@Override
	public int parseJSON(String strContent) {
		JSONObject jsonObj = null;
		try {
			jsonObj = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BrisarioApplication.myContent = strContent;
		if (jsonObj == null){
			return -1;
		}
		if (ret == 0){
			try {

				JSONArray jArr;
				if (!jsonObj.isNull("data")){
					jArr = jsonObj.getJSONArray("data");
				}else {
					jArr = jsonObj.getJSONArray("shops");
				}
                // Cleared only after an array has been found, so when neither key is usable the
                // exception keeps the previous list, unlike in the two NearbyModel parsers.
                FragmentNearModel.getInstance().getData().clear();
				for (int i=0; i<jArr.length(); i++){
                    JSONObject jsonObject = (JSONObject) jArr.get(i);
                    HairInfo hairInfo = new HairInfo();
                    hairInfo.briefDesc = jsonObject.optString("briefDesc");
                    hairInfo.banner = jsonObject.optString("bannerV2");
                    hairInfo.district = jsonObject.optString("district");
                    hairInfo.title = jsonObject.optString("shopName");
                    hairInfo.shopid = jsonObject.optString("shopId");
                    hairInfo.tags = jsonObject.optString("tags");
                    hairInfo.longitude = jsonObject.optString("longitude");
                    hairInfo.latitude = jsonObject.optString("latitude");
                    hairInfo.type = jsonObject.optString("typeName");
                    // tagArr is set only for non-empty tags; otherwise it keeps HairInfo's
                    // default.
                    if (!TextUtils.isEmpty(hairInfo.tags)){
                    	hairInfo.tagArr = StringUtils.convertStrToArray(hairInfo.tags);
                    }
                    FragmentNearModel.getInstance().getData().add(hairInfo);
                }

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

}
