/*
 * Hosts a web page in a WebView, taking its address from the launching intent, and links the page
 * to native code through a JavaScript bridge. Pages call the "proxy" handler with a target url and
 * an encrypted code. The handler adds the stored uin and signature and hands all four to PassTask,
 * which posts the request off the main thread. On a zero result it shows the server reply and
 * returns it to the page's callback. The shared callback field passes the page's callback from the
 * handler to the task.
 */
package com.brisario.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BaseActivity;
import com.brisario.engine.RetEngine;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.PassUtils;
import com.fangjian.WebViewJavascriptBridge;
import com.fangjian.WebViewJavascriptBridge.WVJBHandler;
import com.fangjian.WebViewJavascriptBridge.WVJBResponseCallback;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * web页面 <br/>
 * 
 */
public class WebActivity extends BaseActivity {
	
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	
	/**
	 * Set by each "proxy" call just before a PassTask is created, which copies it.
	 */
	WVJBResponseCallback callback;
	
	private WebViewJavascriptBridge bridge;

	private String url;//业务页面地址
	
	WebView webView;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		myContext = WebActivity.this;
		webView = (WebView)findViewById(R.id.webView);
		// UserServerHandler answers the messages it receives with "goBack".
		bridge = new WebViewJavascriptBridge(this, webView, new UserServerHandler());
		// Must run before loadUrl below, because it fills url; without extras url stays null.
		getBuddle();
		
		PassUtils.init(myContext,bridge);
		
		bridge.registerHandler("proxy", new WVJBHandler() {

			@Override
			public void handle( String data, WVJBResponseCallback jsCallback ) {
				// Expects JSON shaped as {"url": ..., "params": {"code": ...}}; a missing "params"
				// object makes the chained call throw.
				JSONObject jsobj = JSONObject.parseObject(data);
				String url = jsobj.getString("url");
				String encryptData = jsobj.getJSONObject("params").getString("code");
				
				String uin = FileUtils.readAccessToken(myContext, "uin");
				String signature = FileUtils.readAccessToken(myContext, "signature");
				// Must be assigned before the task is constructed, because PassTask copies this
				// field in its field initializer.
				callback = jsCallback;
				// Argument order is fixed: doInBackground reads uin, signature and code as the
				// first three params and the target url as the fourth.
				new PassTask().execute(uin,signature,encryptData,url);
			}
		});

		WebSettings settings = webView.getSettings();
		// Always loads from the network, never from the WebView cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		
		String ua = settings.getUserAgentString();
		// Every request from this WebView carries this marker appended to the default user agent.
		settings.setUserAgentString(ua+" brisario(1.3)");
		
		webView.loadUrl(url);
	}
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initData() {
		btn_left.setImageResource(R.drawable.return_btn_bg);
	}

	private void getBuddle(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			url = bundle.getString("url");
		}
	}
	
	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
	}

	private OnClickListener onClick = new OnClickListener() {
		public void onClick( View v ) {
			switch (v.getId()) {
				case R.id.btn_left:
					finish();
					break;

			}
		}
	};

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	class UserServerHandler implements WVJBHandler {

		@Override
		public void handle( String data, WVJBResponseCallback jsCallback ) {
			String msg = "user click marker: " + data;
			if( jsCallback != null ) {
				jsCallback.callback("goBack");
			}
		}
	}
	
	
	public class PassTask extends AsyncTask<String, Void, Integer>{

		/**
		 * Captured at construction so a later "proxy" call that overwrites the shared field cannot
		 * redirect this task's reply.
		 */
		private final WVJBResponseCallback taskCallback = callback;
		private String taskContent;

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Integer doInBackground( String... params ) {
			try {
				// The request body is built from uin, signature and code, then posted to the
				// page-supplied url in params[3].
				byte[] obj = BrisarioNetLib.getInstance(myContext).post(Protocol.getInstance().makeH5Request(params[0], params[1],params[2]),params[3]);
				
				Object jsonObj = JSONObject.parse(obj);
				strContent = jsonObj.toString();
				taskContent = strContent;
				
			} catch (Exception e) {
				e.printStackTrace();
				// A null result makes onPostExecute do nothing, so the page's callback is never
				// answered.
				return null;
			}
			return RetEngine.getInstance().parseJSON(taskContent);
		}
		
		@Override
		protected void onPostExecute( Integer result ) {
			// Only a result of 0 reaches the page; any other code just dismisses the dialog.
			if(result != null){
				if( pd != null ) {
					pd.dismiss();
				}
				
				// 0 means the server call succeeded
				if (result == 0) {
					Toast.makeText(myContext, taskContent, Toast.LENGTH_LONG).show();
					if(taskCallback != null){
						taskCallback.callback(taskContent);
					}
				}
			} 
		}
	}
}
