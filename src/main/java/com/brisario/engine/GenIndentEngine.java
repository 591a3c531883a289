/*
 * Parses order and coupon responses into shared state. parseJSON and parseCouponJSON each pass the
 * body through the inherited parseRet, store the raw text in BrisarioApplication.myContent, and
 * read fields only when the inherited ret is 0. Order time, id and price stay on this singleton
 * for the getters. At most one coupon is rebuilt into CouponModel's list, which is cleared first,
 * and parseJSON also writes the AMILYPASS_FIRST flag through FileUtils.
 */
package com.brisario.engine;

import android.content.Context;

import com.brisario.BrisarioApplication;
import com.brisario.item.CouponInfo;
import com.brisario.model.CouponModel;
import com.brisario.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GenIndentEngine extends BaseEngine {
	private static GenIndentEngine instance;
	private String create_time,intent_id,price;

	public synchronized static GenIndentEngine getInstance() {
		if (instance == null) {
			instance = new GenIndentEngine();
		}
		return instance;
	}

	public String getTime() {
		return create_time;
	}

	public void setTime(String create_time) {
		this.create_time = create_time;
	}

	public String getintent_id() {
		return intent_id;
	}

	public void setintent_id(String intent_id) {
		this.intent_id = intent_id;
	}
	
	public String getPayPrice() {
		return price;
	}

	public void setPayPrice(String price) {
		this.price = price;
	}

	/**
	 * Returns -1 when parseRet throws or yields no object, otherwise the inherited ret; the fields
	 * and the coupon list change only when ret is 0.
	 */
	public int parseJSON(String strContent, Context context) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent,getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stored before the null check, so even a body that can't be parsed becomes the app-wide
		// last response.
		BrisarioApplication.myContent = strContent;
		if (obj == null) {
			return -1;
		}
		if (this.ret == 0) {
			String create_time = obj.optString("create_time");
			// The id comes from the key indent_id and is kept as intent_id.
			String intent_id = obj.optString("indent_id");
			setTime(create_time);
			setintent_id(intent_id);
			// Cleared ahead of the try block, so the list ends empty if a later step throws or the
			// response has no coupons.
			CouponModel.getInstance().getData().clear();
			try {
				// isNull is true for a missing key as well as for JSON null. A present pass sets
				// the flag to 1 unless it already reads 2, so a stored 2 is kept; an absent pass
				// resets it to 0.
				boolean ifpass = obj.isNull("pass");
	    		if(!ifpass) {
	    			String showpass = FileUtils.readAccessToken(context, "AMILYPASS_FIRST");
	    			if(!showpass.equals("2")) {
	    				FileUtils.writeAccessToken(context,"AMILYPASS_FIRST","1");
	    			}
	    		} else {
	    			FileUtils.writeAccessToken(context,"AMILYPASS_FIRST","0");
	    		}
	    		
	    		// getJSONObject throws if indent is absent; the pass flag is already written by
	    		// then, but price keeps its earlier value and no coupon is added.
	    		JSONObject payPrice = obj.getJSONObject("indent");
	    		String price = payPrice.optString("price"); 
	    		setPayPrice(price);
				boolean ifcoupons = obj.isNull("coupons");
	    		if(!ifcoupons) {
	    			JSONObject obtainCoupon = obj.getJSONObject("coupons");
	    			CouponInfo item = new CouponInfo();
					item.desc = obtainCoupon.optString("desc");
					item.name = obtainCoupon.optString("name");
					item.type = obtainCoupon.optString("type");
					item.status = obtainCoupon.optString("status");
					item.use_end_time = obtainCoupon.optString("use_end_time");
					item.discountRate = obtainCoupon.optString("discountRate");
					item.couponSum = obtainCoupon.optString("couponSum");
					item.couponId = obtainCoupon.optString("couponId");
					item.discount = obtainCoupon.optString("discount");
					// The display name is replaced by type: type 1 with couponSum 20 gives 20元;
					// type 2 with discountRate 85 gives 85.0/10 = 8.5, so 8.5折; type 3 gets a
					// fixed label; any other type keeps the name as sent.
					if(item.type.equals("1")) {
						item.name = item.couponSum+"元";
					} else if(item.type.equals("2")) {
						double distype = Double.parseDouble(item.discountRate);
						item.name = distype/10+"折";
					} else if(item.type.equals("3")) {
						item.name = "免单";
					}
					CouponModel.getInstance().getData().add(item);
	    		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this.ret;
	}
	/**
	 * Uses the same coupon steps as parseJSON but without the order fields or the pass flag, so
	 * only CouponModel is refreshed.
	 */
	public int parseCouponJSON(String strContent, Context context) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent,getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BrisarioApplication.myContent = strContent;
		if (obj == null) {
			return -1;
		}
		if (this.ret == 0) {
			CouponModel.getInstance().getData().clear();
			try {
				boolean ifcoupons = obj.isNull("coupons");
	    		if(!ifcoupons) {
	    			JSONObject obtainCoupon = obj.getJSONObject("coupons");
	    			CouponInfo item = new CouponInfo();
					item.desc = obtainCoupon.optString("desc");
					item.name = obtainCoupon.optString("name");
					item.type = obtainCoupon.optString("type");
					item.status = obtainCoupon.optString("status");
					item.use_end_time = obtainCoupon.optString("use_end_time");
					item.discountRate = obtainCoupon.optString("discountRate");
					item.couponSum = obtainCoupon.optString("couponSum");
					item.couponId = obtainCoupon.optString("couponId");
					item.discount = obtainCoupon.optString("discount");
					if(item.type.equals("1")) {
						item.name = item.couponSum+"元";
					} else if(item.type.equals("2")) {
						double distype = Double.parseDouble(item.discountRate);
						item.name = distype/10+"折";
					} else if(item.type.equals("3")) {
						item.name = "免单";
					}
					CouponModel.getInstance().getData().add(item);
	    		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this.ret;
	}

	@Override
	public int parseJSON(String json) throws JSONException {
		return 0;
	}
}
