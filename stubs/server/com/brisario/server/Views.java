/* Replacement for the app's server (stubs/): the row views and list helpers the handlers share. */
package com.brisario.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Views {

	public static JSONObject shopOf(Object shopid) {
		return Store.find("shops", "shopid", shopid);
	}

	/** A shop row as the app reads it (SHOP + typeids, logo, star, coordinates…). */
	public static JSONObject shop(JSONObject s) {
		JSONObject o = (JSONObject) s.clone();
		o.put("shopName", s.getString("title"));
		return o;
	}

	/** The camelCase shop of search/lbs replies. */
	public static JSONObject searchShop(JSONObject s) {
		JSONObject o = shop(s);
		o.put("shopId", s.get("shopid"));
		o.put("typeName", typeName(s));
		return o;
	}

	/** A product row (PROD) with its shop's name, its status (on sale unless the seed says otherwise) and isLike for the user (null: not logged in). */
	public static JSONObject prod(JSONObject p, JSONObject user) {
		JSONObject o = (JSONObject) p.clone();
		JSONObject s = shopOf(p.get("shopid"));
		o.put("shopName", s == null ? "" : s.getString("title"));
		o.put("isLike", liked(user, "1", p.get("productid")) ? "1" : "0");
		o.put("status", p.containsKey("status") ? p.getString("status") : "1"); // 0 not for sale, 1 for sale
		return o;
	}

	/** A technician row (TECH) with its shop's id and name. */
	public static JSONObject tech(JSONObject t) {
		JSONObject o = (JSONObject) t.clone();
		JSONObject s = shopOf(t.get("shop_id"));
		o.put("shopid", t.get("shop_id"));
		o.put("shopName", s == null ? "" : s.getString("title"));
		return o;
	}

	/** Whether the user collected the entity: table "collects" rows {uin,type:"1" product|"2" shop|"3" tech,id}. */
	public static boolean liked(JSONObject user, String type, Object id) {
		if (user == null) {
			return false;
		}
		for (JSONObject c : Store.where("collects", "uin", user.get("uin"))) {
			if (type.equals(c.getString("type")) && String.valueOf(id).equals(c.getString("id"))) {
				return true;
			}
		}
		return false;
	}

	/** "美发,美甲" from the shop's typeids. */
	public static String typeName(JSONObject s) {
		StringBuilder b = new StringBuilder();
		for (Object t : s.getJSONArray("typeids")) {
			JSONObject type = Store.find("types", "categoryid", t);
			if (type != null) {
				b.append(b.length() > 0 ? "," : "").append(type.getString("name"));
			}
		}
		return b.toString();
	}

	public static boolean hasType(JSONObject shop, int type) {
		return shop.getJSONArray("typeids").contains(type);
	}

	/** The shops of the city (all shops when the request names none). */
	public static List<JSONObject> cityShops(String cityId) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject s : Store.table("shops")) {
			if (cityId.isEmpty() || cityId.equals(s.getString("cityId"))) {
				l.add(s);
			}
		}
		return l;
	}

	public static boolean inCity(JSONObject shop, String cityId) {
		return shop != null && (cityId.isEmpty() || cityId.equals(shop.getString("cityId")));
	}

	/** A coordinate of the request ×10⁶ (the app sends ×10⁶; plain degrees are scaled). */
	public static double micro(Req r, String key) {
		double v = r.dbl(key, 0);
		return Math.abs(v) <= 360 ? v * 1e6 : v;
	}

	/** Squared distance of the shop from the request's point (latitude/longitude ×10⁶). */
	public static double dist(JSONObject shop, Req r) {
		double lat = micro(r, "latitude"), lon = micro(r, "longitude");
		double dy = shop.getDoubleValue("latitude") - lat;
		double dx = (shop.getDoubleValue("longitude") - lon) * Math.cos(Math.toRadians(lat / 1e6));
		return dx * dx + dy * dy;
	}

	public static void nearestFirst(List<JSONObject> shops, Req r) {
		Collections.sort(shops, Comparator.comparingDouble(s -> dist(s, r)));
	}

	/** n rows from the offset. */
	public static <T> List<T> page(List<T> l, int from, int n) {
		from = Math.max(0, Math.min(from, l.size()));
		return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + Math.max(0, n))));
	}
}
