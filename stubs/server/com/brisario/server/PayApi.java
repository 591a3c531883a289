/*
 * Replacement for the app's server (stubs/): payment requests for orders, passes and in-store bills
 * (table "bills" {id, kind "pass"|"shop", uin, status "0" unpaid|"1" paid, …}), and the gateway's
 * notification (pay_notify.htm), the only thing that marks anything paid.
 */
package com.brisario.server;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class PayApi {
	static final String NOTIFY_URL = "http://api.shop.example/pay_notify.htm";
	private static final Random random = new Random();
	private static KeyPair key;

	public static void register() {
		ApiServer.route("pay_request.htm", PayApi::payOrder);
		ApiServer.route("pass_pay_request.htm", PayApi::payPass);
		ApiServer.route("shop_pay_request.htm", PayApi::payShop);
		ApiServer.route("pay_notify.htm", PayApi::notified);
		ApiServer.route("pay_indent.htm", r -> {
			JSONObject u = r.auth();
			JSONObject b = u == null ? null : bill(u, r.str("id"));
			if (b == null) {
				return ApiServer.err(u == null ? AccountApi.SIGNATURE_ERROR : "RESULT_ID_PAY_INDENT_DISMATCH");
			}
			JSONObject o = r.ok();
			o.put("stime", b.getLongValue("create_time"));
			return o;
		});
		ApiServer.route("get_pay_indent_list.htm", PayApi::bills);
		ApiServer.route("api/pass.htm", r -> {
			JSONObject p = r.str("passid").isEmpty() ? Store.find("passes", "level", r.str("level")) : Store.find("passes", "passid", r.str("passid"));
			if (p == null) {
				return ApiServer.err("RESULT_ID_SYSTEM_ERROR");
			}
			JSONObject d = new JSONObject();
			d.put("contents", p.get("contents"));
			d.put("apps", p.get("apps"));
			JSONObject o = ApiServer.ok();
			o.put("passDetail", d);
			return o;
		});
		ApiServer.route("invitation_code.htm", r -> {
			JSONObject u = r.user;
			if (u == null || !r.str("id").equals(u.getString("uin"))) {
				return ApiServer.err(AccountApi.SIGNATURE_ERROR);
			}
			if (u.getString("invitecode") == null) {
				u.put("invitecode", UUID.randomUUID().toString().substring(0, 6).toUpperCase());
			}
			JSONObject o = r.ok();
			o.put("code", u.getString("invitecode"));
			return o;
		});
	}

	static Object payOrder(Req r) throws Exception {
		JSONObject u = r.auth();
		if (u == null) {
			return ApiServer.err(AccountApi.SIGNATURE_ERROR);
		}
		OrderApi.advance();
		JSONObject o = OrderApi.own(u, r.str("indentid"));
		if (o == null) {
			return ApiServer.err("RESULT_ID_PAY_INDENT_DISMATCH");
		}
		if (!"0".equals(o.getString("status"))) {
			return ApiServer.err("RESULT_ID_PAY_INDENT_ALREADY_PAY");
		}
		JSONObject p = Store.find("products", "productid", o.get("product_id"));
		o.put("pay_method", r.str("payMethod"));
		return payInfo(r, "indent", o.getString("indent_id"), p == null ? "" : p.getString("title"), o.getString("price"));
	}

	static Object payPass(Req r) throws Exception {
		JSONObject u = r.auth();
		if (u == null) {
			return ApiServer.err(AccountApi.SIGNATURE_ERROR);
		}
		JSONObject p = Store.find("passes", "passid", r.str("passid"));
		if (p == null) {
			return ApiServer.err("RESULT_ID_PAY_INDENT_DISMATCH");
		}
		JSONObject b = newBill(u, "pass", r);
		b.put("passid", p.get("passid"));
		b.put("price", p.getString("price"));
		b.put("pay_price", p.getString("price"));
		return payInfo(r, "pass", b.getString("id"), p.getString("name"), p.getString("price"));
	}

	/** A bill paid in the shop: for pass members, the shop's discount (85 = pay 85%) on the part not exempt (unprice). */
	static Object payShop(Req r) throws Exception {
		JSONObject u = r.auth();
		JSONObject s = Views.shopOf(r.str("shopid"));
		if (u == null || s == null) {
			return ApiServer.err(u == null ? AccountApi.SIGNATURE_ERROR : "RESULT_ID_PAY_INDENT_DISMATCH");
		}
		double price = r.dbl("price", 0), free = Math.min(price, Math.max(0, r.dbl("unprice", 0)));
		boolean off = u.getIntValue("passflag") == 1 && "1".equals(r.str("discount_flag"));
		double pay = off ? (price - free) * discount(s) / 100 + free : price;
		if (price <= 0) {
			return ApiServer.err("RESULT_ID_PAY_INDENT_DISMATCH");
		}
		JSONObject b = newBill(u, "shop", r);
		b.put("shop_id", s.get("shopid"));
		b.put("shopName", s.getString("title"));
		b.put("price", OrderApi.money(price));
		b.put("unprice", OrderApi.money(free));
		b.put("pay_price", OrderApi.money(Math.max(0.01, pay)));
		b.put("pay_type", off ? "1" : "0");
		return payInfo(r, "shop", b.getString("id"), s.getString("title"), b.getString("pay_price"));
	}

	/** The shop's member discount rate, 100 (none) when it has none. */
	static int discount(JSONObject s) {
		int d = s.getIntValue("discount");
		return d > 0 && d <= 100 ? d : 100;
	}

	private static JSONObject newBill(JSONObject u, String kind, Req r) {
		JSONObject b = new JSONObject();
		b.put("id", String.valueOf(Store.nextId("bills", "id")));
		b.put("indent_id", b.getString("id"));
		b.put("kind", kind);
		b.put("uin", u.get("uin"));
		b.put("status", "0");
		b.put("pay_method", r.str("payMethod"));
		b.put("author", u.getString("nick").isEmpty() ? u.getString("phone") : u.getString("nick"));
		b.put("create_time", String.valueOf(Store.now()));
		Store.table("bills").add(b);
		return b;
	}

	private static JSONObject bill(JSONObject u, String id) {
		JSONObject b = Store.find("bills", "id", id);
		return b != null && u.getString("uin").equals(b.getString("uin")) ? b : null;
	}

	/** payInfo: WeChat's key=value& form (payMethod "2"), else Alipay's signed order string notifying this server. */
	static JSONObject payInfo(Req r, String kind, String id, String subject, String fee) throws Exception {
		String s;
		if ("2".equals(r.str("payMethod"))) {
			s = "appid=wx5d1e0b0000000000&noncestr=" + UUID.randomUUID().toString().replace("-", "")
					+ "&partnerid=1900000000&prepayid=wx" + kind + id + "&timestamp=" + Store.now();
			StringBuilder sign = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sign.append(String.format("%02X", x));
			}
			s += "&sign=" + sign;
		} else {
			s = "partner=\"2088000000000000\"&seller_id=\"pay@shop.example\"&out_trade_no=\"" + kind + "-" + id
					+ "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + fee + "\"&notify_url=\"" + NOTIFY_URL
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
			s += "&sign=\"" + URLEncoder.encode(sign(s), "UTF-8") + "\"&sign_type=\"RSA\"";
		}
		JSONObject o = r.ok();
		o.put("indent_id", id);
		o.put("payInfo", s);
		return o;
	}

	/** SHA1withRSA under this server's own key (made at first use), in Base64. */
	private static synchronized String sign(String s) throws Exception {
		if (key == null) {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			key = g.generateKeyPair();
		}
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initSign(key.getPrivate());
		sig.update(s.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(sig.sign());
	}

	/**
	 * The gateway's notification (form out_trade_no=kind-id&total_fee&trade_status): a matching amount
	 * marks the order paid (its coupon used), the pass bought, or the bill paid. Replies "success"/"fail".
	 */
	static Object notified(Req r) {
		String no = r.str("out_trade_no").replace("\"", ""), fee = r.str("total_fee").replace("\"", "");
		int i = no.indexOf('-');
		if (!"TRADE_SUCCESS".equals(r.str("trade_status").replace("\"", "")) || i < 0 || !fee.matches("\\d+(\\.\\d+)?")) {
			return "fail";
		}
		String kind = no.substring(0, i), id = no.substring(i + 1);
		JSONObject x = "indent".equals(kind) ? Store.find("orders", "indent_id", id) : Store.find("bills", "id", id);
		if (x == null || !"0".equals(x.getString("status")) || x.containsKey("kind") && !kind.equals(x.getString("kind"))
				|| Math.abs(x.getDoubleValue("indent".equals(kind) ? "price" : "pay_price") - Double.parseDouble(fee)) >= 0.005) {
			return "fail";
		}
		x.put("status", "1");
		x.put("pay_time", String.valueOf(Store.now()));
		JSONObject u = Store.user(x.get("uin"));
		if ("indent".equals(kind)) {
			JSONObject c = u == null ? null : CouponApi.mine(u, x.getString("couponid"));
			if (c != null) {
				c.put("status", "1");
			}
			JSONObject p = Store.find("products", "productid", x.get("product_id"));
			if (p != null) {
				p.put("sales_Num", String.valueOf(p.getIntValue("sales_Num") + 1));
			}
		} else if ("pass".equals(kind) && u != null) {
			JSONObject p = Store.find("passes", "passid", x.get("passid"));
			JSONObject old = u.getJSONObject("pass");
			boolean on = u.getIntValue("passflag") == 1 && old != null && old.getLongValue("end_time") > Store.now();
			long begin = on ? old.getLongValue("begin_time") : Store.now();
			long from = on ? old.getLongValue("end_time") : Store.now();
			JSONObject pass = new JSONObject();
			pass.put("status", "0");
			pass.put("begin_time", String.valueOf(begin));
			pass.put("end_time", String.valueOf(from + 86400L * p.getIntValue("days")));
			pass.put("level", p.getString("level"));
			pass.put("cardNumber", on ? old.getString("cardNumber") : String.format("%04d%08d", 8800 + p.getIntValue("passid"), random.nextInt(100000000)));
			u.put("pass", pass);
			u.put("passflag", 1);
		}
		return "success";
	}

	/** The user's paid in-store bills, newest first. */
	static Object bills(Req r) {
		JSONObject u = r.auth();
		if (u == null) {
			return ApiServer.err(AccountApi.SIGNATURE_ERROR);
		}
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject b : Store.where("bills", "uin", u.get("uin"))) {
			if ("shop".equals(b.getString("kind")) && "1".equals(b.getString("status"))) {
				l.add(0, b);
			}
		}
		int from = r.num("indexno", 0), n = r.num("limit", 100);
		JSONObject o = r.ok();
		o.put("indents", Views.page(l, from, n));
		o.put("more", l.size() > from + n ? 1 : 0);
		return o;
	}
}
