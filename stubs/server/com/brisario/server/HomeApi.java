/* Replacement for the app's server (stubs/): start-up, cities, badges, feedback, tracking, home feeds and style lists. */
package com.brisario.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeApi {

	public static void register() {
		ApiServer.route("app/init.htm", HomeApi::init);
		ApiServer.route("get_app_version.htm", HomeApi::version);
		ApiServer.route("get_city_list.htm", HomeApi::cities);
		ApiServer.route("product_bomb.htm", HomeApi::bomb);
		ApiServer.route("extension_info.htm", HomeApi::extension);
		ApiServer.route("get_shop_category_list.htm", HomeApi::shopCategory);
		ApiServer.route("feedback.htm", HomeApi::feedback);
		ApiServer.route("browser", HomeApi::browse);
		ApiServer.route("index.htm", HomeApi::today);
		ApiServer.route("api/index.htm", HomeApi::home);
		ApiServer.route("api/types.htm", HomeApi::types);
		ApiServer.route("get_types.htm", HomeApi::typeNames);
		ApiServer.route("get_product_category_list.htm", HomeApi::categoryProducts);
	}

	static JSONObject app() {
		return Store.table("app").get(0);
	}

	static Object init(Req r) {
		JSONObject o = ApiServer.ok();
		o.put("passUrl", app().getString("passUrl"));
		return o;
	}

	/** is_update when the app's latest version is newer than the one sent. */
	static Object version(Req r) {
		JSONObject a = app(), o = ApiServer.ok();
		String[] have = r.str("version").split("\\."), latest = a.getString("version").split("\\.");
		int cmp = 0;
		for (int i = 0; cmp == 0 && i < Math.max(have.length, latest.length); i++) {
			cmp = Integer.compare(part(latest, i), part(have, i));
		}
		o.put("is_update", cmp > 0);
		o.put("forceUpdate", cmp > 0 && a.getBooleanValue("forceUpdate"));
		o.put("content", a.getString("content"));
		o.put("link", a.getString("link"));
		o.put("version", a.getString("version"));
		return o;
	}

	private static int part(String[] v, int i) {
		try {
			return i < v.length ? Integer.parseInt(v[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Object cities(Req r) {
		JSONObject o = ApiServer.ok();
		o.put("city", Store.table("cities"));
		return o;
	}

	/** The city's pop-ups; indexBomb.url is the JSON string {"page","data"} the app parses. */
	static Object bomb(Req r) {
		JSONObject o = ApiServer.ok(), b = Store.find("bombs", "cityId", r.str("cityId"));
		if (b != null) {
			o.put("productBomb", b.get("productBomb"));
			JSONObject i = b.getJSONObject("indexBomb"), index = new JSONObject();
			JSONObject url = new JSONObject();
			url.put("page", i.getString("page"));
			url.put("data", i.getString("data"));
			index.put("imageUrl", i.getString("imageUrl"));
			index.put("url", url.toJSONString());
			o.put("indexBomb", index);
		}
		return o;
	}

	/** Badge counts from the user's orders (table "orders") and coupons (table "user_coupons"). */
	static Object extension(Req r) {
		JSONObject u = r.user;
		if (u == null || !r.str("id").equals(u.getString("uin"))) {
			return ApiServer.err(AccountApi.SIGNATURE_ERROR);
		}
		OrderApi.advance();
		int[] n = new int[4];
		int comment = 0, coupon = 0, newcoupon = 0;
		for (JSONObject i : Store.where("orders", "uin", u.get("uin"))) {
			int s = i.getIntValue("status");
			if (s >= 0 && s < 4) {
				n[s]++;
			}
			if (s == 2 && "0".equals(i.getString("comment_time"))) {
				comment++;
			}
		}
		for (JSONObject c : Store.where("user_coupons", "uin", u.get("uin"))) {
			if ("0".equals(CouponApi.status(c))) {
				coupon++;
				newcoupon += c.getIntValue("new") == 1 ? 1 : 0;
			}
		}
		JSONObject o = r.ok();
		o.put("pay", n[0]);
		o.put("server", n[1]);
		o.put("comment", comment);
		o.put("refunding", n[3]);
		o.put("coupon", coupon);
		o.put("newcoupon", newcoupon);
		o.put("pass", u.getIntValue("passflag"));
		return o;
	}

	/** Feedback (key "coutent") is stored. */
	static Object feedback(Req r) {
		JSONObject f = new JSONObject();
		f.put("uin", r.user == null ? r.str("uin") : r.user.get("uin"));
		f.put("content", r.str("coutent"));
		f.put("phone", r.str("phone"));
		f.put("email", r.str("email"));
		f.put("create_time", String.valueOf(Store.now()));
		Store.table("feedback").add(f);
		return r.ok();
	}

	/** The map's shops of a category, nearest first. */
	static Object shopCategory(Req r) {
		int type = r.num("typeId", 0);
		List<JSONObject> shops = new ArrayList<JSONObject>();
		for (JSONObject s : Views.cityShops(r.str("cityId"))) {
			if (type == 0 || Views.hasType(s, type)) {
				shops.add(s);
			}
		}
		Views.nearestFirst(shops, r);
		JSONArray data = new JSONArray();
		for (JSONObject s : Views.page(shops, 0, r.num("limit", 100))) {
			data.add(Views.searchShop(s));
		}
		JSONObject o = ApiServer.ok();
		o.put("data", data);
		return o;
	}

	/** Page tracking: the visit is kept in table "browse". */
	static Object browse(Req r) {
		JSONObject v = new JSONObject();
		v.putAll(r.query);
		v.put("time", String.valueOf(Store.now()));
		Store.table("browse").add(v);
		JSONObject o = ApiServer.ok(), u = Store.user(r.str("uid"));
		o.put("url", u == null ? "" : u.getString("url"));
		return o;
	}

	/** The v1 home: the city's shops nearest first, its banners, recommended products by style. */
	static Object today(Req r) {
		String city = r.str("cityId");
		List<JSONObject> shops = Views.cityShops(city);
		Views.nearestFirst(shops, r);
		JSONArray data = new JSONArray(), recommend = new JSONArray();
		for (JSONObject s : Views.page(shops, r.num("indexno", 0), r.num("limit", 100))) {
			data.add(Views.shop(s));
		}
		if (r.num("indexno", 0) == 0) {
			for (JSONObject t : Store.table("types")) {
				JSONArray products = new JSONArray();
				for (JSONObject p : products(r, city)) {
					if (p.getIntValue("recommend") == 1 && p.getIntValue("type") == t.getIntValue("categoryid")) {
						products.add(Views.prod(p, r.user));
					}
				}
				if (!products.isEmpty()) {
					JSONObject g = new JSONObject();
					g.put("title", t.getString("name"));
					g.put("products", products);
					recommend.add(g);
				}
			}
		}
		JSONObject o = ApiServer.ok();
		o.put("shops", data);
		o.put("advertise", Store.where("ads", "cityId", city));
		o.put("recommend", recommend);
		return o;
	}

	/** The v2 home by type: 0 all, 1 hair, 2 nails/lashes, 4 spa, 5 yoga (shops), 10 craftsmen, 15 choice (products). */
	static Object home(Req r) {
		String city = r.str("cityId");
		int type = r.num("type", 0), from = r.num("indexno", 0);
		List<JSONObject> data = new ArrayList<JSONObject>();
		JSONArray recommend = new JSONArray();
		JSONObject o = ApiServer.ok();
		if (type == 10) {
			for (JSONObject t : Store.table("techs")) {
				if (Views.inCity(Views.shopOf(t.get("shop_id")), city)) {
					data.add(Views.tech(t));
					if (t.getIntValue("recommend") == 1) {
						JSONObject i = new JSONObject();
						i.put("key", "tech");
						i.put("value", JSON.toJSONString(Views.tech(t)));
						i.put("senior", t.getString("senior"));
						recommend.add(i);
					}
				}
			}
		} else if (type == 15) {
			for (JSONObject p : sorted(filter(products(r, city), r, false), r)) {
				data.add(Views.prod(p, r.user));
			}
			for (JSONObject p : products(r, city)) {
				if (p.getIntValue("recommend") == 1) {
					recommend.add(item("product", Views.prod(p, r.user)));
				}
			}
			o.put("classify", classify(products(r, city)));
		} else {
			List<JSONObject> shops = new ArrayList<JSONObject>();
			for (JSONObject s : Views.cityShops(city)) {
				if (type == 0 || Views.hasType(s, type) || type == 2 && Views.hasType(s, 3)) {
					shops.add(s);
				}
			}
			Views.nearestFirst(shops, r);
			for (JSONObject s : shops) {
				data.add(Views.shop(s));
				if (s.getIntValue("recommend") == 1) {
					recommend.add(item("shop", Views.shop(s)));
				}
			}
			if (type == 0) {
				recommend.clear();
				allRecommend(recommend, r, city);
				JSONObject pop = Store.find("popularize", "cityId", city);
				o.put("popularize", pop == null ? new JSONObject() : pop);
				o.put("advertises", from == 0 ? Store.where("ads", "cityId", city) : new JSONArray());
			}
		}
		o.put("total", data.size());
		o.put("data", Views.page(data, from, r.num("limit", 10)));
		o.put("recommend", from == 0 ? recommend : new JSONArray());
		return o;
	}

	private static JSONObject item(String key, Object value) {
		JSONObject i = new JSONObject();
		i.put("key", key);
		i.put("value", value);
		return i;
	}

	/** The all tab's mix: recommended products, technicians, shops and albums of the city. */
	private static void allRecommend(JSONArray recommend, Req r, String city) {
		for (JSONObject p : products(r, city)) {
			if (p.getIntValue("recommend") == 1) {
				recommend.add(item("product", Views.prod(p, r.user)));
			}
		}
		for (JSONObject t : Store.table("techs")) {
			if (t.getIntValue("recommend") == 1 && Views.inCity(Views.shopOf(t.get("shop_id")), city)) {
				recommend.add(item("tech", Views.tech(t)));
			}
		}
		for (JSONObject s : Views.cityShops(city)) {
			if (s.getIntValue("recommend") == 1) {
				recommend.add(item("shop", Views.shop(s)));
			}
		}
		for (JSONObject a : Store.where("albums", "cityId", city)) {
			if (a.getIntValue("recommend") == 1) {
				recommend.add(item("album", a));
			}
		}
	}

	/** The city's products (all when no city is sent). */
	static List<JSONObject> products(Req r, String city) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject p : Store.table("products")) {
			if (Views.inCity(Views.shopOf(p.get("shopid")), city)) {
				l.add(p);
			}
		}
		return l;
	}

	/** Filters by typeId, labelId, shopId, price range (0 = open) and, on the filter screen, captive. */
	static List<JSONObject> filter(List<JSONObject> products, Req r, boolean captive) {
		int type = r.num("typeId", 0), label = r.num("labelId", 0), shop = r.num("shopId", 0);
		double min = r.dbl("minPrice", 0), max = r.dbl("maxPrice", 0);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject p : products) {
			double price = p.getDoubleValue("presentPrice");
			if ((type == 0 || p.getIntValue("type") == type) && (label == 0 || p.getIntValue("labelId") == label)
					&& (shop == 0 || p.getIntValue("shopid") == shop) && (min <= 0 || price >= min) && (max <= 0 || price <= max)
					&& (!captive || p.getIntValue("is_captive") == r.num("captive", 0))) {
				l.add(p);
			}
		}
		return l;
	}

	/** sortType 1 price ascending, 2 price descending, 3 sales, 5 distance; otherwise as stored. */
	static List<JSONObject> sorted(List<JSONObject> l, Req r) {
		Comparator<JSONObject> c = null;
		switch (r.num("sortType", 0)) {
		case 1:
			c = Comparator.comparingDouble(p -> p.getDoubleValue("presentPrice"));
			break;
		case 2:
			c = Comparator.comparingDouble(p -> -p.getDoubleValue("presentPrice"));
			break;
		case 3:
			c = Comparator.comparingInt(p -> -p.getIntValue("sales_Num"));
			break;
		case 5:
			c = Comparator.comparingDouble(p -> Views.dist(Views.shopOf(p.get("shopid")), r));
			break;
		}
		if (c != null) {
			Collections.sort(l, c);
		}
		return l;
	}

	/** Per style its labels, with product counts. */
	static JSONArray classify(List<JSONObject> products) {
		JSONArray a = new JSONArray();
		for (JSONObject t : Store.table("types")) {
			JSONObject type = new JSONObject(), c = new JSONObject();
			type.put("categoryid", t.getString("categoryid"));
			type.put("icon", t.getString("icon"));
			type.put("name", t.getString("name"));
			type.put("totals", String.valueOf(count(products, "type", t.get("categoryid"))));
			JSONArray labels = new JSONArray();
			for (JSONObject l : Store.where("labels", "typeId", t.get("categoryid"))) {
				JSONObject label = new JSONObject();
				label.put("categoryid", l.getString("labelId"));
				label.put("name", l.getString("name"));
				label.put("totals", String.valueOf(count(products, "labelId", l.get("labelId"))));
				labels.add(label);
			}
			c.put("type", type);
			c.put("labels", labels);
			a.add(c);
		}
		return a;
	}

	private static int count(List<JSONObject> rows, String key, Object value) {
		int n = 0;
		for (JSONObject p : rows) {
			n += String.valueOf(value).equals(p.getString(key)) ? 1 : 0;
		}
		return n;
	}

	/** The styles with the city's shop count each (the app prepends "全部"). */
	static Object types(Req r) {
		JSONArray a = new JSONArray();
		List<JSONObject> shops = Views.cityShops(r.str("cityId"));
		for (JSONObject t : Store.table("types")) {
			JSONObject o = (JSONObject) t.clone();
			int n = 0;
			for (JSONObject s : shops) {
				n += Views.hasType(s, t.getIntValue("categoryid")) ? 1 : 0;
			}
			o.put("totals", String.valueOf(n));
			a.add(o);
		}
		JSONObject o = ApiServer.ok();
		o.put("type", a);
		return o;
	}

	static Object typeNames(Req r) {
		JSONArray a = new JSONArray();
		for (JSONObject t : Store.table("types")) {
			JSONObject o = new JSONObject();
			o.put("categoryid", t.getString("categoryid"));
			o.put("name", t.getString("name"));
			a.add(o);
		}
		JSONObject o = ApiServer.ok();
		o.put("type", a);
		return o;
	}

	/**
	 * A style's products, filtered, sorted and paged by indexno/limit. Only the filter screen
	 * (it sends shopId "") chooses at-home (captive 0) or in-store (1); the list sends captive 0 meaning all.
	 */
	static Object categoryProducts(Req r) {
		List<JSONObject> l = sorted(filter(products(r, r.str("cityId")), r, "".equals(r.str("shopId"))), r);
		int from = r.num("indexno", 0), limit = r.num("limit", 10);
		JSONArray a = new JSONArray();
		for (JSONObject p : Views.page(l, from, limit)) {
			a.add(Views.prod(p, r.user));
		}
		JSONObject o = ApiServer.ok();
		o.put("more", from + limit < l.size());
		o.put("total", l.size());
		o.put("products", a);
		return o;
	}
}
