/*
 * Replacement for the app's server (stubs/): coupon templates (table "coupons") and the users' coupons
 * (table "user_coupons" {uin, couponId, status "0" usable|"1" used|"3" expired, new, create_time}).
 */
package com.brisario.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CouponApi {
	static final String CODE_ERROR = "RESULT_ID_ERROR_COUPON_CODE";
	static final String LIMIT_ERROR = "RESULT_ID_ERROR_TRYOUT_LIMIT_RECEIVE";

	public static void register() {
		ApiServer.route("get_coupon_list.htm", r -> list(r, null));
		ApiServer.route("get_product_coupon.htm", r -> {
			JSONObject p = Store.find("products", "productid", r.str("id"));
			return p == null ? ApiServer.err("RESULT_ID_SYSTEM_ERROR") : list(r, p);
		});
		ApiServer.route("receive_coupon.htm", CouponApi::receive);
		ApiServer.route("get_list.htm", CouponApi::claimable);
		ApiServer.route("api/check_coupons.htm", CouponApi::claimable);
	}

	static JSONObject template(Object couponId) {
		return Store.find("coupons", "couponId", couponId);
	}

	/** The user's coupon from that template, or null. */
	static JSONObject mine(JSONObject u, String couponId) {
		for (JSONObject c : Store.where("user_coupons", "uin", u.get("uin"))) {
			if (!couponId.isEmpty() && couponId.equals(c.getString("couponId"))) {
				return c;
			}
		}
		return null;
	}

	/** The coupon's status; a usable one past its use_end_time becomes expired ("3"). */
	static String status(JSONObject c) {
		JSONObject t = template(c.get("couponId"));
		if ("0".equals(c.getString("status")) && t != null && t.getLongValue("use_end_time") < Store.now()) {
			c.put("status", "3");
		}
		return c.getString("status");
	}

	/** Whether the coupon applies to the product: a coupon of no shop (shopid 0) or of its shop. */
	static boolean fits(JSONObject c, JSONObject p) {
		JSONObject t = template(c.get("couponId"));
		return t != null && (t.getIntValue("shopid") == 0 || t.getString("shopid").equals(p.getString("shopid")));
	}

	/** What the coupon takes off the price: type 1 its sum, 2 by its rate (85 = pay 85%), 3 all. */
	static double discount(JSONObject t, double price) {
		switch (t.getString("type")) {
		case "2":
			return Math.round(price * (100 - t.getDoubleValue("discountRate"))) / 100.0;
		case "3":
			return price;
		default:
			return t.getDoubleValue("couponSum");
		}
	}

	/** A user coupon (UCOUPON); discount is counted on the product's price for the user when given. */
	static JSONObject view(JSONObject c, JSONObject p, JSONObject u) {
		JSONObject t = template(c.get("couponId"));
		JSONObject o = new JSONObject();
		for (String k : new String[] {"couponId", "name", "type", "discountRate", "couponSum", "use_end_time", "desc", "url", "message"}) {
			o.put(k, t.get(k));
		}
		o.put("status", status(c));
		o.put("discount", p == null ? t.getString("discount")
				: OrderApi.money(discount(t, p.getDoubleValue(u.getIntValue("passflag") == 1 ? "presentPrice" : "originalPrice"))));
		return o;
	}

	/** The user's coupons (those for the product when given), usable first, newest first; listing marks them seen. */
	static Object list(Req r, JSONObject p) {
		JSONObject u = r.auth();
		if (u == null) {
			return ApiServer.err(AccountApi.SIGNATURE_ERROR);
		}
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : Store.where("user_coupons", "uin", u.get("uin"))) {
			if (template(c.get("couponId")) != null && (p == null || fits(c, p))) {
				status(c);
				l.add(c);
			}
		}
		l.sort(Comparator.comparing((JSONObject c) -> !"0".equals(c.getString("status")))
				.thenComparing(Comparator.comparingLong((JSONObject c) -> c.getLongValue("create_time")).reversed()));
		int from = r.num("indexno", 0), n = r.num("limit", 10);
		JSONArray a = new JSONArray();
		for (JSONObject c : Views.page(l, from, n)) {
			a.add(view(c, p, u));
			if (p == null) {
				c.put("new", 0);
			}
		}
		JSONObject o = r.ok();
		o.put("coupons", a);
		o.put("more", l.size() > from + n ? 1 : 0);
		return o;
	}

	/** By redeem code, or by template id when no code is sent; one per user and template, while stocks last. */
	static Object receive(Req r) {
		JSONObject u = r.auth();
		if (u == null) {
			return ApiServer.err(AccountApi.SIGNATURE_ERROR);
		}
		String code = r.str("code");
		JSONObject t = null;
		for (JSONObject c : Store.table("coupons")) {
			String id = c.getString("couponId");
			if (code.isEmpty() ? id.equals(r.str("couponId")) : code.equalsIgnoreCase(c.getString("code"))) {
				t = c;
			}
		}
		if (t == null) {
			return ApiServer.err(CODE_ERROR);
		}
		if (mine(u, t.getString("couponId")) != null || soldOut(t)) {
			return ApiServer.err(LIMIT_ERROR);
		}
		JSONObject c = new JSONObject();
		c.put("uin", u.get("uin"));
		c.put("couponId", t.get("couponId"));
		c.put("status", "0");
		c.put("new", 1);
		c.put("create_time", String.valueOf(Store.now()));
		Store.table("user_coupons").add(c);
		return r.ok();
	}

	/** Claiming has ended, or every copy (total) is taken. */
	static boolean soldOut(JSONObject t) {
		return t.getLongValue("release_end_time") < Store.now()
				|| Store.where("user_coupons", "couponId", t.get("couponId")).size() >= t.getIntValue("total");
	}

	/** The templates of ids_str with receiveStatus 0 claimable, 1 sold out, 2 claimed by the session's user. */
	static Object claimable(Req r) {
		JSONObject u = r.user;
		JSONArray a = new JSONArray();
		for (String id : r.str("ids_str").split(",")) {
			JSONObject t = template(id.trim());
			if (t == null) {
				continue;
			}
			boolean got = u != null && mine(u, t.getString("couponId")) != null;
			JSONObject o = new JSONObject();
			for (String k : new String[] {"couponId", "name", "desc", "couponSum", "limit", "use_end_time", "release_end_time"}) {
				o.put(k, t.get(k));
			}
			o.put("uin", got ? u.getIntValue("uin") : 0);
			o.put("receiveStatus", got ? 2 : soldOut(t) ? 1 : 0);
			a.add(o);
		}
		JSONObject o = r.ok();
		o.put("data", a);
		return o;
	}
}
