/*
 * Start-up login screen that offers WeChat login, phone login, or skipping straight to the city or
 * home screen. WeChat login is a chain of asynchronous tasks. The SDK's auth code feeds
 * WeixinGetUnionIdTask, then WeixinInfoTask, then WeixinLoginTask, then WXGetProfileTask, and each
 * task is started from the previous one's onPostExecute only when its engine returns 0. Data moves
 * between steps through the singleton engines, UserModel and values kept by FileUtils (unionid,
 * wxnick, wxurl, uin, signature). The launching intent's extras decide whether the skip row shows
 * and what is forwarded to later screens.
 */
package com.brisario.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.FatherActivity;
import com.brisario.activity.user.LoginActivity;
import com.brisario.engine.LoginEngine;
import com.brisario.engine.ProfileEngine;
import com.brisario.engine.RetEngine;
import com.brisario.engine.WeixinEngine;
import com.brisario.model.UserModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 启动登陆页
 */
public class MainActivity extends FatherActivity implements IWXAPIEventHandler{

	/**
	 * Read from the launching intent's extras and forwarded in the extras sent to LoginActivity
	 * and CityActivity.
	 */
	private boolean main_start = false;
	protected ProgressDialog pd = null;
	/**
	 * Starts true, so with no extras at all the skip row stays hidden.
	 */
	private boolean isNoShowSkip = true;
	/**
	 * Created in initData during onCreate; onNewIntent and the WeChat click branch rely on it
	 * already being set.
	 */
	private IWXAPI api;   //微信API

	//-----------------------------View-------------------------------
	@ViewInject(id = R.id.tv_weixin_login)
	TextView tv_weixin_login;
	@ViewInject(id = R.id.tv_phone_login)
	TextView tv_phone_login;
	@ViewInject(id = R.id.rl_skip)
	RelativeLayout rl_skip;
	@ViewInject(id = R.id.tv_kankan)
	TextView tv_kankan;
	@ViewInject(id = R.id.iv_logo)
	ImageView iv_logo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_main);
		initView();					// 初始化UI控件
		initData();					// 初始化数据
		setListener();
		// Runs before the visibility check so the extras can override isNoShowSkip.
		getBuddle();
		if(isNoShowSkip){
			rl_skip.setVisibility(View.GONE);
		}else{
			rl_skip.setVisibility(View.VISIBLE);
		}
	}
	
	protected void initView() {
		
	}
	private void getBuddle() {
		final Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			// Bundle.getBoolean returns false for a missing key, so an intent with extras but
			// without these keys turns main_start off and makes the skip row visible.
			main_start = bundle.getBoolean("main_start");
			isNoShowSkip = bundle.getBoolean("isNoShowSkip");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent, and handleIntent lets the SDK
		// hand a returning auth result to onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName()); // 保证 onPageEnd 在onPause
															// 之前调用
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void initData() {
		//微信接口
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// Passes the launching intent to the SDK so that a response carried by it on a fresh start
		// still reaches onReq or onResp.
		api.handleIntent(getIntent(), this);
	}
	@Override
	protected void setListener() {
		tv_phone_login.setOnClickListener(onClick);
		rl_skip.setOnClickListener(onClick);
		tv_weixin_login.setOnClickListener(onClick);
	}
	/**
	 * 去首页
	 */
	public void startHomeActivity(){
		// The stored city id decides the route. With none stored, CityActivity opens to pick one.
		// Otherwise the value is parsed into BrisarioApplication.cityId and StartActivity opens;
		// for example, "21" gives cityId 21. Integer.parseInt throws on a non-numeric stored
		// value.
		String cityid = FileUtils.readAccessToken(myContext, "cityid");
		if(TextUtils.isEmpty(cityid)){
			Intent intent  = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("splash_start", true);
			intent.putExtras(bundle);
			intent.setClass(this, CityActivity.class);
			startActivity(intent);
			finish();
		}else{
			int id = Integer.parseInt(cityid);
			BrisarioApplication.cityId = id;
			Intent intent  = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, StartActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				//微信登陆
				case R.id.tv_weixin_login:
					// The auth request is sent only when WeChat is installed, and the loading
					// dialog stays up until onResp dismisses it.
					boolean isInstall = api.isWXAppInstalled();
					if(isInstall){
						showDialog(getString(R.string.loading), myContext);
						final SendAuth.Req req = new SendAuth.Req();
						// snsapi_userinfo asks for access to the user's profile, which
						// WeixinInfoTask later fetches; the state string is sent as given.
						req.scope = "snsapi_userinfo";
						req.state = "wechat_sdk_demo_test";
						api.sendReq(req);
					}else{
						Toast.makeText(myContext, getString(R.string.no_install_weixin), Toast.LENGTH_SHORT).show();
					}
					break;
				//电话登陆
				case R.id.tv_phone_login:
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("main_start", main_start);
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(MainActivity.this, LoginActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_skip:
					// Same routing as startHomeActivity, except that the CityActivity extra
					// carries main_start rather than true and new-task and clear-top flags are
					// set.
					String cityid = FileUtils.readAccessToken(MainActivity.this, "cityid");
					if(cityid.equals("")){
						Intent intent1  = new Intent();
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle1 = new Bundle();
						bundle1.putBoolean("splash_start", main_start);
						intent1.putExtras(bundle1);
						intent1.setClass(MainActivity.this, CityActivity.class);
						startActivity(intent1);
						finish();
					}else{
						int id = Integer.parseInt(cityid);
						BrisarioApplication.cityId = id;
						Intent intent1 = new Intent();
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent1.setClass(MainActivity.this, StartActivity.class);
						startActivity(intent1);
						finish();
					}
					break;
					
			}
		}
	};
	
	
	/**
	 * 微信
	 */
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}
	@Override
	public void onResp(BaseResp resp) {
		// Every response is cast to SendAuth.Resp because this screen only sends auth requests;
		// code is the one-time authorization code exchanged below.
		String code = ((SendAuth.Resp)resp).code;
		dissmissDialog();
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;
		default:
			break;
		}
		// Only errCode 0 (success) continues. Denial, cancel and any other code end here with the
		// dialog already dismissed.
		if(resp.errCode == 0){
			WeixinGetUnionIdTask task = new WeixinGetUnionIdTask();
			// The app id, the secret and the auth code together build the URL that
			// WeixinGetUnionIdTask fetches.
			task.execute(Protocol.getInstance().urlWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code));
			}
	}

	/**
	 * First step. It fetches the URL built from the auth code, and WeixinEngine parses the reply
	 * and keeps the unionid, access token and openid that the next step needs.
	 */
	public class WeixinGetUnionIdTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				BrisarioNetLib.getInstance(myContext);
				// getInstance sets the library up with the context before the static get. A
				// network or parse failure leaves strContent empty for the engine to deal with.
				strContent = JSONObject.parse(BrisarioNetLib.get(params[0])).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return WeixinEngine.getInstance().parseJSON(strContent);
		}
		@Override
		protected void onPostExecute(Integer result) {
			// A null result ends the chain silently, and any nonzero ret stops it too.
			if(result != null){
				if (pd != null)
					pd.dismiss();
				int ret = result;
				if(ret == 0){
					// The unionid is persisted because WeixinInfoTask reads it back from storage
					// rather than from the engine before starting the login step.
					FileUtils.writeAccessToken(myContext, "unionid",WeixinEngine.getInstance().getUnionid());
					FileUtils.readAccessToken(myContext, "unionid");
					WeixinInfoTask task = new WeixinInfoTask();
					task.execute(Protocol.getInstance().urlWeixinInfo(WeixinEngine.getInstance().getAccess_token(), WeixinEngine.getInstance().getOpenid()));
				}
			}
		}
	}
	/**
	 * Second step. It fetches the WeChat user info using the access token and openid, then stores
	 * the nick, sex and head icon URL under wxnick, wxSex and wxurl for SetNickTask and SetUrlTask
	 * to read later.
	 */
	public class WeixinInfoTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				BrisarioNetLib.getInstance(myContext);
				strContent = JSONObject.parse(BrisarioNetLib.get(params[0])).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return WeixinEngine.getInstance().parseWeixinInfoJSON(strContent);
		}
		@Override
		protected void onPostExecute(Integer result) {
			if(result != null){
				if (pd != null)
					pd.dismiss();
				int ret = result;
				if(ret == 0){
					FileUtils.writeAccessToken(myContext, "wxnick",WeixinEngine.getInstance().getWxNick());
					FileUtils.writeAccessToken(myContext, "wxSex", WeixinEngine.getInstance().getWxSex());
					FileUtils.writeAccessToken(myContext, "wxurl", WeixinEngine.getInstance().getWxHeadIcon());
					
					String unionid = FileUtils.readAccessToken(myContext, "unionid");
					WeixinLoginTask task = new WeixinLoginTask();
					task.execute(unionid);
				}
			}
		}
	}
	/**
	 * Third step. It posts the stored unionid to login.htm, and LoginEngine fills UserModel from
	 * the reply. A ret of 0 means logged in; 104 means a phone number must be bound first.
	 */
	public class WeixinLoginTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
						Protocol.getInstance().makeWeixinLoginRequest(params[0]), "login.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return LoginEngine.getInstance().parseJSON(strContent);
		}
		@Override
		protected void onPostExecute(Integer result) {
			if(result != null){
				if (pd != null)
					pd.dismiss();
				int ret = result;
				if(ret == 0){
					// uin is stored here because SetNickTask and SetUrlTask read it back from
					// storage to identify the user.
					FileUtils.writeAccessToken(myContext, "uin",UserModel.getInstance().getUserId()+"");
					FileUtils.writeAccessToken(myContext, "signature",UserModel.getInstance().getSignature()+"");
					WXGetProfileTask ta = new WXGetProfileTask();
					ta.execute("" + UserModel.getInstance().getUserId());
				}else if(ret == 104){//需要绑定手机号
					// For the binding case, LoginActivity opens with BUDDLE_IFBINDERPHONE true,
					// and this screen closes.
					Intent i = new Intent(myContext,LoginActivity.class);
					Bundle bundle = new Bundle();
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					bundle.putBoolean("BUDDLE_IFBINDERPHONE", true);
					bundle.putBoolean("main_start", main_start);
					i.putExtras(bundle);
					startActivity(i);
					finish();
				}
			}
		}
	}
	
	
	/**
	 * Final step. It loads the profile for the logged-in user id and copies its fields from
	 * UserModel into FileUtils storage.
	 */
	public class WXGetProfileTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			// params[0] is the user id string from WeixinLoginTask; for example, "1024" parses to
			// 1024.
			int uin = Integer.parseInt(params[0]);
			try {
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().makePfofileRequest(
										uin), "user/index.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ProfileEngine.getInstance().parseJSON(strContent);
		}
		@Override
		protected void onPostExecute(Integer result) {
			if (pd != null)
				pd.dismiss();
			// Unlike the earlier steps, a null result here closes the screen.
			if(result == null){
				MainActivity.this.finish();
			}else{
				int ret = result;
				if(ret == 0){
					// A nick that is empty or equal to the fixed default string counts as unset,
					// so SetNickTask uploads the WeChat nick; otherwise the server's nick is
					// stored locally.
					if(!TextUtils.isEmpty(UserModel.getInstance().getNick()) && !UserModel.getInstance().getNick().equals("小美荔")){//已经设置了
						FileUtils.writeAccessToken(myContext, "nick",UserModel.getInstance().getNick());
					}else
						new SetNickTask().execute();
					// Likewise, an empty avatar URL makes SetUrlTask upload the WeChat head icon
					// URL; otherwise the server's URL is stored.
					if(TextUtils.isEmpty(UserModel.getInstance().getUrl()))
						new SetUrlTask().execute();
					else
						FileUtils.writeAccessToken(myContext, "url",UserModel.getInstance().getUrl());
					if(!TextUtils.isEmpty(UserModel.getInstance().getPhone()))
						FileUtils.writeAccessToken(myContext, "phone",UserModel.getInstance().getPhone());
					if(!TextUtils.isEmpty(UserModel.getInstance().getName()))
						FileUtils.writeAccessToken(myContext, "name",UserModel.getInstance().getName());
					// The pass flag is stored under key "0" and read back below to choose the
					// route.
					FileUtils.writeAccessToken(myContext, "0",UserModel.getInstance().getPassFlag() + "");
					// Pass info is saved only when the user is not passed and info exists. Each
					// field is written only if it is non-empty, so an empty field leaves any
					// earlier stored value under that key in place.
					if(!UserModel.getInstance().getIfPass() && UserModel.getInstance().getPassInfo() != null){
						String begin_time = UserModel.getInstance().getPassInfo().begin_time;
						String end_time = UserModel.getInstance().getPassInfo().end_time;
						String status = UserModel.getInstance().getPassInfo().status;
						String level = UserModel.getInstance().getPassInfo().level;
						if(!TextUtils.isEmpty(begin_time))
							FileUtils.writeAccessToken(myContext, "begin_time",begin_time);
						if(!TextUtils.isEmpty(end_time))
							FileUtils.writeAccessToken(myContext, "end_time",end_time);
						if(!TextUtils.isEmpty(status))
							FileUtils.writeAccessToken(myContext, "status",status);
						if(!TextUtils.isEmpty(level))
							FileUtils.writeAccessToken(myContext, "level",level);
					}
					
					// A stored flag of "1" goes on to startHomeActivity; any other value just
					// closes this screen.
					if(FileUtils.readAccessToken(myContext, "0").equals("1")){
						startHomeActivity();
					}else{
						finish();
					}
				}
			}
		}
	}
	
	/**
	 * Uploads the stored WeChat nick as the user's nick through set_profile.htm, using the stored
	 * uin. A nonzero ret shows BrisarioApplication.errorMsg, and a null result closes the screen.
	 */
	public class SetNickTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			MainActivity.this.showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			String uin = FileUtils.readAccessToken(myContext, "uin");
			String nick = FileUtils.readAccessToken(myContext, "wxnick");
			// The value read here is not used; only uin and nick go into the request.
			FileUtils.readAccessToken(myContext, "wxurl");
			try {
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().makeSetNickRequest(uin,nick), "set_profile.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RetEngine.getInstance().parseJSON(strContent);
		}
		@Override
		protected void onPostExecute(Integer result) {
			if (pd != null)
				pd.dismiss();
			if(result == null){
				MainActivity.this.finish();
			}else{
				int ret = result;
				if(ret != 0){
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Works like SetNickTask, but uploads the stored WeChat head icon URL from wxurl as the user's
	 * avatar.
	 */
	public class SetUrlTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			MainActivity.this.showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			String uin = FileUtils.readAccessToken(myContext, "uin");
			FileUtils.readAccessToken(myContext, "wxnick");
			String url = FileUtils.readAccessToken(myContext, "wxurl");
			try {
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().makeSetUrlRequest(uin,url), "set_profile.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RetEngine.getInstance().parseJSON(strContent);
		}
		@Override
		protected void onPostExecute(Integer result) {
			if (pd != null)
				pd.dismiss();
			if(result == null){
				MainActivity.this.finish();
			}else{
				int ret = result;
				if(ret != 0){
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
}
