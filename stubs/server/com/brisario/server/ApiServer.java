/*
 * Replacement for the app's server (stubs/, not part of the app): a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers the requests the app sends, from the in-memory Store.
 * Hosts are ignored: every placeholder host is pointed at this machine by stubs/server/hosts.
 * Handlers: route(path, h) with h returning a JSONObject/JSONArray, String or byte[]; ok()/err(name)
 * or Req.ok() (echoes the user's avatar url, as RetEngine replies need). Tables part 1 reads that
 * part 2 writes: "orders" {uin,status,comment_time}, "user_coupons" {uin,status,new:1 until listed},
 * "collects" {uin,type,id}; users carry passflag (int) and pass (object or absent).
 */
package com.brisario.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ApiServer {

	/** A request handler: returns a JSONObject/JSONArray (sent as JSON), a String or byte[] (sent as is). */
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	private static final Map<String, Handler> routes = new HashMap<String, Handler>();
	private static HttpServer server;
	private static boolean registered;

	/**
	 * Path without the leading '/', e.g. "mobile.htm", "api/index.htm"; a path ending in '/' is a
	 * prefix; "host/path" (e.g. "uploadimg.example/upload") wins over the bare path for that host.
	 */
	public static void route(String path, Handler h) {
		routes.put(path, h);
	}

	/** Starts on the port (0 = any free port) after seeding the store; if running, only re-seeds. Returns the port. */
	public static synchronized int start(int port) throws IOException {
		Store.load();
		if (server != null) {
			return server.getAddress().getPort();
		}
		if (!registered) {
			registered = true;
			route("img/", ApiServer::image);
			route("image/", ApiServer::image);
			route("files/", ApiServer::image);
			AccountApi.register();
			HomeApi.register();
			SearchApi.register();
			DetailApi.register();
			OrderApi.register();
			PayApi.register();
			CouponApi.register();
			CommentApi.register();
			CollectApi.register();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ApiServer::serve);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("[server] listening on 127.0.0.1:" + port);
	}

	public static JSONObject ok() {
		JSONObject o = new JSONObject();
		o.put("ret", 0);
		o.put("errmsg", "");
		return o;
	}

	/** An error reply: errmsg holds the name the UI checks, e.g. RESULT_ID_SIGNATURE_ERROR. */
	public static JSONObject err(String name) {
		return err(1, name);
	}

	public static JSONObject err(int ret, String name) {
		JSONObject o = new JSONObject();
		o.put("ret", ret);
		o.put("errmsg", name);
		return o;
	}

	/** Images: an uploaded file, else a plain one-colour placeholder per name; anything after '@' is ignored. */
	static Object image(Req r) throws IOException {
		String name = r.path.replaceFirst("@.*$", "");
		byte[] b = name.startsWith("files/") ? Store.file(name.substring(6)) : null;
		if (b == null) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 256f, 0.35f, 0.85f));
			g.fillRect(0, 0, 64, 64);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			b = out.toByteArray();
		}
		return b;
	}

	private static Handler find(String path) {
		Handler h = routes.get(path);
		String best = null;
		if (h == null) {
			for (String p : routes.keySet()) {
				if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
					best = p;
				}
			}
			h = best == null ? null : routes.get(best);
		}
		return h;
	}

	private static void serve(HttpExchange ex) throws IOException {
		int code = 200;
		byte[] out;
		String type = "application/json;charset=UTF-8";
		try {
			Req r = new Req(ex);
			Handler h = routes.containsKey(r.host + "/" + r.path) ? routes.get(r.host + "/" + r.path) : find(r.path);
			if (h == null) {
				System.out.println("[server] no route: " + r.method + " " + r.host + "/" + r.path);
				code = 404;
				out = err("RESULT_ID_SYSTEM_ERROR").toJSONString().getBytes(StandardCharsets.UTF_8);
			} else {
				Object o = h.handle(r);
				if (o instanceof byte[]) {
					out = (byte[]) o;
					type = out.length > 0 && out[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
				} else if (o instanceof String) {
					out = ((String) o).getBytes(StandardCharsets.UTF_8);
				} else {
					out = JSON.toJSONBytes(o, SerializerFeature.DisableCircularReferenceDetect);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = err("RESULT_ID_SYSTEM_ERROR").toJSONString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}
}
