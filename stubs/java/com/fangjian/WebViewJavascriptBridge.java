/*
 * Replacement for the WebView JavaScript bridge (not served). Messages cross between the page
 * and Java through the JavaScript interface "_WebViewJavascriptBridge" on the WebView; when a
 * page has loaded, the script below gives it window.WebViewJavascriptBridge with
 * init(handler), send(data, callback), registerHandler(name, handler(data, respond)) and
 * callHandler(name, data, callback), and fires the document event "WebViewJavascriptBridgeReady".
 * Data crosses as strings (the page's objects as JSON). A Java handler's answer goes back to the
 * page's callback, and the page's answer to the Java callback. Handlers run on the UI thread.
 */
package com.fangjian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJavascriptBridge {

	public interface WVJBHandler {
		void handle(String data, WVJBResponseCallback jsCallback);
	}

	public interface WVJBResponseCallback {
		void callback(String data);
	}

	private static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
			+ "var hs={},cbs={},n=0,dh=null;"
			+ "function post(m){_WebViewJavascriptBridge.fromPage(JSON.stringify(m));}"
			+ "function str(x){return x==null||typeof x=='string'?x:JSON.stringify(x);}"
			+ "function out(d,cb,name){var m={data:str(d)};if(name)m.handlerName=name;"
			+ "if(cb){var id='js_'+(++n);cbs[id]=cb;m.callbackId=id;}post(m);}"
			+ "window.WebViewJavascriptBridge={init:function(h){dh=h;},"
			+ "send:function(d,cb){out(d,cb);},"
			+ "registerHandler:function(name,h){hs[name]=h;},"
			+ "callHandler:function(name,d,cb){out(d,cb,name);},"
			+ "_fromJava:function(j){var m=JSON.parse(j);"
			+ "if(m.responseId){var cb=cbs[m.responseId];delete cbs[m.responseId];if(cb)cb(m.responseData);return;}"
			+ "var h=m.handlerName?hs[m.handlerName]:dh;"
			+ "if(h)h(m.data,function(r){if(m.callbackId)post({responseId:m.callbackId,responseData:str(r)});});}};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady',true,true);"
			+ "document.dispatchEvent(e);})();";

	private final Activity activity;
	private final WebView webView;
	private final WVJBHandler defaultHandler;
	private final Map<String, WVJBHandler> handlers = new HashMap<String, WVJBHandler>();
	private final Map<String, WVJBResponseCallback> callbacks = new HashMap<String, WVJBResponseCallback>();
	private int nextId;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public WebViewJavascriptBridge(Activity activity, WebView webView, WVJBHandler handler) {
		this.activity = activity;
		this.webView = webView;
		this.defaultHandler = handler;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new PageInterface(), "_WebViewJavascriptBridge");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				view.evaluateJavascript(PAGE_SCRIPT, null);
			}
		});
	}

	public void registerHandler(String handlerName, WVJBHandler handler) {
		handlers.put(handlerName, handler);
	}

	/** Calls the page's handler of that name; its answer comes to callback. */
	public void callHandler(String handlerName, String data, WVJBResponseCallback callback) {
		toPage(data, callback, handlerName);
	}

	/** Sends data to the page's init handler; its answer comes to callback. */
	public void send(String data, WVJBResponseCallback callback) {
		toPage(data, callback, null);
	}

	private void toPage(String data, WVJBResponseCallback callback, String handlerName) {
		JSONObject message = new JSONObject();
		try {
			message.put("data", data);
			message.putOpt("handlerName", handlerName);
			if (callback != null) {
				String id = "java_" + (++nextId);
				callbacks.put(id, callback);
				message.put("callbackId", id);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(message);
	}

	private void post(final JSONObject message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.evaluateJavascript("WebViewJavascriptBridge._fromJava("
						+ JSONObject.quote(message.toString()) + ")", null);
			}
		});
	}

	private class PageInterface {

		/** Called by the page script, on a WebView thread. */
		@JavascriptInterface
		public void fromPage(String json) {
			final JSONObject message;
			try {
				message = new JSONObject(json);
			} catch (JSONException e) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					receive(message);
				}
			});
		}
	}

	private void receive(JSONObject message) {
		String responseId = text(message, "responseId");
		if (responseId != null) {
			WVJBResponseCallback callback = callbacks.remove(responseId);
			if (callback != null)
				callback.callback(text(message, "responseData"));
			return;
		}
		String handlerName = text(message, "handlerName");
		WVJBHandler handler = handlerName == null ? defaultHandler : handlers.get(handlerName);
		if (handler == null)
			return;
		final String callbackId = text(message, "callbackId");
		WVJBResponseCallback answer = null;
		if (callbackId != null) {
			answer = new WVJBResponseCallback() {
				@Override
				public void callback(String data) {
					JSONObject response = new JSONObject();
					try {
						response.put("responseId", callbackId);
						response.put("responseData", data);
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
					post(response);
				}
			};
		}
		handler.handle(text(message, "data"), answer);
	}

	private static String text(JSONObject message, String key) {
		return message.isNull(key) ? null : message.optString(key);
	}
}
