/*
 * Replacement for the app's server (stubs/): the in-memory store, seeded from every
 * stubs/server/seed*.json (an object of named tables, each an array of JSON objects).
 */
package com.brisario.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {
	/** The data directory: -Dserver.dir, else stubs/server under the working directory. */
	public static final File DIR = new File(System.getProperty("server.dir", "stubs/server"));

	private static final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Map<String, Long> codeTimes = new HashMap<String, Long>();
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static final Random random = new Random();

	/** Drops everything and reads the seed files again. */
	public static synchronized void load() throws IOException {
		tables.clear();
		codes.clear();
		codeTimes.clear();
		files.clear();
		File[] seeds = DIR.listFiles((d, n) -> n.startsWith("seed") && n.endsWith(".json"));
		if (seeds == null) {
			throw new IOException("no seed files in " + DIR.getAbsolutePath());
		}
		Arrays.sort(seeds);
		for (File f : seeds) {
			JSONObject o = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
			for (String name : o.keySet()) {
				JSONArray rows = o.getJSONArray(name);
				for (int i = 0; i < rows.size(); i++) {
					table(name).add(rows.getJSONObject(i));
				}
			}
		}
	}

	/** The named table (created empty when new). */
	public static synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** The first row whose key has the value (compared as strings), or null. */
	public static JSONObject find(String table, String key, Object value) {
		for (JSONObject o : table(table)) {
			if (String.valueOf(value).equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	/** Every row whose key has the value (compared as strings). */
	public static List<JSONObject> where(String table, String key, Object value) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : table(table)) {
			if (String.valueOf(value).equals(o.getString(key))) {
				l.add(o);
			}
		}
		return l;
	}

	/** One more than the largest numeric key in the table (1 for an empty table). */
	public static int nextId(String table, String key) {
		long max = 0;
		for (JSONObject o : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(o.getString(key)));
			} catch (NumberFormatException e) {
				// not numeric
			}
		}
		return (int) max + 1;
	}

	/** Now, in epoch seconds. */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	// ---- users and sessions (table "users"; uin is an int, signature the current session)

	public static JSONObject user(Object uin) {
		return find("users", "uin", uin);
	}

	public static JSONObject userByPhone(String phone) {
		return phone == null || phone.isEmpty() ? null : find("users", "phone", phone);
	}

	/** A new user with an empty profile. */
	public static JSONObject newUser(String phone) {
		JSONObject u = new JSONObject();
		u.put("uin", Math.max(nextId("users", "uin"), 10001));
		for (String k : new String[] {"phone", "password", "nick", "url", "name", "birthday", "email", "place", "placeDistrict", "sex", "wxnick", "wxunionid", "signature"}) {
			u.put(k, "");
		}
		u.put("phone", phone == null ? "" : phone);
		u.put("sex", "0");
		u.put("placeDistrict", "0");
		u.put("passflag", 0);
		table("users").add(u);
		return u;
	}

	/** Starts a new session for the user: a fresh signature. */
	public static String login(JSONObject user) {
		String sig = UUID.randomUUID().toString().replace("-", "");
		user.put("signature", sig);
		return sig;
	}

	/** The user whose session the cookie names, or null. */
	public static JSONObject session(String signature, String uin) {
		if (signature == null || signature.isEmpty() || uin == null) {
			return null;
		}
		JSONObject u = user(uin.trim());
		return u != null && signature.equals(u.getString("signature")) ? u : null;
	}

	// ---- verification codes (no SMS here: each code is logged and kept readable)

	/** Makes and "sends" a code for the phone; null when the last one is less than 60 s old. */
	public static synchronized String sendCode(String phone) {
		Long t = codeTimes.get(phone);
		if (t != null && System.currentTimeMillis() - t < 60000) {
			return null;
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		codeTimes.put(phone, System.currentTimeMillis());
		System.out.println("[server] verification code for " + phone + ": " + code);
		return code;
	}

	/** The last code sent to the phone, or null. */
	public static synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	public static synchronized boolean checkCode(String phone, String code) {
		return code != null && !code.isEmpty() && code.equals(codes.get(phone));
	}

	// ---- uploaded files, served under /files/

	/** Keeps the bytes and returns the URL they are served at. */
	public static synchronized String putFile(String host, byte[] data, String ext) {
		String name = UUID.randomUUID().toString().replace("-", "") + ext;
		files.put(name, data);
		return "http://" + host + "/files/" + name;
	}

	public static synchronized byte[] file(String name) {
		return files.get(name);
	}
}
