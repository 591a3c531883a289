/* Replacement for the app's server (stubs/): one request as the handlers see it. */
package com.brisario.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {
	public final String method;
	/** Host without port, e.g. "api.shop.example". */
	public final String host;
	/** Path without the leading '/', e.g. "api/index.htm". */
	public final String path;
	public final byte[] raw;
	/** The JSON body (read whatever the Content-Type), or a form body's pairs; empty when neither. */
	public final JSONObject body;
	public final Map<String, String> query;
	/** Cookie pairs: signature, uin, extend, User-Agent. */
	public final Map<String, String> cookie;
	/** The session's user when the cookie's signature and uin match one; else null. */
	public final JSONObject user;

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceFirst(":\\d+$", "");
		path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
		raw = readAll(ex.getRequestBody());
		query = pairs(ex.getRequestURI().getRawQuery(), "&");
		String text = new String(raw, StandardCharsets.UTF_8).trim();
		JSONObject b = null;
		if (text.startsWith("{")) {
			try {
				b = JSON.parseObject(text);
			} catch (RuntimeException e) {
				b = null;
			}
		} else if (text.contains("=")) {
			b = new JSONObject();
			b.putAll(pairs(text, "&"));
		}
		body = b == null ? new JSONObject() : b;
		cookie = new HashMap<String, String>();
		String c = ex.getRequestHeaders().getFirst("Cookie");
		if (c != null) {
			for (String p : c.split(";")) {
				int i = p.indexOf('=');
				if (i > 0) {
					cookie.put(p.substring(0, i).trim(), p.substring(i + 1));
				}
			}
		}
		user = Store.session(cookie.get("signature"), cookie.get("uin"));
	}

	/** A value from the body, else the query, as a string ("" when absent). */
	public String str(String key) {
		Object v = body.get(key);
		if (v == null) {
			v = query.get(key);
		}
		return v == null ? "" : String.valueOf(v).trim();
	}

	public boolean has(String key) {
		return body.containsKey(key) || query.containsKey(key);
	}

	/** A number from body or query, whatever its JSON type; def when absent or not a number. */
	public int num(String key, int def) {
		return (int) dbl(key, def);
	}

	public double dbl(String key, double def) {
		try {
			return Double.parseDouble(str(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The session's user when the body's uin (if sent) is that user's; null means RESULT_ID_SIGNATURE_ERROR. */
	public JSONObject auth() {
		if (user == null) {
			return null;
		}
		String uin = str("uin");
		return uin.isEmpty() || uin.equals(user.getString("uin")) ? user : null;
	}

	/** ret 0, echoing the user's avatar url (RetEngine sets the app's avatar from "url" on every ret 0). */
	public JSONObject ok() {
		JSONObject o = ApiServer.ok();
		o.put("url", user == null ? "" : user.getString("url"));
		return o;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static Map<String, String> pairs(String s, String sep) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null) {
			for (String p : s.split(sep)) {
				int i = p.indexOf('=');
				if (i > 0) {
					m.put(decode(p.substring(0, i)), decode(p.substring(i + 1)));
				} else if (!p.isEmpty()) {
					m.put(decode(p), "");
				}
			}
		}
		return m;
	}

	/** Lenient decoding: %XX escapes and '+', raw UTF-8 read as Latin-1, or plain Unicode. */
	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else if (ch == '+') {
				out.write(' ');
			} else if (ch < 0x100) {
				out.write(ch);
			} else {
				int cp = s.codePointAt(i);
				byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
				i += Character.charCount(cp) - 1;
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}
}
