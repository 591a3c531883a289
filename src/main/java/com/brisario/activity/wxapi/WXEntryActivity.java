/*
 * Runs the start screen's login choices: WeChat sign-in, phone login, or skipping straight on by
 * the saved city. WeChat sign-in sends an auth request through the SDK. The reply comes back
 * through onNewIntent or initData to onResp, which starts a chain of AsyncTasks. Each task fetches
 * one server result, parses it through a shared engine singleton, then saves values with FileUtils
 * and starts the next task. The chain goes union id, then WeChat profile, then app login, then app
 * profile, and ends in startHomeActivity, LoginActivity or finish.
 */
package com.brisario.activity.wxapi;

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
import com.brisario.activity.CityActivity;
import com.brisario.activity.R;
import com.brisario.activity.StartActivity;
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
 * Registered as the WeChat SDK event handler, so the same activity both shows the login buttons
 * and receives the auth reply.
 */
public class WXEntryActivity extends FatherActivity implements IWXAPIEventHandler {

	/**
	 * Created and registered in initData before any click or intent handling, since onClick,
	 * onNewIntent and initData all dereference it.
	 */
	private IWXAPI api;

	@ViewInject(id = R.id.tv_weixin_login)
	TextView tv_weixin_login;

	@ViewInject(id = R.id.tv_phone_login)
	TextView tv_phone_login;

	@ViewInject(id = R.id.tv_kankan)
	TextView tv_kankan;
	
	@ViewInject(id = R.id.iv_logo)
	ImageView iv_logo;
	
	@ViewInject(id = R.id.rl_skip)
	RelativeLayout rl_skip;
	
	/**
	 * Copied from the launching extras and forwarded to LoginActivity (as main_start) and
	 * CityActivity (as splash_start).
	 */
	private boolean main_start = false;
	/**
	 * Every task dismisses this if it is non-null, but the file itself never assigns it.
	 */
	protected ProgressDialog pd = null;
	
	/**
	 * Defaults to true, so the skip row stays hidden when there are no extras; if extras exist
	 * without this key, getBoolean gives false and the row is shown.
	 */
	private boolean isNoShowSkip = true;

	/**
	 * Reads the extras only after initData and setListener, so the skip row's visibility is set
	 * last, from the extras.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_main);
		initView();
		initData();
		setListener();
		
		getBuddle();
		if(isNoShowSkip){
			rl_skip.setVisibility(View.GONE);
		}else{
			rl_skip.setVisibility(View.VISIBLE);
		}
	}
	
	protected void initView() {
	}
	
	/**
	 * Reads both launch flags only when the intent has extras; otherwise the field defaults stay.
	 */
	private void getBuddle(){
		Bundle b = getIntent().getExtras();
		if(b != null){
			main_start = b.getBoolean("main_start");
			isNoShowSkip = b.getBoolean("isNoShowSkip");
		}
	}
	
	/**
	 * One listener shared by all three clickable views, dispatching on view id.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_weixin_login:
				// Sends the request only when the WeChat app is present; otherwise it shows a
				// toast and no dialog is opened.
				boolean isInstall = api.isWXAppInstalled();
				
				if (isInstall == true) {
					showDialog(getString(R.string.loading), myContext);
					SendAuth.Req req = new SendAuth.Req();
					// Asks for the user-info scope so the later access token can fetch nick, sex
					// and head icon in WeixinInfoTask.
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo_test";
					api.sendReq(req);
				} else {
					Toast.makeText(myContext, getString(R.string.no_install_weixin), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_phone_login:
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putBoolean("main_start", main_start);
				intent.putExtras(b);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(WXEntryActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			// Empty stored city id opens city selection; otherwise the saved id is loaded into
			// BrisarioApplication.cityId and StartActivity opens with NEW_TASK and CLEAR_TOP, as
			// startHomeActivity does.
			case R.id.rl_skip:
				String cityId =FileUtils.readAccessToken(WXEntryActivity.this, "cityid");
				if (cityId.equals("")) {
					Intent intent2 = new Intent();
			         intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        Bundle bundle = new Bundle();
			        bundle.putBoolean("splash_start", main_start);
			        intent2.putExtras(bundle);
			        intent2.setClass(WXEntryActivity.this, CityActivity.class);
			        startActivity(intent2);
			        WXEntryActivity.this.finish();
				} else {
					// Integer.parseInt throws NumberFormatException if the stored value is not a
					// decimal integer, e.g. "12" gives 12 but "12a" throws.
					int comId = Integer.parseInt(cityId);
					BrisarioApplication.cityId = comId;
					Intent intent2 = new Intent();
			        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        intent2.setClass(WXEntryActivity.this, StartActivity.class);
			        startActivity(intent2);
			        WXEntryActivity.this.finish();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Replaces the held intent before letting the SDK parse it, so the WeChat reply delivered to
	 * this existing activity reaches onResp.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	/**
	 * Ending the dialog here closes the loading dialog shown at the WeChat click once the user
	 * comes back to this screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		  MobclickAgent.onPageStart(this.getClass().getName());
		  MobclickAgent.onResume(this);
		  dissmissDialog();
	}

	@Override
	public void onPause() { 
		super.onPause();
		 MobclickAgent.onPageEnd(this.getClass().getName());
         MobclickAgent.onPause(this);
	}

	/**
	 * Dismisses any open dialog before the activity is torn down.
	 */
	@Override
	public void onDestroy() {
		dissmissDialog();
		super.onDestroy();
	}

	/**
	 * Also passes the launching intent to the SDK, so a reply that starts a fresh instance is
	 * still delivered to onResp.
	 */
	@Override
	protected void initData() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		api.handleIntent(this.getIntent(), this);	
	}

	@Override
	protected void setListener() {
		tv_phone_login.setOnClickListener(onClick);
		rl_skip.setOnClickListener(onClick);
		tv_weixin_login.setOnClickListener(onClick);
	}
	
	/**
	 * Same routing as the skip button, except the city screen gets splash_start true and no intent
	 * flags.
	 */
	public void startHomeActivity() {
        String cityId =FileUtils.readAccessToken(myContext, "cityid");
        if (TextUtils.isEmpty(cityId)) {
             Intent intent = new Intent();
	         Bundle bundle = new Bundle();
	         bundle.putBoolean("splash_start", true);
	         intent.putExtras(bundle);
	         intent.setClass(WXEntryActivity.this, CityActivity.class);

	         startActivity(intent);
	         WXEntryActivity.this.finish();
        } else {
        	int comId = Integer.parseInt(cityId);
			BrisarioApplication.cityId = comId;
            Intent intent2 = new Intent();
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent2.setClass(WXEntryActivity.this, StartActivity.class);
            startActivity(intent2);
            WXEntryActivity.this.finish();
        }
    }

	/**
	 * Requests sent from WeChat to the app are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
		
		switch (req.getType()) {
		default:
			break;
		}
	}

	/**
	 * Casts every response to an auth response, so only the code from a successful login is used.
	 */
	@Override
	public void onResp(BaseResp resp) {
		String code = ((SendAuth.Resp)resp).code;

		dissmissDialog();
		
		switch (resp.errCode) {
		default:
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// The code is traded for a token through a URL that Protocol builds from the app
				// id, secret and code.
				new WeixinGetUnionIdTask().execute(Protocol.getInstance().urlWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", code));
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				dissmissDialog();
			}
			
			break;
		}
	}
	
	/**
	 * First link: fetches the token response and has WeixinEngine keep the union id, access token
	 * and open id for the next step.
	 */
	public class WeixinGetUnionIdTask extends AsyncTask<String, Void, Integer> {
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String content = "";

			try {
				// If the request or JSON parse throws, content stays "" and the engine is left to
				// parse an empty string.
				content = JSONObject.parse(BrisarioNetLib.getInstance(myContext).get(params[0])).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return WeixinEngine.getInstance().parseJSON(content);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// A null result leaves the chain stopped with no navigation.
			if (result != null) {
				if (pd != null) {
					pd.dismiss();
				}
				
				switch (result) {
				case 0:
					// The union id is saved to storage, and WeixinLoginTask later reads it back
					// from there rather than from the engine.
					FileUtils.writeAccessToken(myContext, "unionid", WeixinEngine.getInstance().getUnionid());
					String unionid = FileUtils.readAccessToken(myContext, "unionid");
					String weixinQuery = Protocol.getInstance().urlWeixinInfo(WeixinEngine.getInstance().getAccess_token(), WeixinEngine.getInstance().getOpenid());
					new WeixinInfoTask().execute(weixinQuery);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Second link: loads the WeChat profile with the token and open id kept by the first link.
	 */
	public class WeixinInfoTask extends AsyncTask<String, Void, Integer> {
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String content = "";

			try {
				content = JSONObject.parse(BrisarioNetLib.getInstance(myContext).get(params[0])).toString();
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return WeixinEngine.getInstance().parseWeixinInfoJSON(content);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				if (pd != null) {
					pd.dismiss();
				}
				
				switch (result) {
				case 0:
					FileUtils.writeAccessToken(myContext, "wxnick", WeixinEngine.getInstance().getWxNick());
					FileUtils.writeAccessToken(myContext, "wxSex", WeixinEngine.getInstance().getWxSex());
					FileUtils.writeAccessToken(myContext, "wxurl", WeixinEngine.getInstance().getWxHeadIcon());
					// Saved WeChat profile values are used later by SetNickTask and SetUrlTask.
					String unionid = FileUtils.readAccessToken(myContext, "unionid");
					new WeixinLoginTask().execute(unionid);
					
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Third link: logs into the app server with the union id; result 0 means logged in, and 104
	 * sends the user to phone binding.
	 */
	public class WeixinLoginTask extends AsyncTask<String, Void, Integer> {
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String content = "";

			try {
				// Posts to the login.htm path, and LoginEngine fills UserModel, which
				// onPostExecute reads.
				content = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
						Protocol.getInstance().makeWeixinLoginRequest(params[0]), "login.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return LoginEngine.getInstance().parseJSON(content);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				if (pd != null) {
					pd.dismiss();
				}
				
				switch (result) {
				case 0:
					FileUtils.writeAccessToken(myContext, "uin", UserModel.getInstance().getUserId()+"");
					FileUtils.writeAccessToken(myContext, "signature", UserModel.getInstance().getSignature()+"");
					
					new WXGetProfileTask().execute(UserModel.getInstance().getUserId()+"");
					
					break;
				// Opens LoginActivity in bind-phone mode, carrying main_start so the later route
				// matches.
				case 104:
					// account not yet bound to a phone number
					Intent intent = new Intent(myContext, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					bundle.putBoolean("BUDDLE_IFBINDERPHONE", true);
					bundle.putBoolean("main_start", main_start);
					intent.putExtras(bundle);
					startActivity(intent);
					
					WXEntryActivity.this.finish();
					
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Last link: loads the app profile for the logged-in user id and copies its fields into
	 * storage.
	 */
	public class WXGetProfileTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			// The id comes from UserModel.getUserId() plus "", so it is expected to parse as an
			// int.
			int uin = Integer.parseInt(params[0]);
			String content = "";

			try {
				content = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
						Protocol.getInstance().makePfofileRequest(uin), "user/index.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return ProfileEngine.getInstance().parseJSON(content);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (pd != null) {
				pd.dismiss();
			}

			// Unlike the earlier links, a null result here closes the activity.
			if (result == null) {
				WXEntryActivity.this.finish();
			} else {
				switch (result) {
				case 0:
					// An empty nick, or one equal to the fixed literal, triggers SetNickTask to
					// upload the saved WeChat nick instead.
					if (!TextUtils.isEmpty(UserModel.getInstance().getNick()) && !UserModel.getInstance().getNick().equals("小美荔")) {
						FileUtils.writeAccessToken(myContext, "nick", UserModel.getInstance().getNick());
					} else {
						new SetNickTask().execute();
					}
					// An empty head-icon URL is filled from the WeChat head icon through
					// SetUrlTask.
					if (TextUtils.isEmpty(UserModel.getInstance().getUrl())) {
						new SetUrlTask().execute();
					} else {
						FileUtils.writeAccessToken(myContext, "url", UserModel.getInstance().getUrl());
					}
					if (!TextUtils.isEmpty(UserModel.getInstance().getPhone())) {
						FileUtils.writeAccessToken(myContext, "phone", UserModel.getInstance().getPhone());
					}
					if (!TextUtils.isEmpty(UserModel.getInstance().getName())) {
						FileUtils.writeAccessToken(myContext, "name", UserModel.getInstance().getName());
					}
					
					// pass flag is stored under the key "0"
					FileUtils.writeAccessToken(myContext, 0 + "", UserModel.getInstance().getPassFlag() + "");
					// Pass details are only saved when getIfPass() is false and pass info exists;
					// empty fields are skipped, so older stored values stay.
					if (!UserModel.getInstance().getIfPass() && UserModel.getInstance().getPassInfo() != null) {
						String begin_time = UserModel.getInstance().getPassInfo().begin_time;
						String end_time = UserModel.getInstance().getPassInfo().end_time;
						String status =   UserModel.getInstance().getPassInfo().status;
						String level =   UserModel.getInstance().getPassInfo().level;
						
						if(!TextUtils.isEmpty(begin_time)){
							FileUtils.writeAccessToken(myContext, "begin_time", begin_time);
						}
						if(!TextUtils.isEmpty(end_time)){
							FileUtils.writeAccessToken(myContext, "end_time", end_time);
						}
						if(!TextUtils.isEmpty(status)){
							FileUtils.writeAccessToken(myContext, "status", status);
						}
						if(!TextUtils.isEmpty(level)){
							FileUtils.writeAccessToken(myContext, "level", level);
						}
					}
					
					// Reads back the pass flag just written under key "0": only "1" goes on to the
					// home route, and any other value just closes this screen.
					if (FileUtils.readAccessToken(myContext, "0").equals("1")) {
			        	startHomeActivity();
			        } else {
			        	WXEntryActivity.this.finish();	
			        }
					
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Uploads the saved WeChat nick for the stored uin; a failure shows
	 * BrisarioApplication.errorMsg.
	 */
	public class SetNickTask extends AsyncTask<String, Void, Integer> {
		
		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String content = "";
			// Only the uin and nick are sent; the url read below is not part of this request.
			String yid = FileUtils.readAccessToken(myContext, "uin");
			String nick = FileUtils.readAccessToken(myContext, "wxnick");
			String url = FileUtils.readAccessToken(myContext, "wxurl");

			try {
				content = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
						Protocol.getInstance().makeSetNickRequest(yid, nick), "set_profile.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return RetEngine.getInstance().parseJSON(content);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (pd != null) {
				pd.dismiss();
			}

			// A null parse result closes the activity.
			if (result == null) {
				WXEntryActivity.this.finish();
			} else {
				switch (result) {
				case 0:
					
					break;
				default:
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}
	
	/**
	 * Uploads the saved WeChat head-icon URL for the stored uin, with the same result handling as
	 * SetNickTask.
	 */
	public class SetUrlTask extends AsyncTask<String, Void, Integer> {
		
		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String content = "";
			// The request is built from yid and url only; the nick is read but not sent.
			String yid = FileUtils.readAccessToken(myContext, "uin");
			String nick = FileUtils.readAccessToken(myContext, "wxnick");
			String url = FileUtils.readAccessToken(myContext, "wxurl");
			try {
				content = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
						Protocol.getInstance().makeSetUrlRequest(yid, url), "set_profile.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return RetEngine.getInstance().parseJSON(content);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (pd != null) {
				pd.dismiss();
			}

			if (result == null) {
				WXEntryActivity.this.finish();
			} else {
				switch (result) {
				case 0:
					break;
				default:
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}
}
