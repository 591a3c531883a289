/* Replacement for the app's server (stubs/): account requests (codes, login, profile, avatar, address). */
package com.brisario.server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.UUID;

/**
 * Each handler checks its own preconditions and answers with ApiServer.err (ret 1 unless given,
 * errmsg naming the failure) or an ok reply, changing the user JSONObjects it got from Store or
 * the request.
 */
public class AccountApi {
	/**
	 * CollectApi, CommentApi and CouponApi also return this name when no user is signed in.
	 */
	static final String SIGNATURE_ERROR = "RESULT_ID_SIGNATURE_ERROR";
	static final String CODE_ERROR = "RESULT_ID_MOBILE_VERIFYCODE_ERROR";

	/**
	 * Only ApiServer.start calls this, once. The paths carry no host, so they match requests for
	 * any host that has no "host/path" route of its own.
	 */
	public static void register() {
		ApiServer.route("mobile.htm", AccountApi::mobile);
		ApiServer.route("login.htm", AccountApi::login);
		ApiServer.route("user/index.htm", AccountApi::profile);
		ApiServer.route("set_profile.htm", AccountApi::setProfile);
		ApiServer.route("upload.htm", AccountApi::upload);
		ApiServer.route("address.htm", AccountApi::address);
	}

	/** operacode 1 send a code, 2 register, 3 reset password, 4 change password, 5 change phone, 7 WeChat bind status. */
	static Object mobile(Req r) {
		// The phone is read once for every operacode. For 4 and 5 it only has to match the session
		// user's phone, and an empty phone skips that check.
		String phone = r.str("phone");
		JSONObject u = Store.userByPhone(phone);
		switch (r.num("operacode", 0)) {
		case 1:
			if (phone.isEmpty()) {
				return ApiServer.err("RESULT_ID_MOBILE_ERROR");
			}
			// A null from sendCode is reported as the SMS interval error.
			return Store.sendCode(phone) == null ? ApiServer.err("RESULT_ID_SMS_INTERVAL_ERROR") : r.ok();
		case 2:
		case 3:
			if (!Store.checkCode(phone, r.str("verifycode"))) {
				return ApiServer.err(CODE_ERROR);
			}
			if (!r.str("password").equals(r.str("reserve"))) {
				return ApiServer.err("RESULT_ID_PASSWORD_DISMATCH");
			}
			// Register (2) and reset (3) share the code and password checks. Reset needs an
			// existing user. Register refuses a phone only when its stored user already has a
			// non-empty password, so such a user can still register and set one.
			if (u == null && r.num("operacode", 0) == 3) {
				return ApiServer.err("RESULT_ID_USER_NOT_EXIST");
			}
			if (u != null && r.num("operacode", 0) == 2 && !u.getString("password").isEmpty()) {
				return ApiServer.err("RESULT_ID_MOBILE_EXIST");
			}
			(u == null ? Store.newUser(phone) : u).put("password", r.str("password"));
			return r.ok();
		case 4:
		case 5:
			// Operacodes 4 and 5 act on the session user, not on the phone lookup above.
			u = r.user;
			if (u == null || !phone.isEmpty() && !phone.equals(u.getString("phone"))) {
				return ApiServer.err(SIGNATURE_ERROR);
			}
			// An empty stored password skips this check, so operacode 4 can set a first password.
			if (!u.getString("password").isEmpty() && !u.getString("password").equals(r.str("password"))) {
				return ApiServer.err("RESULT_ID_PASSWORD_ERROR");
			}
			if (r.num("operacode", 0) == 4) {
				u.put("password", r.str("reserve"));
				return r.ok();
			}
			String to = r.str("reserve");
			// For a phone change, a code sent to either the new number (reserve) or the current
			// one is accepted.
			if (!Store.checkCode(to, r.str("verifycode")) && !Store.checkCode(phone, r.str("verifycode"))) {
				return ApiServer.err(CODE_ERROR);
			}
			// Moving to the user's own current number is also refused, because that lookup finds
			// the user.
			if (to.isEmpty() || Store.userByPhone(to) != null) {
				return ApiServer.err("RESULT_ID_MOBILE_EXIST");
			}
			u.put("phone", to);
			return r.ok();
		case 7:
			JSONObject o = u == null || u.getString("wxunionid").isEmpty() ? ApiServer.err(104, "RESULT_ID_NOT_BIND") : r.ok();
			// For example, when no user is found or the user's wxunionid is empty, the reply has
			// ret 104 and reserve 0. Only ret 0 gives reserve 1.
			o.put("reserve", o.getIntValue("ret") == 0 ? 1 : 0);
			return o;
		default:
			return ApiServer.err("RESULT_ID_SYSTEM_ERROR");
		}
	}

	/** type 1 SMS code login (creates the user), 7 WeChat unionid login (104 when unbound), 8 bind WeChat to a phone. */
	static Object login(Req r) {
		int type = r.num("type", 0);
		String phone = r.str("phone"), unionid = r.str("wxunionid");
		JSONObject u;
		if (type == 7) {
			// An empty unionid is never looked up, so it cannot match users whose wxunionid is "".
			u = unionid.isEmpty() ? null : Store.find("users", "wxunionid", unionid);
			if (u == null) {
				return ApiServer.err(104, "RESULT_ID_NOT_BIND");
			}
		} else if (type == 1 || type == 8) {
			// For types 1 and 8 the SMS code arrives in the password field.
			if (!Store.checkCode(phone, r.str("password"))) {
				return ApiServer.err(CODE_ERROR);
			}
			u = Store.userByPhone(phone);
			if (u == null) {
				u = Store.newUser(phone);
			}
			if (type == 8) {
				if (unionid.isEmpty()) {
					return ApiServer.err("RESULT_ID_NOT_BIND");
				}
				// A unionid stays with one user: binding clears it from whoever held it, which may
				// be this same user, just before it is set here.
				JSONObject old = Store.find("users", "wxunionid", unionid);
				if (old != null) {
					old.put("wxunionid", "");
				}
				u.put("wxunionid", unionid);
			}
		} else {
			return ApiServer.err("RESULT_ID_SYSTEM_ERROR");
		}
		JSONObject o = ApiServer.ok();
		o.put("signature", Store.login(u));
		// skey is a fresh 32-hex-digit random string for each login and is not stored here.
		o.put("skey", UUID.randomUUID().toString().replace("-", ""));
		o.put("uin", u.getIntValue("uin"));
		o.put("url", u.getString("url"));
		return o;
	}

	static Object profile(Req r) {
		JSONObject u = r.auth();
		if (u == null) {
			return ApiServer.err(SIGNATURE_ERROR);
		}
		JSONObject p = new JSONObject();
		for (String k : new String[] {"nick", "url", "name", "phone", "birthday", "email", "place", "placeDistrict", "sex", "wxnick"}) {
			p.put(k, u.getString(k));
		}
		p.put("uin", u.getIntValue("uin"));
		JSONObject o = ApiServer.ok();
		o.put("passflag", u.getIntValue("passflag"));
		o.put("profile", p);
		o.put("pass", u.get("pass"));
		o.put("address", u.get("address"));
		return o;
	}

	/** Updates only the keys sent; "not set" forms keep the stored value: "", "未设置", birthday "0", an empty address (with addressee/phone). */
	static Object setProfile(Req r) throws Exception {
		JSONObject u = r.auth();
		if (u == null) {
			return ApiServer.err(SIGNATURE_ERROR);
		}
		for (String k : new String[] {"nick", "url", "name", "email", "sex", "place", "placeDistrict", "wxnick"}) {
			if (!r.str(k).isEmpty() && !r.str(k).equals("未设置")) {
				u.put(k, r.str(k));
			}
		}
		String b = r.str("birthday");
		// For example, "1700000000" is stored as is. "1990-05-20" is parsed in the JVM's default
		// time zone and stored as whole seconds. "0" or any other text leaves the birthday
		// unchanged.
		if (b.matches("\\d+") && !b.equals("0")) {
			u.put("birthday", b);
		} else if (b.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			u.put("birthday", String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(b).getTime() / 1000));
		}
		// Without an address key, an addressee alone is ignored here, unlike in address().
		if (!r.str("address").isEmpty()) {
			setAddress(u, r);
		}
		return r.ok();
	}

	/** The avatar: data is the image in Base64; returns the url it is served at. */
	static Object upload(Req r) {
		if (r.user == null) {
			return ApiServer.err(SIGNATURE_ERROR);
		}
		byte[] data;
		try {
			// The MIME decoder skips line breaks, so wrapped Base64 is accepted. Malformed input
			// such as bad padding throws and gives the image error.
			data = Base64.getMimeDecoder().decode(r.str("data"));
		} catch (IllegalArgumentException e) {
			return ApiServer.err("RESULT_ID_IMAGE_ERROR");
		}
		String name = r.str("name").toLowerCase();
		JSONObject o = ApiServer.ok();
		// Only a name ending in ".png" keeps that extension. Any other name, an empty one
		// included, is stored as ".jpg", always under the fixed host.
		o.put("url", Store.putFile("api.shop.example", data, name.endsWith(".png") ? ".png" : ".jpg"));
		return o;
	}

	/** With address keys sets the delivery address; either way replies with it. */
	static Object address(Req r) {
		JSONObject u = r.auth();
		if (u == null) {
			return ApiServer.err(SIGNATURE_ERROR);
		}
		// containsKey tests presence, so a key sent with an empty value still triggers setAddress.
		if (r.body.containsKey("address") || r.body.containsKey("addressee")) {
			setAddress(u, r);
		}
		JSONObject o = r.ok();
		o.put("address", u.get("address"));
		return o;
	}

	private static void setAddress(JSONObject u, Req r) {
		// On first use the address is created with every field empty. Then only keys present in
		// the body overwrite it. The name is taken from addressee, and only when that is
		// non-empty.
		JSONObject a = u.getJSONObject("address");
		if (a == null) {
			a = new JSONObject();
			for (String k : new String[] {"address", "name", "phone", "district", "zipcode"}) {
				a.put(k, "");
			}
			u.put("address", a);
		}
		for (String k : new String[] {"address", "phone", "district", "zipcode"}) {
			if (r.body.containsKey(k)) {
				a.put(k, r.str(k));
			}
		}
		if (!r.str("addressee").isEmpty()) {
			a.put("name", r.str("addressee"));
		}
	}
}
