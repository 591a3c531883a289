/*
 * Connects page JavaScript to native Android screens: init registers named handlers on a
 * WebViewJavascriptBridge, and each handler either answers through the JS callback with a string
 * (often JSON built by fastjson) or starts an activity from myContext. Login state comes from the
 * uin read via FileUtils.readAccessToken, the city from the static BrisarioApplication.cityId, and
 * the user code, pass and target id from the UserModel singleton. jumpActivity opens a screen only
 * once a uin is stored, otherwise the login flow.
 */
package com.brisario.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.activity.CouponActivity;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.PassPayActivity;
import com.brisario.activity.ShopHomeActivity;
import com.brisario.activity.StartActivity;
import com.brisario.activity.SubjetDetailsActivity;
import com.brisario.activity.TechDetailsActivity;
import com.brisario.activity.wxapi.WXEntryActivity;
import com.brisario.fragment.PersonalActivity;
import com.brisario.item.PassInfo;
import com.brisario.model.UserModel;
import com.fangjian.WebViewJavascriptBridge;
import com.fangjian.WebViewJavascriptBridge.WVJBHandler;
import com.fangjian.WebViewJavascriptBridge.WVJBResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class PassUtils {
	WVJBResponseCallback callback;

	/**
	 * Each handler keeps myContext and uses it whenever the page calls, which can be long after
	 * init returns.
	 */
	public static void init(final Context myContext,
			WebViewJavascriptBridge mBridge) {

		mBridge.registerHandler("getCityID", new WVJBHandler() {
			@Override
			public void handle(String data,
					WVJBResponseCallback jsCallback) {
				Log.d("test", "handler1 got:" + data);
				String ret_data = getCityId();
				if (jsCallback != null) {
					// The reply is the bare cityId as text, e.g. 12 gives "12", not the JSON that
					// getCityId builds.
					jsCallback.callback(BrisarioApplication.cityId + "");
				}
			}
		});

		mBridge.registerHandler("go2Url", new WVJBHandler() {
			@Override
			public void handle(String data,
					WVJBResponseCallback jsCallback) {
				Log.d("test", "handler1 got:" + data);
				String ret_data = "";
				// data is taken as the URL for PassPayActivity, opened with needLogin "1"; the
				// page then gets an empty string back.
				stary_pass_pay(data, myContext);
				if (jsCallback != null) {
					jsCallback.callback(ret_data);
				}
			}
		});

		mBridge.registerHandler("getUserInfo", new WVJBHandler() {
			@Override
			public void handle(String data,
					WVJBResponseCallback jsCallback) {
				Log.d("test", "handler1 got:" + data);
				String uin = FileUtils.readAccessToken(myContext, "uin");
				String signature = FileUtils.readAccessToken(myContext, "signature");
				// The JSON carries the stored uin and signature plus the current UserModel code
				// and PassInfo; see getUserInfo for the keys.
				String ret = getUserInfo(uin, signature, UserModel
						.getInstance().getCode(), UserModel.getInstance()
						.getPassInfo());
				if (jsCallback != null) {
					jsCallback.callback(ret);
				}
			}
		});

		mBridge.registerHandler("login2", new WVJBHandler() {
			@Override
			public void handle(String data,
					WVJBResponseCallback jsCallback) {
				String param0 = FileUtils.readAccessToken(myContext,
						"uin");
				// With no stored uin, "0","0" is written through FileUtils.writeAccessToken before
				// the WXEntryActivity login screen opens; the page's data is echoed back
				// unchanged.
				if (TextUtils.isEmpty(param0)) {
					FileUtils.writeAccessToken(myContext, "0", "0");
				}
				Intent i = new Intent(myContext, WXEntryActivity.class);
				myContext.startActivity(i);
				if (jsCallback != null) {
					jsCallback.callback(data);
				}
			}
		});

		mBridge.registerHandler("isLogin", new WVJBHandler() {
			@Override
			public void handle(String data,
					WVJBResponseCallback jsCallback) {
				String param0 = FileUtils.readAccessToken(myContext,
						"uin");
				String isLogin = "0";
				// A missing or empty uin replies {"ret":"1"}, and a stored uin replies
				// {"ret":"0"}.
				if (TextUtils.isEmpty(param0)) {
					isLogin = "1";
				} else {
					isLogin = "0";
				}
				if (jsCallback != null) {
					jsCallback.callback(getisLogin(isLogin));
				}
			}
		});

		mBridge.registerHandler("goShop", new WVJBHandler() {
			@Override
			public void handle(final String data,
					WVJBResponseCallback jsCallback) {
				Intent i = new Intent(myContext, ShopHomeActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("shopId", data);
				i.putExtras(bundle1);

				// NEW_TASK lets the activity start from a non-Activity context, and CLEAR_TOP
				// reuses an existing ShopHomeActivity in the task, finishing those above it; this
				// handler never calls jsCallback.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myContext.startActivity(i);
			}
		});
		mBridge.registerHandler("goClientPageNoReturn",
				new WVJBHandler() {
					@Override
					public void handle(final String data,
							final WVJBResponseCallback jsCallback) {
						JSONObject jsonObj = JSONObject
								.parseObject(data);
						// data must be a JSON object with a platform key, or getString yields null
						// and equals throws; page is read as a short, but the switch has only its
						// default, so no screen opens.
						if (jsonObj.getString("platform")
								.equals("Android")) {
							switch (jsonObj.getShort("page")) {
							default:
								break;
							}
						}
					}
				});

		mBridge.registerHandler("goAlbum", new WVJBHandler() {
			@SuppressWarnings("unused")
			@Override
			public void handle(final String data,
					WVJBResponseCallback jsCallback) {
				Intent i = new Intent(myContext,
						SubjetDetailsActivity.class);
				Bundle bundle1 = new Bundle();
				// The album id is passed under the key "shopId", the same key goShop uses.
				bundle1.putString("shopId", data);
				i.putExtras(bundle1);

				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myContext.startActivity(i);
			}
		});
		
		mBridge.registerHandler("goPrd", new WVJBHandler() {
			@SuppressWarnings("unused")
			@Override
			public void handle(final String data,
					WVJBResponseCallback jsCallback) {
				Intent i = new Intent(myContext,
						GoodsDetailsActivity.class);
				Bundle bundle1 = new Bundle();
				// The product id goes under "productid", the key jumpActivity also uses for
				// GoodsDetailsActivity.
				bundle1.putString("productid", data);
				i.putExtras(bundle1);

				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myContext.startActivity(i);
			}
		});
		
		mBridge.registerHandler("goHome", new WVJBHandler() {
			@SuppressWarnings("unused")
			@Override
			public void handle(final String data,
					WVJBResponseCallback jsCallback) {
				Intent i = new Intent(myContext,
						StartActivity.class);
				
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myContext.startActivity(i);
			}
		});
		
		mBridge.registerHandler("goUserCenter", new WVJBHandler() {
			@SuppressWarnings("unused")
			@Override
			public void handle(final String data,
					WVJBResponseCallback jsCallback) {
				// goUserCenter opens StartActivity with the same flags as goHome, so both handlers
				// lead to the same screen.
				Intent i = new Intent(myContext,
						StartActivity.class);
				
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myContext.startActivity(i);
			}
		});
	}

	/**
	 * Wraps the flag in a one-entry map, so "1" becomes {"ret":"1"}.
	 */
	public static String getisLogin(String ret) {
		Map<String, String> isLoginInfo = new HashMap<String, String>();
		isLoginInfo.put("ret", ret);
		String jsonObject = JSONObject.toJSONString(isLoginInfo);
		return jsonObject;
	}

	/**
	 * fastjson serializes pass through its getters, and by default it leaves out map entries whose
	 * value is null, so a null uin drops the "uin" key; the key stays spelled "signture".
	 */
	public static String getUserInfo(String uin,
			String signture, String code, PassInfo pass) {
		Map<String, Object> loginInfo = new HashMap<String, Object>();
		loginInfo.put("uin", uin);
		loginInfo.put("signture", signture);
		loginInfo.put("cityId", BrisarioApplication.cityId);
		loginInfo.put("code", code);
		loginInfo.put("pass", pass);
		String ret_data = JSONObject.toJSONString(loginInfo);
		return ret_data;
	}

	/**
	 * The key here is lowercase "cityid", unlike "cityId" in getUserInfo.
	 */
	public static String getCityId() {
		Map<String, Object> loginInfo = new HashMap<String, Object>();
		loginInfo.put("cityid", BrisarioApplication.cityId);
		String ret_data = JSONObject.toJSONString(loginInfo);
		return ret_data;
	}

	/**
	 * Unlike jumpActivity's case 4, this passes needLogin "1" and sets no task flags.
	 */
	public static void stary_pass_pay(String url, Context myContext) {
		Intent i = new Intent(myContext, PassPayActivity.class);
		i.putExtra("url", url);
		i.putExtra("needLogin", "1");
		myContext.startActivity(i);
	}

	/**
	 * Same login start as the login2 handler uses for an empty uin, but here "0","0" is written
	 * unconditionally.
	 */
	public void initMainLogin(Context myContext) {
		FileUtils.writeAccessToken(myContext, "0", "0");
		Intent i = new Intent(myContext, WXEntryActivity.class);
		myContext.startActivity(i);
	}

	/**
	 * page selects the target screen, and the id comes from UserModel.getInstance().getData(),
	 * which must be set before this call; with no stored uin the login flow opens instead and page
	 * is ignored.
	 */
	public void jumpActivity(int page, Context myContext) {

		String uin = FileUtils.readAccessToken(myContext,
				"uin");
		if (TextUtils.isEmpty(uin)) {
			initMainLogin(myContext);
		} else {
			switch (page) {
			// Codes 1 and 8 both open product details, and 6 and 9 both open TechDetailsActivity,
			// e.g. page 9 passes getData() as techId.
			case 1:
			case 8:
				Intent intent1 = new Intent(myContext,
						GoodsDetailsActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("productid", UserModel
						.getInstance().getData());
				intent1.putExtras(bundle1);
				myContext.startActivity(intent1);
				break;
			case 2:
				Intent intent2 = new Intent(myContext,
						ShopHomeActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("shopId", UserModel.getInstance()
						.getData());
				intent2.putExtras(bundle2);
				myContext.startActivity(intent2);
				break;
			case 3:
				Intent intent3 = new Intent(myContext,
						SubjetDetailsActivity.class);
				Bundle bundle3 = new Bundle();
				bundle3.putString("shopId", UserModel.getInstance()
						.getData());
				intent3.putExtras(bundle3);
				myContext.startActivity(intent3);
				break;
			case 4:
				Intent i_brisario = new Intent(myContext,
						PassPayActivity.class);
				Bundle b = new Bundle();
				b.putString("needLogin", "0");
				b.putString("url", UserModel.getInstance().getData());
				i_brisario.putExtras(b);
				myContext.startActivity(i_brisario);
				break;
			case 5:
				Intent i = new Intent(myContext,
						CouponActivity.class);
				// CouponActivity gets the id as indent_id with preview false, as plain extras
				// rather than a Bundle.
				i.putExtra("preview", false);
				i.putExtra("indent_id", UserModel.getInstance()
						.getData());
				myContext.startActivity(i);
				break;
			case 6:
			case 9:
				Intent intent = new Intent(myContext,
						TechDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("techId", UserModel.getInstance()
						.getData());
				intent.putExtras(bundle);
				myContext.startActivity(intent);
				break;
			case 7:
				// Code 7 opens PersonalActivity without extras; codes outside 1 to 9 do nothing.
				myContext.startActivity(new Intent(myContext,
						PersonalActivity.class));
				break;

			default:
				break;
			}
		}
	}
}
