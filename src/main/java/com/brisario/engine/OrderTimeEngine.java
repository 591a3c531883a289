/*
 * Reads the "stime" string from a response into time, readable through getTime, after the usual
 * parseRet check and raw-text save. time is replaced only when ret is 0, becomes "" when the key
 * is absent, and is otherwise left as it was.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTimeEngine extends BaseEngine {
    private static OrderTimeEngine instance;
    private String time;

    public static synchronized OrderTimeEngine getInstance() {
    	if ( instance == null )
            instance = new OrderTimeEngine();
        return instance;
    }
    
    public String getTime(){
        return time;
    }
    
    public void setTime( String tm ){
        time = tm;
    }

    @Override
    public int parseJSON(String strContent) {
        JSONObject jsonObj = null;

        try {
            jsonObj = super.parseRet(strContent,this.getClass().getName());
        } catch (JSONException e) {
             e.printStackTrace();
        }
		BrisarioApplication.myContent = strContent;
        if (jsonObj == null) {
            return -1;
        }
        
        if (ret == 0) { 
             String stime = jsonObj.optString("stime");

             setTime( stime );
        }
		return ret;
    }
}
