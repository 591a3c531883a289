/*
 * Base class for the app's activities: it times start-up, reports browse and click events to the
 * server, and offers session, cache, dialog and profile helpers. onCreate records a start time and
 * drops the title bar. setContentView then sets myContext and mCache, so every helper that reads
 * preferences or the cache needs the subclass to have called setContentView first. Each onResume
 * prints the time since onCreate and calls startDOT, which queues a DotTask that sends the event
 * in the background. Browse events are chained through BrisarioApplication.page and
 * parent_access_id: each event reads both and then overwrites them. Subclasses supply initData and
 * setListener.
 */
package com.brisario;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.activity.wxapi.WXEntryActivity;
import com.brisario.engine.ProfileEngine;
import com.brisario.engine.RetEngine;
import com.brisario.model.UserModel;
import com.brisario.protocol.ACache;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.AppUtils;
import com.brisario.util.FileUtils;

import java.util.Random;

import net.tsz.afinal.FinalActivity;

@TargetApi(9)
public abstract class FatherActivity extends FinalActivity {

	public static final int TO_SELECT_PHOTO = 1;
	public static final int TO_SELECT_UPDNICKNAME = 2;
	public static final int TO_SELECT_UPDGENDER = 3;
	public static final int TO_SELECT_UPDAGE = 4;
	public static final int TO_SELECT_PLACE = 5;
	public static final int TO_SELECT_HEALTHSTATUS = 6;
	public static final int TO_SELECT_TAG = 7;

	public static final int TO_SELECT_LOCALPHOTO = 13;// 本地相册
	public static final int TO_SELECT_GETPHOTO = 14;// 照相机
	protected ProgressDialog pd = null;
	protected Context myContext;
	private ACache mCache;

	protected String EmptyStr = "";
	public String strContent = "";
	public long startTime;

	/**
	 * Appended to every event's content. When left empty, a browse content has the form
	 * "name//cityId".
	 */
	public String dotID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only here, so later resumes print the time since creation, not since the last pause.
		startTime = System.nanoTime();
		// Android rejects requestWindowFeature once content has been added, so it must run before
		// the subclass's setContentView call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void setContentView(int layoutResID) {
		// myContext and mCache are assigned only here. Until a subclass sets its layout, event
		// reporting, getSession and the cache helpers have no context or cache to work with.
		super.setContentView(layoutResID);
		// 获取当前Context
		myContext = this;
		// 缓存数据
		mCache = ACache.get(this);

	}

	private void startStrictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyDialog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyDropBox().penaltyDeath().penaltyLog().build());
	}

	/**
	 * 初始化MainLogin
	 */
	public void initMainLogin() {
		// Overwrites whatever pass flag a profile fetch stored under the same key, then opens the
		// login screen.
		FileUtils.writeAccessToken(myContext, Constants.Constants_PassFlag, Constants.MAIN_LOGIN);
		Intent intent = new Intent(myContext, WXEntryActivity.class);
		startActivity(intent);
	}

	/**
	 * 数据采集
	 */
	public void startDOT() {
		String type = "browse";
		String psid = getDeviceImei();
		BrisarioApplication.imei = psid;

		String tcid = getSession();
		String uin = FileUtils.readAccessToken(myContext, Constants.SharedPreferences_Uin);
		String page = BrisarioApplication.page;
		String parent_access_id = BrisarioApplication.parent_access_id;
		String packageName = AppUtils.map(getClassName()) ;
		// For example, a mapped name "home", an empty dotID and cityId 10 give the content
		// "home//10".
		String content = packageName + "/" + dotID + "/" + BrisarioApplication.cityId;
		// The time and the session are joined as text, not added: 1000 ms and session "42" give
		// "100042".
		String access_id = System.currentTimeMillis() + tcid;
		// The arguments must stay in this order, because DotTask hands params[0] to params[7] to
		// makeDotRequest by position. The event carries the previous page and access id as its own
		// page and parent.
		new DotTask().execute(type, psid, tcid, uin, content, page, parent_access_id, access_id);
		// These are updated after queuing, so the next browse event names this page and id as its
		// parent.
		BrisarioApplication.page = content;
		BrisarioApplication.parent_access_id = access_id;
	}
	
	/**
	 * app 的点击事件
	 */
	public void startClickDOT(String clickName) {
		String type = "click";
		String psid = getDeviceImei();
		BrisarioApplication.imei = psid;

		String tcid = getSession();
		String page = AppUtils.map(getClassName()) ;
		// Click events send an empty parent id and an empty access id. They leave the browse chain
		// in BrisarioApplication unchanged.
		String parent_access_id = "";
		String uin = FileUtils.readAccessToken(myContext, Constants.SharedPreferences_Uin);
		String content = clickName + "/" + dotID;
		String access_id = "";
		new DotTask().execute(type, psid, tcid, uin, content, page, parent_access_id, access_id);
	}
	
	/**
	 * 渠道的点击事件
	 */
	public void startChannelClickDOT(String clickName) {
		String type = "click";
		String psid = getDeviceImei();
		BrisarioApplication.imei = psid;

		String tcid = getSession();
		String page = AppUtils.map(getClassName()) ;
		String parent_access_id = "";
		String uin = FileUtils.readAccessToken(myContext, Constants.SharedPreferences_Uin);
		String content = clickName + "/" + dotID;
		String access_id = "";
		
		//渠道devid_channelid  
		String deviceId = psid + "_" + "BAIDU";
		
		// Sends the device id with a fixed channel tag after an underscore in place of the plain
		// id. Like startClickDOT, it leaves the browse chain untouched.
		new DotTask().execute(type, deviceId, tcid, uin, content, page, parent_access_id, access_id);
	}
	
	public class DotTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... params) {
			String url = Protocol.getInstance().makeDotRequest(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7]);

			String strContent = "";
			try {
				// If the request or the parse fails, strContent stays empty, and that empty string
				// is still handed to RetEngine.
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).get(url)).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RetEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
		}
	}

	/**
	 * 生成当前访问ID(时间戳加session)
	 */
	public String getCurrentId() {
		return System.currentTimeMillis() + getSession();
	}

	/**
	 * 获取设备唯一识别号
	 */
	public String getDeviceImei() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Null on devices without telephony, or where the phone state permission doesn't allow it.
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}

	}

	/**
	 * 获取当前类的名称
	 */
	public String getClassName() {
		return getClass().getName();

	}

	/**
	 * 保存session
	 */
	public String getSession() {
		// 第一次进入启动程序的时候
		if (getClass().getName().equals("com.brisario.activity.SplashActivity")){
			// nextInt(65535) yields 0 to 65534. Every call made while SplashActivity is current
			// writes a new number, including startDOT's call on each resume.
			int sessionId = new Random().nextInt((1 << 16) - 1);
			FileUtils.writeAccessToken(myContext, Constants.SharedPreferences_SessionId,sessionId + "");
		}

		return FileUtils.readAccessToken(myContext, Constants.SharedPreferences_SessionId);

	}

	public String getCache(String cacheFileName) {
		return mCache.getAsString(cacheFileName);
	}

	// 判断用户是否安装了SD卡
	public boolean isExistSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public String initCache(String strContent, String cacheDir) {
		// equals is called on strContent, so it must not be null. Empty input returns the cached
		// copy; non-empty input replaces the cache entry and is returned unchanged.
		if (strContent.equals(EmptyStr)) {
			strContent = mCache.getAsString(cacheDir);
		} else {
			mCache.put(cacheDir, strContent);
		}

		return strContent;
	}

	public String initTimeCache(String strContent, String cacheDir, int time) {
		if (strContent.equals("")) {
			strContent = mCache.getAsString(cacheDir);
		} else {
			// Same as initCache, except the stored entry carries the given time, passed straight
			// to ACache.
			mCache.put(cacheDir, strContent, time);
		}

		return strContent;
	}

	public void gosetting() {
		Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	public void goNotification() {
		Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
		startActivity(intent);
	}

	protected void onResume() {
		super.onResume();
		long endTime = System.nanoTime();
		long interval = endTime - startTime;
		System.out.println(this.getClass().getName() + "间隔:" + interval);
		// Runs on every resume, so returning to a screen is reported as a new browse event.
		startDOT();
	};

	protected void onPause() {
		super.onPause();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	protected void onDestroy() {
		super.onDestroy();
		System.gc();

	}

	public void dissmissDialog() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	public void showDialog(String msg, Context context) {
		// The dialog is indeterminate and cancelable, and its cancel listener does nothing. Each
		// call replaces pd, so dissmissDialog can reach only the latest dialog.
		pd = ProgressDialog.show(context, "", msg, true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	protected abstract void initData();

	protected abstract void setListener();

	public class GetProfileTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			byte[] url = null;
			String strContent = "";
			// Parsed outside the try block, so a non-numeric uin makes doInBackground throw
			// instead of returning.
			int uin = Integer.parseInt(params[0]);
			try {
				url = Protocol.getInstance().makePfofileRequest(uin);
				// Posts the encoded request to user/index.htm. On any failure strContent stays
				// empty and still goes to ProfileEngine.
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(url, "user/index.htm")).toString();

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return ProfileEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (pd != null)
				pd.dismiss();
			// A null result closes the screen without writing anything.
			if (result == null) {
				finish();
				return;
			} else {
				int ret = result;
				// A result of 0 writes the profile fields to preferences and closes the screen.
				// Any other code shows BrisarioApplication.errorMsg and keeps the screen open.
				if (ret == 0) {
					UserModel.getInstance().getUrl();
					if (!TextUtils.isEmpty(UserModel.getInstance().getNick())) {
						FileUtils.writeAccessToken(myContext, Constants.SharedPreferences_Nick, UserModel.getInstance().getNick());
					} else {
						FileUtils.writeAccessToken(myContext, Constants.SharedPreferences_Nick, "小美荔");
					}
					// Stored as text, so a flag of 1 becomes "1". It uses the same key that
					// initMainLogin writes.
					FileUtils.writeAccessToken(myContext, Constants.Constants_PassFlag, UserModel.getInstance().getPassFlag() + "");

					// 写入安米粒相关信息
					// 如果为true 则不是安米粒(显示一次提示用户购买)
					if (!UserModel.getInstance().getIfPass()) {
						if (UserModel.getInstance().getPassInfo() != null) {
							String begin_time = UserModel.getInstance().getPassInfo().begin_time;
							String level = UserModel.getInstance().getPassInfo().level;
							String endTime = UserModel.getInstance().getPassInfo().end_time;
							String status = UserModel.getInstance().getPassInfo().status;
							FileUtils.writeAccessToken(myContext, Constants.SharedPreferences_BeginTime, begin_time);
							FileUtils.writeAccessToken(myContext, Constants.SharedPreferences_EndTime, endTime);
							FileUtils.writeAccessToken(myContext, Constants.SharedPreferences_MemberStatus, status);
							FileUtils.writeAccessToken(myContext, "level", level);
						}

						// Written whether or not pass info came back, so ifpass is "1" even when
						// the time fields were not updated.
						FileUtils.writeAccessToken(myContext, Constants.SharedPreferences_PassInfoArrayIfReturn, "1");
					} else {
						FileUtils.writeAccessToken(myContext, Constants.SharedPreferences_PassInfoArrayIfReturn, "0");
					}

					FileUtils.writeAccessToken(myContext, Constants.SharedPreferences_HeadIcon, UserModel.getInstance().getUrl());
					finish();
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
