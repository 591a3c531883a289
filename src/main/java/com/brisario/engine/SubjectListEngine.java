/*
 * Parses a subject list response. The text is checked by the inherited parseRet and saved to
 * BrisarioApplication.myContent. When ret is 0, each entry of the type array becomes a Style1Info
 * with categoryid and name in Style1Model's list. Returns -1 if no object was produced, otherwise
 * ret.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;
import com.brisario.item.Style1Info;
import com.brisario.model.Style1Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectListEngine extends BaseEngine {
	
	private static SubjectListEngine instance;
	
	public synchronized static SubjectListEngine getInstance(){
		if(instance == null){
			instance = new SubjectListEngine();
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
		
		BrisarioApplication.myContent =  strContent;// 存储返回字段
		
		if (jobj == null) {		
			return -1;
		}

		if(ret == 0){
			// The list is cleared before the array is read, so a missing type array leaves it
			// empty.
			Style1Model.getInstance().getData().clear();

			try {
				JSONArray info2 = jobj.getJSONArray("type");
				for(int i=0;i<info2.length();i++){
					JSONObject obj = (JSONObject) info2.get(i);
					Style1Info model3 = new Style1Info();
					
					String category = obj.optString("categoryid");
					model3.categoryid = category;
					
					String name = obj.optString("name");
					model3.name = name;
					
					 Style1Model.getInstance().getData().add(model3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
		return ret;
	}
	
	
	
}
