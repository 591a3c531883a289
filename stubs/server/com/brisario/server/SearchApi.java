/* Replacement for the app's server (stubs/): the search host (search, lbs, hot words) and the style filter file. */
package com.brisario.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SearchApi {

	public static void register() {
		ApiServer.route("api/search.htm", SearchApi::search);
		ApiServer.route("api/lbs.htm", SearchApi::lbs);
		ApiServer.route("api/hotword.htm", SearchApi::hotword);
		ApiServer.route("page/json/common/filter.html", SearchApi::filter);
	}

	/** t=product|shop|employee; q in names, descriptions, tags, styles and shop names; pages of 10 by pn (1-based). */
	static Object search(Req r) {
		String q = r.str("q").toLowerCase(), t = r.str("t"), city = r.str("cityId");
		List<JSONObject> hits = new ArrayList<JSONObject>(), all = new ArrayList<JSONObject>();
		if (t.equals("shop")) {
			for (JSONObject s : Views.cityShops(city)) {
				all.add(s);
				if (matches(q, s.getString("title"), s.getString("briefDesc"), s.getString("tags"), s.getString("district"), Views.typeName(s))) {
					hits.add(s);
				}
			}
		} else if (t.equals("employee")) {
			for (JSONObject e : Store.table("techs")) {
				JSONObject s = Views.shopOf(e.get("shop_id"));
				if (Views.inCity(s, city)) {
					all.add(e);
					if (matches(q, e.getString("name"), e.getString("info"), e.getString("briefDesc"), e.getString("tags"), s.getString("title"))) {
						hits.add(e);
					}
				}
			}
		} else {
			for (JSONObject p : HomeApi.products(r, city)) {
				all.add(p);
				JSONObject s = Views.shopOf(p.get("shopid")), type = Store.find("types", "categoryid", p.get("type"));
				JSONObject label = Store.find("labels", "labelId", p.get("labelId"));
				if (matches(q, p.getString("title"), p.getString("subtitle"), p.getString("briefDesc"), s.getString("title"),
						type == null ? "" : type.getString("name"), label == null ? "" : label.getString("name"))) {
					hits.add(p);
				}
			}
		}
		int from = (Math.max(1, r.num("pn", 1)) - 1) * 10;
		JSONArray data = new JSONArray(), recommend = new JSONArray();
		for (JSONObject o : Views.page(hits, from, 10)) {
			data.add(view(t, o));
		}
		if (hits.isEmpty()) {
			for (JSONObject o : all) {
				if (o.getIntValue("recommend") == 1) {
					recommend.add(view(t, o));
				}
			}
		}
		JSONObject o = ApiServer.ok();
		o.put("totalNum", hits.size());
		o.put("more", from + 10 < hits.size());
		o.put("data", data);
		o.put("recommend", recommend);
		return o;
	}

	private static boolean matches(String q, String... fields) {
		for (String f : fields) {
			if (f != null && f.toLowerCase().contains(q)) {
				return true;
			}
		}
		return false;
	}

	/** The camelCase rows of the search host. */
	private static JSONObject view(String t, JSONObject row) {
		if (t.equals("shop")) {
			return Views.searchShop(row);
		}
		if (t.equals("employee")) {
			JSONObject e = Views.tech(row);
			e.put("employeeId", row.get("employee_id"));
			e.put("shopId", row.get("shop_id"));
			e.put("storyUrl", row.getString("story_url"));
			return e;
		}
		JSONObject p = Views.prod(row, null);
		p.put("productId", row.get("productid"));
		p.put("iconUrl", row.getString("icon"));
		p.put("isCaptive", row.getString("is_captive"));
		return p;
	}

	/** Shops of a category (category=<id>, 0 all) or of a style name (type=美发…, "" all), nearest first; pn/ps pages. */
	static Object lbs(Req r) {
		String name = r.str("type");
		int category = r.num("category", 0);
		List<JSONObject> shops = new ArrayList<JSONObject>();
		for (JSONObject s : Views.cityShops(r.str("cityId"))) {
			boolean ok = r.has("category") ? category == 0 || Views.hasType(s, category)
					: name.isEmpty() || ("," + Views.typeName(s) + ",").toLowerCase().contains("," + name.toLowerCase() + ",");
			if (ok) {
				shops.add(s);
			}
		}
		Views.nearestFirst(shops, r);
		int ps = r.num("ps", 100);
		JSONArray data = new JSONArray();
		for (JSONObject s : Views.page(shops, (Math.max(1, r.num("pn", 1)) - 1) * ps, ps)) {
			data.add(Views.searchShop(s));
		}
		JSONObject o = ApiServer.ok();
		o.put("total", shops.size());
		o.put("data", data);
		return o;
	}

	static Object hotword(Req r) {
		JSONArray words = new JSONArray();
		for (JSONObject w : Store.where("hotwords", "cityId", r.str("cityId"))) {
			words.add(w.getString("word"));
		}
		JSONObject o = ApiServer.ok();
		o.put("hotwords", words);
		return o;
	}

	/** The bare array Style12Engine parses: per style its labels and the price ranges. */
	static Object filter(Req r) {
		JSONArray a = new JSONArray();
		for (JSONObject t : Store.table("types")) {
			JSONObject item = new JSONObject(), type = new JSONObject();
			type.put("typeId", t.get("categoryid"));
			type.put("name", t.getString("name"));
			item.put("type", type);
			item.put("labels", Store.where("labels", "typeId", t.get("categoryid")));
			item.put("prices", Store.table("prices"));
			a.add(item);
		}
		return a;
	}
}
