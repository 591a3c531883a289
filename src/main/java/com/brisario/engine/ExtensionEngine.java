/*
 * Copies per-user counters from a successful response into UserModel. parseRet supplies the object
 * and the inherited ret, and the counters are copied only when ret is 0.
 */
package com.brisario.engine;

import com.brisario.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtensionEngine extends BaseEngine {
	private static ExtensionEngine instance = null;

	public synchronized static ExtensionEngine getInstance() {
		if (instance == null) {
			instance = new ExtensionEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent, ExtensionEngine.this.getClass()
					.getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (obj == null) {
			return -1;
		}

		if (ret == 0) {
			// optInt yields 0 for absent or non-numeric keys, so a missing counter resets the
			// stored value to 0 rather than keeping the old one.
			int comment = obj.optInt("comment");
			int coupon = obj.optInt("coupon");
			int newcoupon = obj.optInt("newcoupon");
			int pass = obj.optInt("pass");
			int pay = obj.optInt("pay");
			int server = obj.optInt("server");
			// The "refunding" key feeds setRefund.
			int refund = obj.optInt("refunding");
			UserModel.getInstance().setComment(comment);
			UserModel.getInstance().setCoupon(coupon);
			UserModel.getInstance().setNewcoupon(newcoupon);
			UserModel.getInstance().setPass(pass);
			UserModel.getInstance().setPay(pay);
			UserModel.getInstance().setServer(server);
			UserModel.getInstance().setRefund(refund);
		}

		return ret;
	}

}
