/*
 * When the login response has a ret of 0, copies signature, skey and uin into the UserModel
 * singleton and returns ret. It returns -1 when parseRet yields no object.
 */
package com.brisario.engine;

import com.brisario.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEngine extends BaseEngine {
	
	private static LoginEngine instance = null;
	
    public static synchronized LoginEngine getInstance() {
        if (null == instance) {
            instance = new LoginEngine();
        }
        return instance;
    }

	@Override
	public int parseJSON(String strContent) {
		JSONObject jObj = null;
		try {
		    jObj = super.parseRet(strContent, getClass().getName());
		} catch (JSONException e) {
            e.printStackTrace();
        }
		if (jObj == null)
            return -1;
		if (ret == 0) {
			// optString and optInt fall back to "" and 0, so missing fields overwrite the stored
			// values with those defaults.
			String signature = jObj.optString("signature");
			String skey = jObj.optString("skey");
			int uin = jObj.optInt("uin");
			UserModel.getInstance().setSignature(signature);
            UserModel.getInstance().setsKey(skey);
            UserModel.getInstance().setUserId(uin);
		}
		return ret;
	}
	
}
