/*
 * Sends the app's HTTP requests to its API, tracking, search and nearby hosts through a
 * process-wide singleton built on the application context. The POST methods share one shape:
 * prefix a host to the path, attach the raw bytes as the body, and add a Cookie header with the
 * stored signature and uin, a JSON device block from getHeadBuddleInfo and a device string. They
 * return the whole body on status 200 and null on any other status, while network errors propagate
 * to the caller. The static GET helpers instead catch every exception and return null.
 */
package com.brisario.protocol;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.util.FileUtils;
import com.brisario.util.StringUtils;
import com.ta.util.netstate.TANetWorkUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BrisarioNetLib {

	/**
	 * Dialog created by showDialog; this class never dismisses it, so the caller must.
	 */
	protected ProgressDialog pd = null;

	private FinalHttp http;
	/**
	 * Network availability is sampled once in the constructor and never refreshed afterwards.
	 */
	private boolean isnetconnect;
	private Context mContext;
	private static BrisarioNetLib mLib;
	private FinalDb mDb;
	private ACache mCache;

	private String strContent = "";

	/**
	 * Keeps the application context rather than the caller's, so the singleton does not hold on to
	 * an activity or fragment.
	 */
	private BrisarioNetLib(Context context) {
		mContext = context.getApplicationContext();
		mCache = ACache.get(mContext);
		mDb = FinalDb.create(mContext);
		http = new FinalHttp();
		isnetconnect = TANetWorkUtil.isNetworkAvailable(mContext);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; later calls ignore
	 * their context argument.
	 */
	public static synchronized BrisarioNetLib getInstance(Context context) {
		if (mLib == null) {
			mLib = new BrisarioNetLib(context);
		}
		return mLib;
	}

	/**
	 * Shows an indeterminate, cancelable progress dialog on the given context; cancelling only
	 * closes it, since the listener does nothing.
	 */
	public void showDialog(String msg, Context context) {
		pd = ProgressDialog.show(context, "", msg, true, true,
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				});
	}

	/**
	 * Posts to the API host with url as a relative path, so "delete_indent.htm" becomes the API
	 * base followed by that name.
	 */
	public byte[] post(byte[] data, String url) throws Exception {

		String a = "http://api.shop.example/";
		url = a + url;
		HttpPost httppost = new HttpPost(url);
		HttpEntity entity = new ByteArrayEntity(data);
		httppost.setEntity(entity);
		String signature = FileUtils.readAccessToken(mContext,
				"signature");
		String uin = FileUtils.readAccessToken(mContext, "uin");
		// Connection timeout of 10000 ms; no read timeout is set.
		httppost.getParams().setParameter("http.connection.timeout", 10000);
		// Here the extend block comes before uin, giving for example
		// "signature=S;extend={...};uin=U;User-Agent=<model><sdk><release>;", with the device
		// fields joined without separators.
		httppost.setHeader("Cookie", "signature=" + signature + ";"+getHeadBuddle() +"uin="
								+ uin + ";" + "User-Agent=" + Build.MODEL
								+ Build.VERSION.SDK + Build.VERSION.RELEASE
								+ ";");

		// Each call builds a new client, and its connection manager is shut down in finally, after
		// the body has been fully copied or the status rejected.
		HttpClient client = new DefaultHttpClient();
		try {
		HttpResponse response = client.execute(httppost);
		if (response.getStatusLine().getStatusCode() == 200) {

			InputStream in = response.getEntity().getContent();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			// Copies the stream in 1024-byte chunks until read returns -1, so the whole body is
			// held in memory.
			byte[] bytes = new byte[1024];

			int count;

			while ((count = in.read(bytes, 0, bytes.length)) != -1) {

				bos.write(bytes, 0, count);

			}

			return bos.toByteArray();

		} else {

			// Non-200 statuses return null rather than throwing, so callers must handle both a
			// null result and exceptions.
			return null;

		}
		} finally {
			client.getConnectionManager().shutdown();
		}

	}
	

	/**
	 * Same as post, except url is used as a full address with no host prefix.
	 */
	public byte[] upload(byte[] data, String url)
			throws Exception {
		HttpPost httppost = new HttpPost(url);
		HttpEntity entity = new ByteArrayEntity(data);
		httppost.setEntity(entity);
		String signature = FileUtils.readAccessToken(mContext,
				"signature");
		String uin = FileUtils.readAccessToken(mContext, "uin");
		httppost.getParams().setParameter("http.connection.timeout", 10000);
		httppost.setHeader("Cookie", "signature=" + signature + ";"+getHeadBuddle() +"uin="
								+ uin + ";" + "User-Agent=" + Build.MODEL
								+ Build.VERSION.SDK + Build.VERSION.RELEASE
								+ ";");

		HttpClient client = new DefaultHttpClient();
		try {
		HttpResponse response = client.execute(httppost);
		if (response.getStatusLine().getStatusCode() == 200) {

			InputStream in = response.getEntity().getContent();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte[] bytes = new byte[1024];

			int count;

			while ((count = in.read(bytes, 0, bytes.length)) != -1) {

				bos.write(bytes, 0, count);

			}
			return bos.toByteArray();

		} else {

			return null;

		}

		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Wraps the device JSON as an "extend=...;" cookie pair, ready to splice into the Cookie
	 * header.
	 */
	public String getHeadBuddle(){
		String exception = "extend=" + getHeadBuddleInfo()+";";
		return exception;
	}
	
	/**
	 * 设备与位置信息，以JSON形式放入Cookie
	 * 
	 * @return
	 */
	public String getHeadBuddleInfo() {
		// Location and push registration values are read from BrisarioApplication at call time, so
		// each request carries the current values.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("systemVersion", Build.VERSION.RELEASE);
		map.put("systemName", "Android");
		map.put("device", Build.MODEL);
		map.put("latitude", BrisarioApplication.latitude);
		map.put("longitude", BrisarioApplication.longitude);
		map.put("APNSRegistrationID", BrisarioApplication.APNSRegistrationID);
		return com.alibaba.fastjson.JSONObject.toJSONString(map);
	}

	public byte[] dotPost(byte[] data, String url) throws Exception {
		// url is appended directly after the tracking host's browser path, with no separator
		// added.
		HttpPost httppost = new HttpPost("http://track.shop.example/browser" + url);
		HttpEntity entity = new ByteArrayEntity(data);
		httppost.setEntity(entity);
		String signature = FileUtils.readAccessToken(mContext,"signature");
		String uin = FileUtils.readAccessToken(mContext, "uin");
		httppost.getParams().setParameter("http.connection.timeout", 10000);
        httppost.setHeader("Cookie",
								"signature=" + signature + ";uin=" + uin +";"+getHeadBuddle()+  "User-Agent="
										+ Build.MODEL + Build.VERSION.SDK
										+ Build.VERSION.RELEASE + ";");

		HttpClient client = new DefaultHttpClient();

		try {
		HttpResponse response = client.execute(httppost);
		if (response.getStatusLine().getStatusCode() == 200) {

			InputStream in = response.getEntity().getContent();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int count;
			while ((count = in.read(bytes, 0, bytes.length)) != -1) {
				bos.write(bytes, 0, count);
			}

			return bos.toByteArray();

		} else {

			return null;

		}

		} finally {
			client.getConnectionManager().shutdown();
		}
	}


	/**
	 * Same as post, but with uin placed before extend in the cookie and an extra encMethod header.
	 */
	public byte[] post_login(byte[] data, String url) throws Exception {

		String a = "http://api.shop.example/";
		url = a + url;
		HttpPost httppost = new HttpPost(url);
		HttpEntity entity = new ByteArrayEntity(data);
		httppost.setEntity(entity);
		String signature = FileUtils.readAccessToken(mContext,
				"signature");
		String uin = FileUtils.readAccessToken(mContext, "uin");
		httppost.getParams().setParameter("http.connection.timeout", 10000);
		httppost.setHeader("Cookie", "signature=" + signature + ";uin=" + uin + ";"+getHeadBuddle()+ "User-Agent="
                + Build.MODEL
                + Build.VERSION.SDK + Build.VERSION.RELEASE
                + ";");



		httppost.setHeader("encMethod", "2;");

		HttpClient client = new DefaultHttpClient();
		try {
		HttpResponse response = client.execute(httppost);
		if (response.getStatusLine().getStatusCode() == 200) {

			InputStream in = response.getEntity().getContent();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte[] bytes = new byte[1024];

			int count;

			while ((count = in.read(bytes, 0, bytes.length)) != -1) {

				bos.write(bytes, 0, count);

			}
			return bos.toByteArray();

		} else {

			return null;

		}

		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public byte[] hotpost(byte[] data, String url) throws Exception {

		// The full hotword endpoint is fixed, so url is appended after it and can only add a
		// suffix such as a query string.
		String a = "http://find.shop.example/api/hotword.htm";
	
		url = a + url;
		HttpPost httppost = new HttpPost(url);
		HttpEntity entity = new ByteArrayEntity(data);
		httppost.setEntity(entity);
		String signature = FileUtils.readAccessToken(mContext,
				"signature");
		String uin = FileUtils.readAccessToken(mContext, "uin");
		httppost.getParams().setParameter("http.connection.timeout", 10000);
		httppost.setHeader("Cookie", "signature=" + signature + ";uin=" + uin +";"+getHeadBuddle() + "User-Agent="
                + Build.MODEL
                + Build.VERSION.SDK + Build.VERSION.RELEASE
                + ";");

		HttpClient client = new DefaultHttpClient();
		try {
		HttpResponse response = client.execute(httppost);
		if (response.getStatusLine().getStatusCode() == 200) {

			InputStream in = response.getEntity().getContent();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte[] bytes = new byte[1024];

			int count;

			while ((count = in.read(bytes, 0, bytes.length)) != -1) {

				bos.write(bytes, 0, count);

			}
			return bos.toByteArray();

		} else {

			return null;

		}

		} finally {
			client.getConnectionManager().shutdown();
		}
	} 

	/**
	 * Fetches a fixed filter page and decodes it as UTF-8; any failure or non-200 status yields
	 * null.
	 */
	public static String getStyle() {
		HttpGet httpRequest = new HttpGet(
				"http://cdn.shop.example/page/json/common/filter.html");
		String res = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				res = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {

		}
		return res;
	}

	public byte[] post_nearby(byte[] data, String url)
			throws Exception {
		// Coordinates are scaled by 1000000 before StringUtils formats them for the query string.
		String latitude = StringUtils
				.convertStrToPoint8(BrisarioApplication.latitude * 1000000 + "");
		String longitude = StringUtils
				.convertStrToPoint9(BrisarioApplication.longitude * 1000000 + "");
		// 没有定位时使用默认坐标
		if (BrisarioApplication.latitude == 0) {
			// Only latitude is checked, yet both coordinates fall back to the fixed defaults, so a
			// latitude of 0 also replaces any longitude.
			latitude = 40007148 + "";
			longitude = 116012681 + "";
		}
		HttpPost httppost = null;
		String a = "http://find.shop.example";
		
		httppost = new HttpPost(a + "/api/lbs.htm?latitude=" + latitude
					+ "&longitude=" + longitude);
		httppost.setEntity(new ByteArrayEntity(data));
		String signature = FileUtils.readAccessToken(mContext,
				"signature");
		String uin = FileUtils.readAccessToken(mContext, "uin");
		// Unlike the other posts, the device string here is keyed "device=", and no connection
		// timeout is set.
		httppost.setHeader("Cookie", "signature=" + signature + ";uin=" + uin + ";"+getHeadBuddle()+ "device="
                + Build.MODEL
                + Build.VERSION.SDK + Build.VERSION.RELEASE
                + ";");

		HttpClient client = new DefaultHttpClient();
		try {
		HttpResponse response = client.execute(httppost);
		if (response.getStatusLine().getStatusCode() == 200) {

			InputStream in = response.getEntity().getContent();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte[] bytes = new byte[1024];

			int count;

			while ((count = in.read(bytes, 0, bytes.length)) != -1) {

				bos.write(bytes, 0, count);

			}
			return bos.toByteArray();

		} else {

			return null;

		}

		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Unlike get, the body is decoded without an explicit charset, so the library's default
	 * applies when the response names none.
	 */
	public static String get_search(String url) {
		HttpGet httpRequest = new HttpGet(url);
		String res = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				res = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {

		}
		return res;
	}
	


	/**
	 * General GET helper that returns the body as UTF-8 text, or null on a non-200 status or any
	 * exception.
	 */
	public static String get(String url) {
		HttpGet httpRequest = new HttpGet(url);
		String res = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				res = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {

		}
		return res;
	}

}
