/* Replacement for the app's server (stubs/): favourites (table "collects" {uin, type "1" product|"2" shop|"3" tech, id}). */
package com.brisario.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class CollectApi {

	public static void register() {
		ApiServer.route("collect.htm", CollectApi::collect);
		ApiServer.route("get_collect.htm", CollectApi::list);
	}

	/** action 1 adds, 2 removes the user's favourite of that type and id. */
	static Object collect(Req r) {
		JSONObject u = r.auth();
		if (u == null) {
			return ApiServer.err(AccountApi.SIGNATURE_ERROR);
		}
		String type = r.str("type"), id = r.str("id");
		String[][] tables = {{"products", "productid"}, {"shops", "shopid"}, {"techs", "employee_id"}};
		int t = type.matches("[123]") ? Integer.parseInt(type) - 1 : -1;
		if (t < 0 || Store.find(tables[t][0], tables[t][1], id) == null) {
			return ApiServer.err("RESULT_ID_SYSTEM_ERROR");
		}
		List<JSONObject> l = Store.table("collects");
		l.removeIf(c -> u.getString("uin").equals(c.getString("uin")) && type.equals(c.getString("type")) && id.equals(c.getString("id")));
		if (r.num("action", 0) == 1) {
			JSONObject c = new JSONObject();
			c.put("uin", u.get("uin"));
			c.put("type", type);
			c.put("id", id);
			l.add(c);
		}
		return r.ok();
	}

	/** The user's favourites of the type, newest first, as entitys rows (products carry imageUrl and imageUrlV2). */
	static Object list(Req r) {
		JSONObject u = r.auth();
		if (u == null) {
			return ApiServer.err(AccountApi.SIGNATURE_ERROR);
		}
		String type = r.str("type");
		JSONArray a = new JSONArray();
		for (JSONObject c : Store.where("collects", "uin", u.get("uin"))) {
			if (!type.equals(c.getString("type"))) {
				continue;
			}
			Object id = c.get("id");
			JSONObject p = type.equals("1") ? Store.find("products", "productid", id) : null;
			JSONObject s = type.equals("2") ? Views.shopOf(id) : null;
			JSONObject t = type.equals("3") ? Store.find("techs", "employee_id", id) : null;
			JSONObject v = p != null ? Views.prod(p, u) : s != null ? Views.shop(s) : t != null ? Views.tech(t) : null;
			if (v != null) {
				a.add(0, v);
			}
		}
		JSONObject o = r.ok();
		o.put("entitys", a);
		return o;
	}
}
