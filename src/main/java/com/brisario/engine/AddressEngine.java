/*
 * Parses the address response through a lazily created singleton that shares BaseEngine's ret
 * field. Both parseJSON versions return -1 when the text is empty or not valid JSON, and otherwise
 * return the ret code. When ret is 0 and an address object is present, the Context version also
 * saves its address, name, district, phone and zipcode fields through FileUtils under fixed keys.
 */
package com.brisario.engine;

import android.content.Context;

import com.brisario.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息模块
 * 
 */
public class AddressEngine extends BaseEngine{
	private static AddressEngine instance;
	public static synchronized AddressEngine getInstance() {
		if(instance==null){
			instance = new AddressEngine();
		}
		return instance;
	}
	
	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;
		
		try {
			obj = super.parseRet(strContent, getClass().getName());
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		if(obj==null){
			return -1;
		}
		
		return ret;
	}

	public int parseJSON(String strContent, Context myContext) {
		JSONObject obj = null;
		
		try {
			obj = super.parseRet(strContent, getClass().getName());
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		if(obj==null){
			return -1;
		}
		
		if(ret==0){
			// isNull is true both for a missing key and for a JSON null, so either skips saving;
			// absent fields inside the object are saved as empty strings by optString.
			boolean ifaddress = obj.isNull("address");
			if(!ifaddress){
				JSONObject item = obj.optJSONObject("address");
				String address = item.optString("address");
				String name = item.optString("name");
				String district = item.optString("district");
				String sphone = item.optString("phone");
				String code = item.optString("zipcode");
				
				FileUtils.writeAccessToken(myContext, "ditrict", district);
				FileUtils.writeAccessToken(myContext, "addressee", name);
				FileUtils.writeAccessToken(myContext, "code", code);
				FileUtils.writeAccessToken(myContext, "sphone", sphone);
				FileUtils.writeAccessToken(myContext, "address", address);
				
			}

		}
		
		return ret;
	}

}
