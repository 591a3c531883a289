/*
 * Collects the order amounts and shop details passed in the launching intent, lets the user pick
 * WeChat or Alipay, and starts the payment. Tapping the confirm row runs StartPayTask, which posts
 * a pay request on a background thread and has PayEngine parse the reply. On code 0 the activity
 * hands PayEngine's prepared fields to the chosen SDK and then posts an order request through
 * OrderTimeTask. Alipay runs on its own thread and reports back through mHandler, which opens the
 * finish screen on status 9000. The intent values are also copied into the WeixinModel singleton,
 * and startActivity15PayFinish reads them back from there.
 */
package com.brisario.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.alipay.PayResult;
import com.brisario.engine.OrderTimeEngine;
import com.brisario.engine.PayEngine;
import com.brisario.model.WeixinModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class Activity14PayOrder extends BaseActivity {
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.cb_weixin)
	CheckBox cb_weixin;
	@ViewInject(id = R.id.cb_alipay)
	CheckBox cb_alipay;
	@ViewInject(id = R.id.tv_pay)
	TextView tv_pay;
	@ViewInject(id = R.id.ll_confirmPay)
	LinearLayout ll_confirmPay;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	/**
	 * Filled by getBuddle from the intent extras and stays null when the activity starts without
	 * extras.
	 */
	private String realityPay;
	private String consumeTotal;
	private String shopid;
	private String shopname;
	private String phone;
	/**
	 * Message code used by the Alipay thread to hand its result string to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	/**
	 * Starts at "0", and getBuddle resets it to "0" when the extra is missing or empty, so the pay
	 * request never gets an empty value here.
	 */
	private String noprice = "0";
	private String discount_flag = "0";
	/**
	 * Created and registered in onCreate; wxPay depends on it being set.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		myContext = this;
		// The WeChat SDK expects the app id to be registered before sendReq is called.
		api = WXAPIFactory.createWXAPI(myContext, "WX_APP_ID_PLACEHOLDER");
		api.registerApp("WX_APP_ID_PLACEHOLDER");
	}

	@Override
	protected void initData() {
		tv_center.setText("支付详情");
		btn_left.setImageResource(R.drawable.return_btn_bg);
		// Must run before tv_pay is filled, because realityPay is only set inside getBuddle.
		getBuddle();
		tv_pay.setText(realityPay);
	}

	/**
	 * Builds the request from the fields PayEngine stored while parsing the server reply, so it is
	 * only meaningful after StartPayTask got code 0. The global buypay flag records whether the
	 * request was actually sent.
	 */
	public void wxPay() {
		// 微信客户端支持支付的最低 API 版本
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (isPaySupported) {
			PayReq req = new PayReq();
			req.appId = PayEngine.getInstance().appid;
			req.partnerId = PayEngine.getInstance().partnerid;
			// 预支付订单号
			req.prepayId = PayEngine.getInstance().prepayid;
			req.packageValue = PayEngine.getInstance().pck;
			// 防重放
			req.nonceStr = PayEngine.getInstance().noncestr;
			// 时间戳
			req.timeStamp = PayEngine.getInstance().timestamp;
			// 前面参数传给服务器，共同生成的签名
			req.sign = PayEngine.getInstance().sign;
			// 发送调起微信支付的请求
			api.sendReq(req);
			BrisarioApplication.buypay = true;
		} else {
			BrisarioApplication.buypay = false;
			Toast.makeText(this, getString(R.string.wx_hint), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a new thread. The
	 * raw result string goes to mHandler as SDK_PAY_FLAG, because the UI may only be touched on
	 * the main thread.
	 */
	public void aliPay() {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(Activity14PayOrder.this);
				@SuppressWarnings("unused")
				String payInfo = PayEngine.getInstance().payInfo;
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
		tv_right.setOnClickListener(onClick);
		ll_confirmPay.setOnClickListener(onClick);
		// Keeps the two boxes mutually exclusive. Checking WeChat unchecks Alipay; Alipay's
		// listener then sets WeChat to checked, which it already is, so no further change fires
		// and the ping-pong stops.
		cb_weixin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							cb_alipay.setChecked(false);
						} else {
							cb_alipay.setChecked(true);
						}
					}
				});
		cb_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_weixin.setChecked(false);
				} else {
					cb_weixin.setChecked(true);
				}
			}
		});
	}

	/**
	 * Copies each extra into a field and into WeixinModel. With no extras at all, the fields keep
	 * their defaults.
	 */
	private void getBuddle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			realityPay = bundle.getString("realityPay");
			WeixinModel.getInstance().setRealityPay(realityPay);
			consumeTotal = bundle.getString("consumeTotal");
			WeixinModel.getInstance().setConsumeTotal(consumeTotal);
			shopid = bundle.getString("shopid");
			WeixinModel.getInstance().setShopid(shopid);
			shopname = bundle.getString("shopname");
			WeixinModel.getInstance().setShopName(shopname);
			phone = bundle.getString("phone");
			WeixinModel.getInstance().setPhone(phone);
			noprice = bundle.getString("noprice");
			if(TextUtils.isEmpty(noprice)){
				noprice = "0";
			}
			WeixinModel.getInstance().setNoprice(noprice);
			discount_flag = bundle.getString("discount_flag");
		}
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			// "1" means Alipay and "2" means WeChat. It is sent in the request and also given to
			// PayEngine.parseJSON.
			case R.id.ll_confirmPay:
				String userId = FileUtils.readAccessToken(myContext,
						"uin");
				String payType = "";
				if(cb_alipay.isChecked()){
					payType = "1";
				}else{
					payType = "2";
				}
				// The array order (user, pay type, discount flag, noprice) must match the indexes
				// that StartPayTask.doInBackground reads.
				new StartPayTask().execute(new String[] { userId, payType, discount_flag, noprice });
				break;
			}
		}
	};
	
	/**
	 * Created on the main thread, so handleMessage runs there and can show toasts or start
	 * activities.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					startActivity15PayFinish();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(myContext, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// Statuses other than 9000, 8000, 4000 and 6002 end without any message.
						if (TextUtils.equals(resultStatus, "4000")) {
							Toast.makeText(myContext, "支付宝未安装",
									Toast.LENGTH_SHORT).show();
						}
						if (TextUtils.equals(resultStatus, "6002")) {
							Toast.makeText(myContext, "网络连接出错",
									Toast.LENGTH_SHORT).show();
						}

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(myContext, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	
/**
 * Posts the user id and order id to pay_indent.htm and lets OrderTimeEngine parse the reply. On
 * completion it only dismisses the progress dialog.
 */
public class OrderTimeTask extends AsyncTask<String, Void, Integer> {
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent ="";
			try {
				// If the post or the JSON parse throws, strContent stays "" and that empty string
				// is what the engine parses.
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance()
										.makeRecordDetailsRequest(params[0],
												params[1]),"pay_indent.htm")).toString();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return OrderTimeEngine.getInstance().parseJSON(strContent);
		}
		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				if (pd != null) {
					pd.dismiss();
				}
				;
				switch (result) {
				case 0: {
					
				}
					break;
				default:
					break;
				}
			}

		}
	}

	/**
	 * The progress dialog opened in onPreExecute is dismissed in onPostExecute whenever a result
	 * arrives.
	 */
	public class StartPayTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.paying), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().makeBuyPayRequest(
										params[0], params[1], shopid,
										consumeTotal,params[2],
										params[3]),"shop_pay_request.htm"))
						.toString();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// params[1] is the pay type, so PayEngine parses the reply for the matching channel. A
			// return of 0 means its payment fields are filled.
			return PayEngine.getInstance().parseJSON(strContent, params[1]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				if (pd != null) {
					pd.dismiss();
				}
				;
				switch (result) {
				case 0:
					// The SDK is chosen from the checkbox state when the task finishes.
					if(cb_alipay.isChecked()){
						aliPay();
					}else{
						wxPay();
					}
					String userId = FileUtils.readAccessToken(myContext,
							"uin");
					// The order id is the one PayEngine just parsed from the pay reply.
					new OrderTimeTask().execute(new String[] { userId, PayEngine.getInstance().getintent_id() });
					break;
				default: {
					// Two known codes in BrisarioApplication.errorMsg map to localized strings;
					// any other value is shown as it is.
					if (BrisarioApplication.errorMsg
							.equals("RESULT_ID_PAY_INDENT_DISMATCH")) {
						Toast.makeText(myContext,
								getString(R.string.order_old),
								Toast.LENGTH_SHORT).show();
					} else if(BrisarioApplication.errorMsg
							.equals("RESULT_ID_PAY_INDENT_ALREADY_PAY")) {
						Toast.makeText(myContext, getString(R.string.order_payed),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(myContext, BrisarioApplication.errorMsg,
								Toast.LENGTH_SHORT).show();
					}
				}
					break;
				}

			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	private void hideInputMethod() {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}
	
	// 支付成功后跳转到支付完成页
	private void startActivity15PayFinish() {
		Intent i = new Intent(myContext, Activity15PayFinish.class);
		Bundle b = new Bundle();
		// The finish screen receives the shop id under the indent_id key, and buyOrder marks it as
		// a pay-order flow.
		b.putString("indent_id", WeixinModel.getInstance().getShopid());
		b.putString("shopname", WeixinModel.getInstance().getShopName());
		b.putString("realityPay", WeixinModel.getInstance().getRealityPay());
		b.putBoolean("buyOrder", true);
		i.putExtras(b);
		myContext.startActivity(i);
		// Closing this screen means back navigation from the finish page skips the payment form.
		finish();
	}
	// 跳转到买单完成页
	private void startNext() {
		Intent i = new Intent(myContext, Activity14PayFinish.class);
		Bundle b = new Bundle();
		b.putString("phone", WeixinModel.getInstance().getPhone());
		b.putString("shopname", WeixinModel.getInstance().getShopName());
		b.putString("realityPay", WeixinModel.getInstance().getRealityPay());
		b.putString("consumeTotal", WeixinModel.getInstance().getConsumeTotal());
		b.putString("shopid", WeixinModel.getInstance().getShopid());
		i.putExtras(b);
		myContext.startActivity(i);
		finish();
	}

}
