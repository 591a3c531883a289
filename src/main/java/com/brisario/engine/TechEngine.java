/*
 * Parses a technician list response into TechModel's shared list, one TechInfo per technician
 * element. It also copies the first technician's photo, name, info text and employee id into
 * fields on this singleton, so callers can read those without indexing the list. Parsing starts
 * with the inherited parseRet, returns -1 when that yields nothing, and fills data only when the
 * inherited ret is 0.
 */
package com.brisario.engine;

import android.text.TextUtils;

import com.brisario.item.TechInfo;
import com.brisario.model.TechModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechEngine extends BaseEngine {
	
	private static TechEngine instance;
	
	public synchronized static TechEngine getInstance(){
		if(instance == null){
			instance = new TechEngine();
		}
		return instance;
	}
	
	private String icon;
	
	public String getIcon(){
		return icon;
	}
	
	public void setIcon(String icon){
		this.icon = icon;
	}
	
	private String content;
	
	public String getContent(){
		return content;
	}
	
	public void setContent(String content){
		this.content = content;
	}
	
	private String Name;
	
	public String getName(){
		return Name;
	}
	
	public void setName(String Name){
		this.Name = Name;
	}
	
	/**
	 * Holds the first technician's employee_id, which getTechId and setTechId read and write.
	 */
	private String orderId;
	
	public String getTechId(){
		return orderId;
	}
	
	public void setTechId(String orderId){
		this.orderId = orderId;
	}
	
	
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
			try {
				JSONArray info1 = jobj.getJSONArray("technician");
				// The list is cleared only after the technician array is found, so a reply missing
				// it keeps the old list and the old first-technician fields.
				TechModel.getInstance().getData().clear();			
				for(int i=0;i<info1.length();i++){
						JSONObject obj = (JSONObject) info1.get(i);
					
						TechInfo techInfo = new TechInfo();
					
						String bg_image = obj.optString("bg_image");
						techInfo.bg_image = bg_image;
					
						String tech_name = obj.optString("name");
						techInfo.name = tech_name;
					
						String tech_id = obj.optString("employee_id");
						techInfo.employee_id = tech_id;
					
						String score = obj.optString("score");
						techInfo.score = score;
					
						String shop_id = obj.optString("shop_id");
						techInfo.shop_id = shop_id;
					
						String telephone = obj.optString("telephone");
						techInfo.telephone = telephone;
					
					    String orgimg = obj.optString("orgimg");
					    techInfo.orgimg = orgimg;
					
					    String story_url = obj.optString("story_url");
					    techInfo.story_url = story_url;
					
					    String info = obj.optString("info");
					    techInfo.info = info;
					
					    String level = obj.optString("level");
					    techInfo.level = level;
					
					    String senior = obj.optString("senior");
					    techInfo.senior = senior;
					    
					    String briefDesc = obj.optString("briefDesc");
					    techInfo.briefDesc = briefDesc;
					    
					    String tags = obj.optString("tags");
					    techInfo.tags = tags;
					    // tags is split into tagArr only when it is non-empty; otherwise tagArr
					    // keeps TechInfo's starting value.
					    if(!TextUtils.isEmpty(techInfo.tags)){
					    	techInfo.tagArr = StringUtils.convertStrToArray(techInfo.tags);
					    }

					    TechModel.getInstance().getData().add(techInfo);
					
					    // Only element 0 sets the first-technician fields, after it has been added
					    // to the list. An empty array leaves the values from the previous call.
					    if(i == 0){
						    setIcon(techInfo.orgimg);
						    setName(techInfo.name);
						    setContent(techInfo.info);
						    setTechId(techInfo.employee_id);
					    }
			    }
			
		     } catch (JSONException e) {
			   e.printStackTrace();
		   }
			
		}
	
		return ret;
  }
	
}
