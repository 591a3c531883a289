/*
 * Parses a payment-order response. It stores the returned indent_id, then for type "2" splits the
 * payInfo query string into separate public fields, and for any other type keeps payInfo whole.
 * The results stay in public fields of the shared instance for the caller to read after
 * parseJSON(String, String) returns ret.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PayEngine extends BaseEngine {
    private static PayEngine instance;
    /**
     * Holds the response's indent_id, replaced on every parse whose ret is 0.
     */
    private String intent_id;
    private String create_time;

    public static synchronized PayEngine getInstance() {
        if ( instance == null )
            instance = new PayEngine();

        return instance;
    }

    public String getintent_id(){
        return intent_id;
    }

    public void setintent_id( String info ){
        intent_id = info;
    }

    public String payInfo;
    public String subject; 
	public String body;
	public String total_fee;
	public String out_trade_no;
	public String notify_url;
    public String noncestr;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String sign;
    public String pck;
	public String partner;
	public String seller_id;
	public String sign_alipay;
	public String payment_type;
	public String service;
	public String _input_charset;

	public int parseJSON(String strContent,String type) {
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

            String indent_id = jsonObj.optString("indent_id");

            setintent_id( indent_id );

			if (type.equals("2")) {

                String payObj = jsonObj.optString("payInfo");
                
                // payInfo is read as key=value pairs joined by '&'; for example
                // "appid=ab&prepayid=p1" maps appid to ab and prepayid to p1.
                String[] data = payObj.split("&");
                
                Map<String,Object> hashMap = new HashMap<String,Object>();

                for(String item : data) {
                  String[] items = item.split("=");
                  String key = items[0];
                  String value = items[1];
                  hashMap.put(key,value);
                  System.out.println(key + ", " + value);

                }
                String a = "&";
                match(payObj+a);
                appid = (String)hashMap.get("appid");
                noncestr = (String)hashMap.get("noncestr");
                // The package value is fixed here rather than read from payInfo.
                pck = "Sign=WXPay";
                partnerid = (String)hashMap.get("partnerid");
                prepayid = (String)hashMap.get("prepayid");
                timestamp = (String)hashMap.get("timestamp");
                sign = (String)hashMap.get("sign");

			} else {
				payInfo = jsonObj.optString("payInfo");
             
			}
        }
        
        return ret;
    }

    /**
     * Collects each run of word characters between '=' and the next '&'; parseJSON appends '&' so
     * that the last pair is also terminated. For example, "appid=ab&sign=c1&" gives [ab, c1],
     * while a value holding any non-word character is not captured. The loop stops once a search
     * has reached the end of the input.
     */
    public static List<String> match(String str){
        List<String> result = new ArrayList<String>();
        Pattern pattern = Pattern.compile("=([\\w]*)&");
        Matcher matcher = pattern.matcher(str);
        while (!matcher.hitEnd()&& matcher.find()) {
            result.add(matcher.group(1));
        }
        return result;
     }

    /**
     * Uses the same pattern and loop as match.
     */
    public static List<String> alipay_match(String str){
        List<String> result = new ArrayList<String>();
        Pattern pattern = Pattern.compile("=([\\w]*)&");
        Matcher matcher = pattern.matcher(str);
        while (!matcher.hitEnd()&& matcher.find()) {
            result.add(matcher.group(1));
        }
        return result;
     }

    /**
     * Does no parsing and always returns 0; payment responses go through the two-argument form
     * instead.
     */
    @Override
    public int parseJSON(String json) throws JSONException {
        return 0;
    }
}
