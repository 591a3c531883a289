/*
 * Holds WeChat login results on a singleton. parseJSON reads access_token, openid and unionid from
 * a token reply, and parseWeixinInfoJSON reads nickname, sex and head image url from a user info
 * reply. Neither method uses parseRet: both build the JSONObject directly and return the inherited
 * ret without changing it.
 */
package com.brisario.engine;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinEngine extends BaseEngine {

	private static WeixinEngine instance;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	private String access_token;

	private String wxNick;

	public String getWxNick() {
		return wxNick;
	}

	public void setWxNick(String wxNick) {
		this.wxNick = wxNick;
	}

	private String wxHeadIcon;

	public String getWxHeadIcon() {
		return wxHeadIcon;
	}

	public void setWxHeadIcon(String wxHeadIcon) {
		this.wxHeadIcon = wxHeadIcon;
	}

	private String wxSex;

	public String getWxSex() {
		return wxSex;
	}

	public void setWxSex(String wxSex) {
		this.wxSex = wxSex;
	}

	private String openid;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	private String unionid;

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public synchronized static WeixinEngine getInstance() {
		if (instance == null) {
			instance = new WeixinEngine();
		}
		return instance;
	}

	public int parseJSON(String strContent) {

		try {

			JSONObject jobj = new JSONObject(strContent);

			// optString gives an empty string for a missing key, so an absent field overwrites any
			// earlier value with "".
			String access_token = jobj.optString("access_token");
			setAccess_token(access_token);

			String openid = jobj.optString("openid");
			setOpenid(openid);

			String unionid = jobj.optString("unionid");
			setUnionid(unionid);

		} catch (JSONException e) {
			// Only the constructor can throw here, so a malformed reply leaves all three earlier
			// values untouched.
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Encodes to UTF-8 bytes, then decodes them with the platform default charset, so the result
	 * matches the input only when that default is UTF-8.
	 */
	public static String toUtf8(String str) {
		String newStr = null;
		byte[] strb = null;
		try {
			strb = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		newStr = new String(strb);
		return newStr;
	}

	public int parseWeixinInfoJSON(String strContent) {

		try {
			JSONObject jobj = new JSONObject(strContent);

			String nickname = jobj.optString("nickname");
			setWxNick(toUtf8(nickname));

			String sex = jobj.optString("sex");
			setWxSex(sex);

			String headimgurl = jobj.optString("headimgurl");
			setWxHeadIcon(headimgurl);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}
}
