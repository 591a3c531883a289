/* Replacement for the app's server (stubs/): comments on served orders and the comment photo upload. */
package com.brisario.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

public class CommentApi {

	public static void register() {
		ApiServer.route("post_comment.htm", CommentApi::post);
		ApiServer.route("get_comment_list.htm", CommentApi::list);
		ApiServer.route("upload", CommentApi::upload);
	}

	/** The comments (table "comments") whose key has the value, newest first. */
	static List<JSONObject> of(String key, Object value) {
		List<JSONObject> l = Store.where("comments", key, value);
		l.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("comment_time"))
				.thenComparingInt(c -> c.getIntValue("commentid")).reversed());
		return l;
	}

	/** One comment per served order, under its product, shop and technician. */
	static Object post(Req r) {
		JSONObject u = r.auth();
		if (u == null) {
			return ApiServer.err(AccountApi.SIGNATURE_ERROR);
		}
		OrderApi.advance();
		JSONObject o = OrderApi.own(u, r.str("indentid"));
		if (o == null || !"2".equals(o.getString("status"))) {
			return ApiServer.err("RESULT_ID_PAY_INDENT_DISMATCH");
		}
		if (!"0".equals(o.getString("comment_time"))) {
			return ApiServer.err("RESULT_ID_COMMENT_INTENT_HAS_BEEN");
		}
		String phone = u.getString("phone");
		JSONObject c = new JSONObject();
		c.put("commentid", Store.nextId("comments", "commentid"));
		c.put("uin", u.get("uin"));
		c.put("nick", !u.getString("nick").isEmpty() ? u.getString("nick")
				: phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
		c.put("url", u.getString("url"));
		c.put("content", r.str("content"));
		c.put("image_urls", r.str("image_urls").replaceAll("^,+|,+$", ""));
		c.put("comment_time", String.valueOf(Store.now()));
		c.put("indent_id", o.get("indent_id"));
		c.put("product_id", o.get("product_id"));
		c.put("shop_id", o.get("shop_id"));
		c.put("employee_id", o.get("employee_id"));
		for (String k : new String[] {"tech_score", "product_score", "shop_score"}) {
			c.put(k, Math.max(0, Math.min(5, r.num(k, 0))));
		}
		Store.table("comments").add(c);
		o.put("comment_time", c.getString("comment_time"));
		JSONObject p = Store.find("products", "productid", o.get("product_id"));
		if (p != null) {
			p.put("commentsNum", String.valueOf(of("product_id", p.get("productid")).size()));
		}
		return r.ok();
	}

	/** type 1 product, 2 shop, 3 technician; 10 a page, older than reftime ("0": from the newest). */
	static Object list(Req r) {
		String key = new String[] {"product_id", "shop_id", "employee_id"}[Math.max(1, Math.min(3, r.num("type", 1))) - 1];
		long ref = (long) r.dbl("reftime", 0);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : of(key, r.str("id"))) {
			if (ref <= 0 || c.getLongValue("comment_time") < ref) {
				l.add(c);
			}
		}
		JSONObject o = ApiServer.ok();
		o.put("comments", Views.page(l, 0, 10));
		o.put("more", l.size() > 10 ? 1 : 0);
		return o;
	}

	/** A comment photo (img: the image in Base64): kept and served; the reply has code and url, no ret. */
	static Object upload(Req r) {
		JSONObject o = new JSONObject();
		try {
			byte[] data = Base64.getMimeDecoder().decode(r.str("img"));
			o.put("code", data.length > 0 ? "0" : "1");
			o.put("url", data.length > 0 ? Store.putFile(r.host.isEmpty() ? "uploadimg.example" : r.host, data, ".jpg") : "");
		} catch (IllegalArgumentException e) {
			o.put("code", "1");
			o.put("url", "");
		}
		return o;
	}
}
