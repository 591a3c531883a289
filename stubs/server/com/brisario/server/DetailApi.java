/* Replacement for the app's server (stubs/): shop, product, technician and album details. */
package com.brisario.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DetailApi {

	public static void register() {
		ApiServer.route("api/product.htm", DetailApi::product);
		ApiServer.route("api/shop.htm", DetailApi::shop);
		ApiServer.route("api/tech.htm", DetailApi::tech);
		ApiServer.route("api/album.htm", DetailApi::album);
		ApiServer.route("get_shop_tech.htm", r -> techs(Store.where("techs", "shop_id", r.str("id"))));
		ApiServer.route("get_product_tech.htm", r -> {
			JSONObject p = Store.find("products", "productid", r.str("productId"));
			return p == null ? ApiServer.err("RESULT_ID_SYSTEM_ERROR") : techs(productTechs(p));
		});
		ApiServer.route("get_tech_info.htm", r -> {
			JSONObject t = Store.find("techs", "employee_id", r.str("techId"));
			if (t == null) {
				return ApiServer.err("RESULT_ID_SYSTEM_ERROR");
			}
			JSONObject o = ApiServer.ok();
			o.put("technician", Views.tech(t));
			return o;
		});
	}

	/** The product with its shop, first technician and newest comments. */
	static Object product(Req r) {
		JSONObject p = Store.find("products", "productid", r.str("id"));
		if (p == null) {
			return ApiServer.err("RESULT_ID_SYSTEM_ERROR");
		}
		List<JSONObject> cs = CommentApi.of("product_id", p.get("productid"));
		JSONObject v = Views.prod(p, r.user);
		v.put("imageUrlV3", p.containsKey("imageUrlV3") ? p.getString("imageUrlV3") : p.getString("imageUrl"));
		v.put("story", story(p, "subtitle", 3));
		v.put("commentsNum", String.valueOf(cs.size()));
		JSONObject o = ApiServer.ok();
		o.put("stime", Store.now());
		o.put("totalComments", cs.size());
		o.put("shop", shopView(Views.shopOf(p.get("shopid")), r));
		o.put("product", v);
		List<JSONObject> ts = productTechs(p);
		if (!ts.isEmpty()) {
			o.put("techs", Views.tech(ts.get(0)));
		}
		o.put("comments", Views.page(cs, 0, 3));
		return o;
	}

	/** action 1: the shop's top page; action 2: its products by typeId/labelId, sorted by sortType. */
	static Object shop(Req r) {
		JSONObject s = Views.shopOf(r.str("id"));
		if (s == null) {
			return ApiServer.err("RESULT_ID_SYSTEM_ERROR");
		}
		List<JSONObject> ps = new ArrayList<JSONObject>();
		for (JSONObject p : Store.where("products", "shopid", s.get("shopid"))) {
			if (match(p, "type", r.str("typeId")) && match(p, "labelId", r.str("labelId"))) {
				ps.add(p);
			}
		}
		int sort = r.num("sortType", 0);
		if (sort == 1 || sort == 2) {
			ps.sort(Comparator.comparingDouble(p -> p.getDoubleValue("presentPrice")));
		} else if (sort == 3 || sort == 4) {
			ps.sort(Comparator.comparingInt(p -> p.getIntValue("sales_Num")));
		}
		if (sort == 2 || sort == 3) {
			Collections.reverse(ps);
		}
		JSONObject o = ApiServer.ok();
		o.put("products", prods(Views.page(ps, 0, r.num("limit", 100)), r));
		if (r.num("action", 1) == 2) {
			return o;
		}
		JSONArray classify = new JSONArray();
		for (JSONObject t : Store.table("types")) {
			List<JSONObject> in = Store.where("products", "shopid", s.get("shopid"));
			in.removeIf(p -> !match(p, "type", t.getString("categoryid")));
			if (in.isEmpty()) {
				continue;
			}
			JSONArray labels = new JSONArray();
			for (JSONObject l : Store.where("labels", "typeId", t.get("categoryid"))) {
				int n = 0;
				for (JSONObject p : in) {
					n += match(p, "labelId", l.getString("labelId")) ? 1 : 0;
				}
				if (n > 0) {
					labels.add(group(l.get("labelId"), l.getString("name"), "", n));
				}
			}
			JSONObject c = new JSONObject();
			c.put("type", group(t.get("categoryid"), t.getString("name"), t.getString("icon"), in.size()));
			c.put("labels", labels);
			classify.add(c);
		}
		StringBuilder ids = new StringBuilder();
		for (JSONObject c : Store.where("coupons", "shopid", s.get("shopid"))) {
			ids.append(ids.length() > 0 ? "," : "").append(c.getString("couponId"));
		}
		List<JSONObject> cs = CommentApi.of("shop_id", s.get("shopid"));
		o.put("classify", classify);
		o.put("shop", shopView(s, r));
		o.put("totalProducts", ps.size());
		o.put("totalComments", cs.size());
		o.put("ids_str", ids.toString());
		o.put("comments", Views.page(cs, 0, 10));
		o.put("more", cs.size() > 10 ? 1 : 0);
		o.put("techs", techs(Store.where("techs", "shop_id", s.get("shopid"))).get("technician"));
		return o;
	}

	/** The technician with their shop, the shop's products of their kind and their newest comments. */
	static Object tech(Req r) {
		JSONObject t = Store.find("techs", "employee_id", r.str("id"));
		if (t == null) {
			return ApiServer.err("RESULT_ID_SYSTEM_ERROR");
		}
		List<JSONObject> ps = Store.where("products", "shopid", t.get("shop_id"));
		List<JSONObject> own = new ArrayList<JSONObject>(ps);
		own.removeIf(p -> !match(p, "type", t.getString("type")));
		List<JSONObject> cs = CommentApi.of("employee_id", t.get("employee_id"));
		JSONObject v = Views.tech(t);
		v.put("story", story(t, "tags", 5));
		JSONObject o = ApiServer.ok();
		o.put("tech", v);
		o.put("shop", shopView(Views.shopOf(t.get("shop_id")), r));
		o.put("products", prods(own.isEmpty() ? ps : own, r));
		o.put("totalProducts", (own.isEmpty() ? ps : own).size());
		o.put("totalComments", cs.size());
		o.put("comments", Views.page(cs, 0, 10));
		o.put("more", cs.size() > 10 ? 1 : 0);
		return o;
	}

	static Object album(Req r) {
		JSONObject a = Store.find("albums", "albumid", r.str("id"));
		if (a == null) {
			return ApiServer.err("RESULT_ID_SYSTEM_ERROR");
		}
		JSONArray shops = new JSONArray();
		for (Object id : a.getJSONArray("shopids")) {
			JSONObject s = Views.shopOf(id);
			if (s != null) {
				shops.add(Views.shop(s));
			}
		}
		List<JSONObject> ps = new ArrayList<JSONObject>();
		for (Object id : a.getJSONArray("productids")) {
			JSONObject p = Store.find("products", "productid", id);
			if (p != null) {
				ps.add(p);
			}
		}
		JSONObject o = ApiServer.ok();
		o.put("album", a);
		o.put("shops", shops);
		o.put("products", prods(ps, r));
		return o;
	}

	/** The technicians of the product's shop who do its kind of service (all of the shop's when none does). */
	static List<JSONObject> productTechs(JSONObject p) {
		List<JSONObject> all = Store.where("techs", "shop_id", p.get("shopid"));
		List<JSONObject> l = new ArrayList<JSONObject>(all);
		l.removeIf(t -> !match(p, "type", t.getString("type")));
		return l.isEmpty() ? all : l;
	}

	/** The shop as the detail screens read it: SHOPD plus type, story, pictures and sales. */
	static JSONObject shopView(JSONObject s, Req r) {
		if (s == null) {
			return null;
		}
		JSONObject o = Views.shop(s);
		int sales = 0;
		for (JSONObject p : Store.where("products", "shopid", s.get("shopid"))) {
			sales += p.getIntValue("sales_Num");
		}
		o.put("type", s.getJSONArray("typeids").isEmpty() ? "" : s.getJSONArray("typeids").getString(0));
		o.put("storyUrlV2", s.getString("storyUrl"));
		o.put("imageUrl", s.containsKey("imageUrl") ? s.getString("imageUrl") : s.getString("bannerV2") + "," + s.getString("banner"));
		o.put("story", story(s, "tags", 5));
		o.put("discount", PayApi.discount(s));
		o.put("showPay", s.containsKey("showPay") ? s.getString("showPay") : "1");
		o.put("sales_num", sales);
		o.put("isLike", Views.liked(r.user, "2", s.get("shopid")) ? "1" : "0");
		return o;
	}

	static JSONObject techs(List<JSONObject> ts) {
		JSONArray a = new JSONArray();
		for (JSONObject t : ts) {
			a.add(Views.tech(t));
		}
		JSONObject o = ApiServer.ok();
		o.put("technician", a);
		return o;
	}

	static JSONArray prods(List<JSONObject> ps, Req r) {
		JSONArray a = new JSONArray();
		for (JSONObject p : ps) {
			a.add(Views.prod(p, r.user));
		}
		return a;
	}

	/** The row's "story" lines, else its key's comma-separated parts; at most max (the app's array size). */
	private static JSONArray story(JSONObject row, String key, int max) {
		JSONArray a = new JSONArray();
		if (row.containsKey("story")) {
			a.addAll(row.getJSONArray("story"));
		} else {
			for (String s : row.getString(key).split(",")) {
				if (!s.trim().isEmpty()) {
					a.add(s.trim());
				}
			}
		}
		return new JSONArray(Views.page(a, 0, max));
	}

	/** An empty or "0" filter matches every row. */
	private static boolean match(JSONObject row, String key, String want) {
		return want.isEmpty() || want.equals("0") || want.equals(row.getString(key));
	}

	private static JSONObject group(Object id, String name, String icon, int totals) {
		JSONObject o = new JSONObject();
		o.put("categoryid", id);
		o.put("name", name);
		o.put("icon", icon);
		o.put("totals", totals);
		return o;
	}
}
