/*
 * Hosts a pass purchase web page in a WebView and lets the page's scripts start payments through a
 * JavaScript bridge. The page calls the "buyPass" handler with a pass id and a payment method, and
 * StartPayTask posts an order request to the server. PayEngine parses the reply and holds the
 * payment fields, and onPostExecute passes them to aliPay or wxPay according to the payMethod
 * field that the handler stored. Alipay runs on a worker thread and reports back through mHandler,
 * which fetches the profile on success. The bridge is built in initData and must exist before
 * back() or any bridge handler runs.
 */
package com.brisario.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.Constants;
import com.brisario.alipay.PayResult;
import com.brisario.engine.CodeEngine;
import com.brisario.engine.PayEngine;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.PassUtils;
import com.fangjian.WebViewJavascriptBridge;
import com.fangjian.WebViewJavascriptBridge.WVJBHandler;
import com.fangjian.WebViewJavascriptBridge.WVJBResponseCallback;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class PassPayActivity extends BaseActivity {

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.btn_network)
	Button btn_network;

	WebView webView;
	private WebViewJavascriptBridge bridge;
	
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;

	/**
	 * Written by the buyPass handler and read later in StartPayTask.onPostExecute: "1" selects
	 * aliPay, and any other value selects wxPay.
	 */
	private String payMethod;
	/**
	 * Filled from the intent extras in getBuddle; only the value "1" triggers the login check in
	 * initData.
	 */
	private String needLogin;
	/**
	 * Values for Message.what that mHandler switches on; SDK_PAY_FLAG messages carry the raw
	 * Alipay result string in obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass);
		myContext = this;
		// wxPay uses this API object, so it must be created and registered before any WeChat
		// payment is sent.
		api = WXAPIFactory.createWXAPI(myContext, "YOUR_WECHAT_APP_ID");
	    api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	public void back() {
		// The activity closes only after the page's reply arrives, so closing is asynchronous and
		// depends on the page answering.
		bridge.callHandler("goBack", "", new WVJBResponseCallback() {
			@Override
			public void callback(String data) {
				// "0" means the page handled the back action itself
				if (!data.equals("0"))
					finish();
			}
		});
	}

	private String getBuddle() {
		// 没有"url"时打开启动时保存的安米粒页面
		String url = FileUtils.readAccessToken(myContext, Constants.SharedPreferences_passUrl);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A null "url" extra keeps the saved default, but an empty string would still replace
			// it.
			if (extras.getString("url") != null)
				url = extras.getString("url");
			// needLogin is set as a side effect here, so initData must call getBuddle before it
			// checks login.
			needLogin = extras.getString("needLogin");
		}
		return url;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initData() {
		btn_left.setImageResource(R.drawable.return_btn_bg);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		String userAgent = webSettings.getUserAgentString();
		// Appends an app marker to the WebView's default agent, giving for example "<default
		// agent> brisario(1.3)".
		userAgent = userAgent + " " + "brisario(1.3)";
		webSettings.setUserAgentString(userAgent);

		// back() and the handlers registered below all go through this field, so it must be
		// assigned first.
		bridge = new WebViewJavascriptBridge(this, webView, new UserServerHandler());

		bridge.registerHandler("buyPass", new WVJBHandler() {
			@Override
			public void handle(String data, WVJBResponseCallback jsCallback) {
				// The page must send a JSON object with "passid" and "payMethod" fields.
				JSONObject obj = JSONObject.parseObject(data);
				String passid = obj.getString("passid");
				payMethod = obj.getString("payMethod");
				String userId = FileUtils.readAccessToken(myContext, "uin");
				// The task runs asynchronously, so the callback below echoes the request data at
				// once, before any payment result is known.
				new StartPayTask().execute(userId, payMethod, passid);
				if (jsCallback != null)
					jsCallback.callback(data);
			}
		});
		PassUtils.init(myContext, bridge);

		String url = getBuddle();
		// needLogin为"1"的页面需要先登录
		if ("1".equals(needLogin) && TextUtils.isEmpty(FileUtils.readAccessToken(myContext, "uin"))) {
			initMainLogin();
			finish();
			return;
		}
		webView.loadUrl(url);
	}

	public void wxPay(){
		  // Compares the installed WeChat app's reported API level with a minimum; below it, only
		  // a toast is shown and no request is sent.
		  boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
	      if (isPaySupported) {
	      	// Every field comes from the PayEngine singleton that StartPayTask filled through
	      	// parseJSON, so this is valid only after a parse that returned 0.
	      	PayReq request = new PayReq();
				request.appId = PayEngine.getInstance().appid;
				request.partnerId = PayEngine.getInstance().partnerid;
				request.prepayId = PayEngine.getInstance().prepayid;
				request.packageValue = PayEngine.getInstance().pck;
				request.nonceStr = PayEngine.getInstance().noncestr;
				request.timeStamp = PayEngine.getInstance().timestamp;
				request.sign = PayEngine.getInstance().sign;
				api.sendReq(request);
				// The application-wide flag is set only after a request has been sent, never on
				// the unsupported branch.
				BrisarioApplication.h5pay=true;
	        } else {
	          Toast.makeText(PassPayActivity.this, getString(R.string.wx_hint), Toast.LENGTH_SHORT).show();
	      }
	}
	
	public void aliPay() {
		// PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread and posts
		// its result to mHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(PassPayActivity.this);
				String payInfo=PayEngine.getInstance().payInfo;
				String result = alipay.pay(PayEngine.getInstance().payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
	}

	/**
	 * The left button defers to the page through back(), while the right button closes the
	 * activity directly.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				back();
				break;
			case R.id.btn_right:
				finish();
				break;
			case R.id.btn_network:
				gosetting();
				break;
			}
		}
	};

	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity,
	 * the main thread, and may show toasts.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// Status "9000" starts GetProfileTask for the stored "uin"; "8000", "4000" and
				// "6002" each show a toast, and any other status shows nothing.
				if (TextUtils.equals(resultStatus, "9000")) {
					String userId = FileUtils.readAccessToken(myContext, "uin");
					new GetProfileTask().execute(userId);
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(myContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(resultStatus, "4000")) {
						Toast.makeText(myContext, "支付宝未安装", Toast.LENGTH_SHORT).show();
					}if (TextUtils.equals(resultStatus, "6002")) {
						Toast.makeText(myContext, "网络连接出错", Toast.LENGTH_SHORT).show();
					}
						
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(myContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Parameters are, in order, user id, payment method and pass id, matching the execute call in
	 * the buyPass handler.
	 */
	public class StartPayTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.paying), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			byte[] result = null;

			try {
				result = BrisarioNetLib.getInstance(myContext).post(
						Protocol.getInstance().makeH5PayRequest(params[0], params[1], params[2]),
						"pass_pay_request.htm");

				// If the post or the parse throws, strContent stays empty and still reaches
				// parseJSON, which then decides the result code.
				strContent = JSONObject.parse(result).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A result of 0 is the only code that starts a payment; other codes are reported in
			// onPostExecute through BrisarioApplication.errorMsg.
			return PayEngine.getInstance().parseJSON(strContent, params[1]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null)
				switch (result) {
				case 0:
					if (pd != null)
						pd.dismiss();
					
					if(payMethod.equals("1")){
						aliPay();
					}else{
						 wxPay();
					}
					
					
					break;
				default:
					// Two known error identifiers are mapped to localized messages, and any other
					// error text is shown as it stands.
					String resultstr = BrisarioApplication.errorMsg;
					if (pd != null)
						pd.dismiss();
					if (resultstr.equals("RESULT_ID_PAY_INDENT_DISMATCH")) {
						Toast.makeText(myContext, getString(R.string.order_old), Toast.LENGTH_SHORT).show();
					} else if (resultstr.equals("RESULT_ID_PAY_INDENT_ALREADY_PAY")) {
						Toast.makeText(myContext, getString(R.string.order_payed), Toast.LENGTH_SHORT).show();
					} else
						Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
					break;
				}
		}

	}

	/**
	 * Posts an invitation code request for the id in params[0] and parses it with CodeEngine;
	 * success does nothing, and failure toasts errorMsg.
	 */
	public class GetInvitationTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			byte[] result = null;

			try {
				result = BrisarioNetLib.getInstance(myContext).post(
						Protocol.getInstance().makeGetInvitationRequest(params[0]), "invitation_code.htm");
				strContent = JSONObject.parse(result).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return CodeEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null)
				switch (result) {
				case 0:

					break;
				default:
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}
		}

	}

	/**
	 * Answers the caller with a fixed reply, sends its own message to the page and logs the page's
	 * response, then toasts the id it received.
	 */
	class UserServerHandler implements WVJBHandler {
		@Override
		public void handle(String id, WVJBResponseCallback jsCallback) {
			String msg = "user click marker: " + id;
			if (jsCallback != null) {
				jsCallback.callback("Java said:Right back atcha");
			}
			bridge.send("I expect a response!", new WVJBResponseCallback() {
				@Override
				public void callback(String responseData) {
					Log.d("test", "Got response! " + responseData);
				}
			});

			Toast.makeText(myContext, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reports page start and session resume to the Umeng analytics agent, and onPause reports the
	 * matching end and pause.
	 */
	@Override  
    public void onResume() {  
        super.onResume();  
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);  
    }  
    @Override  
    public void onPause() {  
        super.onPause();  
        MobclickAgent.onPageEnd(getClass().getName());  
        MobclickAgent.onPause(this);  
    } 

}
