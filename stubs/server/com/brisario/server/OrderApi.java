/*
 * Replacement for the app's server (stubs/): booking slots and orders (table "orders"; status 0 unpaid,
 * 1 paid, 2 served, 3 refunding, 4 refunded; comment_time "0" until commented).
 */
package com.brisario.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class OrderApi {
	private static final Random random = new Random();

	public static void register() {
		ApiServer.route("api/appointment.htm", OrderApi::appointment);
		ApiServer.route("api/indent.htm", OrderApi::indent);
		ApiServer.route("indent.htm", r -> {
			advance();
			JSONObject u = r.auth();
			JSONObject o = u == null ? null : own(u, r.str("id"));
			return o == null ? ApiServer.err(u == null ? AccountApi.SIGNATURE_ERROR : "RESULT_ID_PAY_INDENT_DISMATCH") : detail(o, r);
		});
		ApiServer.route("delete_indent.htm", r -> {
			JSONObject u = r.auth();
			if (u == null) {
				return ApiServer.err(AccountApi.SIGNATURE_ERROR);
			}
			JSONObject o = own(u, r.str("indentId"));
			if (o == null || !"0".equals(o.getString("status"))) {
				return ApiServer.err("RESULT_ID_PAY_INDENT_DISMATCH");
			}
			Store.table("orders").remove(o);
			return r.ok();
		});
	}

	/** A paid order whose appointment time plus service length (minutes) has passed is served: 1 → 2. */
	public static void advance() {
		for (JSONObject o : Store.table("orders")) {
			if ("1".equals(o.getString("status")) && end(o) <= Store.now()) {
				o.put("status", "2");
			}
		}
	}

	/** The user's order with that id, or null. */
	static JSONObject own(JSONObject u, String id) {
		JSONObject o = Store.find("orders", "indent_id", id);
		return o != null && u.getString("uin").equals(o.getString("uin")) ? o : null;
	}

	private static long end(JSONObject o) {
		return o.getLongValue("appointment_time") + 60L * o.getIntValue("service_length");
	}

	/** 7 days × 48 half-hour slots from the start of today: 0 free, 1 busy, 2 past, 3 closed. */
	static Object appointment(Req r) {
		JSONObject p = Store.find("products", "productid", r.str("productId"));
		JSONObject s = p == null ? null : Views.shopOf(p.get("shopid"));
		if (s == null) {
			return ApiServer.err("RESULT_ID_SYSTEM_ERROR");
		}
		advance();
		String tech = r.str("techId");
		// Without a technician a slot is busy once every technician of the shop is taken.
		int seats = tech.isEmpty() ? Math.max(1, Store.where("techs", "shop_id", s.get("shopid")).size()) : 1;
		int open = 0, close = 24 * 60;
		String[] h = s.getString("opening_hours").split(",");
		if (h.length == 2 && h[0].trim().matches("\\d{4}") && h[1].trim().matches("\\d{4}")) {
			open = minutes(h[0].trim());
			close = minutes(h[1].trim());
		}
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long day = c.getTimeInMillis() / 1000;
		JSONArray items = new JSONArray();
		for (int j = 0; j < 7 * 48; j++) {
			long t = day + j / 48 * 86400L + j % 48 * 1800L;
			int m = j % 48 * 30;
			int busy = 0;
			for (JSONObject o : Store.where("orders", "shop_id", s.get("shopid"))) {
				if ("1".equals(o.getString("status")) && (tech.isEmpty() || tech.equals(o.getString("employee_id")))
						&& o.getLongValue("appointment_time") < t + 1800 && end(o) > t) {
					busy++;
				}
			}
			items.add(m < open || m + 30 > close ? 3 : t < Store.now() ? 2 : busy >= seats ? 1 : 0);
		}
		JSONObject o = ApiServer.ok();
		o.put("stime", day);
		o.put("appointItem", items);
		return o;
	}

	private static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2));
	}

	/** action 1 create, 2 detail, 3 list by status, 5 refund. */
	static Object indent(Req r) {
		JSONObject u = r.auth();
		if (u == null) {
			return ApiServer.err(AccountApi.SIGNATURE_ERROR);
		}
		advance();
		int action = r.num("action", 0);
		if (action == 1) {
			return create(r, u);
		} else if (action == 3) {
			return list(r, u);
		}
		JSONObject o = own(u, r.str("indentid"));
		if (o == null) {
			return ApiServer.err("RESULT_ID_PAY_INDENT_DISMATCH");
		}
		if (action == 5) {
			if (!"1".equals(o.getString("status"))) {
				return ApiServer.err("RESULT_ID_PAY_INDENT_DISMATCH");
			}
			o.put("status", "3");
			o.put("refund", r.str("refund"));
			JSONObject out = r.ok();
			out.put("indent_id", o.get("indent_id"));
			return out;
		}
		JSONObject out = detail(o, r);
		JSONObject p = Store.find("products", "productid", o.get("product_id"));
		JSONObject i = out.getJSONObject("indent");
		i.put("passPrice", p == null ? "" : p.getString("presentPrice"));
		i.put("addService", "");
		i.put("addServiceFlag", 0);
		JSONObject c = o.getString("couponid").isEmpty() ? null : CouponApi.template(o.get("couponid"));
		if (c != null) {
			JSONObject v = new JSONObject();
			v.put("name", c.getString("name"));
			v.put("couponSum", c.getString("couponSum"));
			v.put("discount", o.getString("discount"));
			out.put("coupon", v);
		}
		return out;
	}

	/** The price is the product's (member price with a pass) less the coupon, at least 0.01. */
	static Object create(Req r, JSONObject u) {
		JSONObject p = Store.find("products", "productid", r.str("productid"));
		if (p == null) {
			return ApiServer.err("RESULT_ID_SYSTEM_ERROR");
		}
		double price = p.getDoubleValue(u.getIntValue("passflag") == 1 ? "presentPrice" : "originalPrice");
		JSONObject c = CouponApi.mine(u, r.str("couponid"));
		if (c != null && (!"0".equals(CouponApi.status(c)) || !CouponApi.fits(c, p))) {
			c = null;
		}
		double discount = c == null ? 0 : CouponApi.discount(CouponApi.template(c.get("couponId")), price);
		long at = (long) r.dbl("appointmenttime", 0);
		Date d = new Date(at * 1000);
		JSONObject o = new JSONObject();
		o.put("indent_id", Store.nextId("orders", "indent_id"));
		o.put("uin", u.get("uin"));
		o.put("product_id", p.get("productid"));
		o.put("shop_id", p.get("shopid"));
		o.put("employee_id", r.str("techid"));
		o.put("status", "0");
		o.put("price", money(price <= discount ? 0.01 : price - discount));
		o.put("discount", money(discount));
		o.put("couponid", c == null ? "" : c.getString("couponId"));
		o.put("appointment_time", String.valueOf(at));
		o.put("create_time", String.valueOf(Store.now()));
		o.put("comment_time", "0");
		o.put("service_day", new SimpleDateFormat("yyyy-MM-dd").format(d));
		o.put("service_time", new SimpleDateFormat("HH:mm").format(d));
		o.put("service_length", p.getString("serviceTime"));
		o.put("service_style", p.getString("serviceStyle"));
		o.put("pay_method", "");
		o.put("phone", r.str("consumerphone"));
		o.put("author", r.str("name"));
		o.put("sex", r.str("sex"));
		o.put("type", r.str("type"));
		o.put("code", String.format("%08d", random.nextInt(100000000)));
		Store.table("orders").add(o);
		JSONObject i = new JSONObject();
		i.put("price", o.getString("price"));
		JSONObject out = r.ok();
		out.put("indent_id", o.get("indent_id"));
		out.put("create_time", o.getString("create_time"));
		out.put("indent", i);
		out.put("coupons", c == null ? null : CouponApi.view(c, p, u));
		out.put("pass", u.get("pass"));
		return out;
	}

	/** The user's orders of a status (-1 all; an expired unpaid one shows -1), newest first, limit from indexno, with their products and shops. */
	static Object list(Req r, JSONObject u) {
		int status = r.num("status", -1);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : Store.where("orders", "uin", u.get("uin"))) {
			if (status < 0 || status == o.getIntValue("status")) {
				l.add(o);
			}
		}
		l.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("create_time"))
				.thenComparingInt(o -> o.getIntValue("indent_id")).reversed());
		l = Views.page(l, r.num("indexno", 0), r.num("limit", 10));
		JSONArray indents = new JSONArray(), products = new JSONArray(), shops = new JSONArray();
		List<String> seen = new ArrayList<String>();
		for (JSONObject o : l) {
			// An unpaid order whose appointment time has passed is listed as expired: -1.
			JSONObject v = (JSONObject) o.clone();
			if ("0".equals(o.getString("status")) && o.getLongValue("appointment_time") <= Store.now()) {
				v.put("status", "-1");
			}
			indents.add(v);
			JSONObject p = Store.find("products", "productid", o.get("product_id"));
			JSONObject s = Views.shopOf(o.get("shop_id"));
			if (p != null && !seen.contains("p" + o.get("product_id"))) {
				seen.add("p" + o.get("product_id"));
				products.add(Views.prod(p, u));
			}
			if (s != null && !seen.contains("s" + o.get("shop_id"))) {
				seen.add("s" + o.get("shop_id"));
				shops.add(Views.shop(s));
			}
		}
		JSONObject out = r.ok();
		out.put("products", products);
		out.put("indents", indents);
		out.put("shops", shops);
		return out;
	}

	/** An order with its product and shop. */
	static JSONObject detail(JSONObject o, Req r) {
		JSONObject p = Store.find("products", "productid", o.get("product_id"));
		JSONObject s = Views.shopOf(o.get("shop_id"));
		JSONObject out = r.ok();
		out.put("indent", o.clone());
		out.put("product", p == null ? null : Views.prod(p, r.user));
		out.put("shop", s == null ? null : Views.shop(s));
		return out;
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}
}
