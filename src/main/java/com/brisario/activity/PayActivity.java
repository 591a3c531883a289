/*
 * Shows an order's payment details and lets the user pay for it with Alipay or WeChat Pay.
 * onCreate copies the order fields from the launching Intent's extras, fills the views and
 * registers the WeChat API. Confirming posts a pay request on a background task, and its parsed
 * result leaves the payment parameters in the PayEngine singleton for aliPay or wxPay to read. The
 * Alipay result comes back through mHandler on the main thread, and a "9000" status opens the
 * payment-finished screen and closes this one. Leaving through the back key, the title-bar back
 * arrow or destruction clears the order time fields held statically on BrisarioApplication.
 */
package com.brisario.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.brisario.BrisarioApplication;
import com.brisario.FatherActivity;
import com.brisario.alipay.PayResult;
import com.brisario.engine.GenIndentEngine;
import com.brisario.engine.PayEngine;
import com.brisario.engine.TechEngine;
import com.brisario.item.TechInfo;
import com.brisario.model.TechModel;
import com.brisario.model.WeixinModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class PayActivity extends FatherActivity {
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.tv_time)
	TextView tv_time;
	@ViewInject(id = R.id.tv_pay)
	TextView tv_pay;
	@ViewInject(id = R.id.tv_name)
	TextView tv_name;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	/**
	 * Filled only by getBuddle from the Intent extras, so each stays null when the extras lack
	 * that key; status "-1" disables paying, and title, not shopname, is what gets passed on as
	 * the shop name.
	 */
	private String phone, order_time, indent_id,
			status, title, subtitle, couponId, name, shopname, labelIcon,
			price, url;
	@ViewInject(id = R.id.iv_icon)
	ImageView iv_icon;
	@ViewInject(id = R.id.ll_confirmPay)
	private LinearLayout ll_confirmPay;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.rl_shop)
	RelativeLayout rl_shop;
	@ViewInject(id = R.id.cb_weixin)
	CheckBox cb_weixin;
	@ViewInject(id = R.id.cb_alipay)
	CheckBox cb_alipay;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	/**
	 * Shared by the back arrow and the confirm-pay row, which setListener registers.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				BrisarioApplication.orderTime = "";
				BrisarioApplication.orderDate = "";
				BrisarioApplication.unixTimestamp = 0;
				// Resets TechEngine from the first technician in TechModel's list; an empty list
				// leaves TechEngine as it was and keeps get(0) from failing.
				if (TechModel.getInstance().getData().size() != 0) {
					TechEngine.getInstance().setContent(
							((TechInfo) TechModel.getInstance().getData().get(0)).info);
					TechEngine.getInstance().setIcon(
							((TechInfo) TechModel.getInstance().getData().get(0)).orgimg);
					TechEngine.getInstance().setName(
							((TechInfo) TechModel.getInstance().getData().get(0)).name);
					TechEngine.getInstance().setTechId(
							((TechInfo) TechModel.getInstance().getData().get(0)).employee_id);
				}
				PayActivity.this.finish();
				break;
			case R.id.ll_confirmPay:
			case R.id.tv_code:
				// Needs the Intent to have supplied status; for an order with status "-1" the
				// click sends no request and shows nothing.
				if (!status.equals("-1")){
					String user_id = FileUtils.readAccessToken(myContext,
							"uin");
					getApplicationInfo();
					String type;
					// Type "1" means Alipay and "2" means WeChat; the checkbox listeners keep
					// exactly one box checked once either changes, so the else branch is WeChat.
					if (cb_alipay.isChecked()) {
						type = "1";
					} else {
						type = "2";
					}
					GenIndentEngine.getInstance().getintent_id();
					// The argument order (user id, pay type, order id, coupon id) must match how
					// doInBackground passes params to makePayRequest; params[1] is also handed to
					// parseJSON.
					new StartPayTask().execute(user_id, type, indent_id,couponId);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		myContext = this;
		getBuddle();
		initData();
		setListener();
	}

	/**
	 * When the extras are null, every order field stays null and index is 0. Otherwise it also
	 * copies indent_id into the inherited dotID and gives the order id and title to the
	 * WeixinModel singleton.
	 */
	private int getBuddle() {
		int index;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			index = bundle.getInt("index");
			order_time = bundle.getString("create_time");
			indent_id = bundle.getString("indent_id");
			dotID = indent_id;
			phone = bundle.getString("phone");
			price = bundle.getString("price");
			url = bundle.getString("url");
			title = bundle.getString("title");
			subtitle = bundle.getString("subtitle");
			status = bundle.getString("status");
			name = bundle.getString("name");
			couponId = bundle.getString("couponId");
			shopname = bundle.getString("shopname");
			labelIcon = bundle.getString("labelIcon");
			WeixinModel.getInstance().setIndentid(indent_id);
			WeixinModel.getInstance().setShopName(title);
		} else {
			index = 0;
		}
		return index;
	}

	@Override
	protected void initData() {
		// api must be created and registered here before wxPay can call sendReq on it.
		api = WXAPIFactory.createWXAPI(myContext, "YOUR_WEIXIN_APP_ID");
		api.registerApp("YOUR_WEIXIN_APP_ID");
		BrisarioApplication.orderDate = "";
		tv_center.setText("支付详情");
		btn_left.setImageResource(R.drawable.return_btn_bg);
		String p = StringUtils.convertStrToPoint2(price);
		tv_pay.setText("￥" + p);
		rl_shop.setVisibility(View.VISIBLE);
		tv_title.setText(title);
		tv_name.setText(shopname);
		ImageLoader.getInstance().displayImage(labelIcon, iv_icon,
				BrisarioApplication.getDisplayProductListIconOptions(myContext));
		tv_time.setText(order_time);
	}

	/**
	 * Only ACTION_DOWN of the back key is handled, with the same cleanup as the back arrow;
	 * returning true consumes the key so super does not finish the activity a second time.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			BrisarioApplication.orderTime = "";
			BrisarioApplication.orderDate = "";
			BrisarioApplication.unixTimestamp = 0;
			if (TechModel.getInstance().getData().size() != 0) {
				TechEngine.getInstance().setContent(
						((TechInfo) TechModel.getInstance().getData().get(0)).info);
				TechEngine.getInstance().setIcon(
						((TechInfo) TechModel.getInstance().getData().get(0)).orgimg);
				TechEngine.getInstance().setName(
						((TechInfo) TechModel.getInstance().getData().get(0)).name);
				TechEngine.getInstance().setTechId(
						((TechInfo) TechModel.getInstance().getData().get(0)).employee_id);
			}
			PayActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		ll_confirmPay.setOnClickListener(onClick);
		// The two listeners keep the boxes exclusive: checking one unchecks the other, and
		// unchecking one checks the other. For example, unchecking WeChat checks Alipay, and
		// Alipay's listener then sets WeChat to false, which it already is, so CompoundButton
		// fires no further callback and the chain stops.
		cb_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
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
				if (isChecked == true) {
					cb_weixin.setChecked(false);
				} else {
					cb_weixin.setChecked(true);
				}
			}
		});
	}

	/**
	 * 向服务器请求支付参数的异步任务
	 * 
	 */
	public class StartPayTask extends AsyncTask<String, Void, Integer> {
		/**
		 * 在doInBackground 执行之前运行
		 */
		@Override
		protected void onPreExecute() {
			// The dialog opened here is the pd that onPostExecute dismisses.
			showDialog(getString(R.string.paying), myContext);
		}

		/**
		 * 发送支付请求并解析返回结果。 参数params为调用AsyncTask的execute()方法时传过来的参数
		 */
		@Override
		protected Integer doInBackground(String... params) {
			
			// If the post or the JSON parse throws, strContent stays empty and parseJSON receives
			// "".
			String strContent = "";
			try {
				strContent = (JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(Protocol
								.getInstance().makePayRequest(params[0],
										params[1], params[2], params[3]),
								"pay_request.htm"))).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The returned code drives onPostExecute, which treats 0 as success and then reads
			// PayEngine's payment fields.
			return PayEngine.getInstance().parseJSON(strContent, params[1]);
		}

		/**
		 * 返回doInBackground 执行结果
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// 请求成功则调起所选的支付方式，否则提示错误
			if (result != null) {
				// The dialog is closed before either SDK is launched or an error toast is shown.
				if (pd != null) {
					pd.dismiss();
				}
				int ret = result;
				// On 0 the checkbox state is read again at this point, so the SDK launched follows
				// the box checked now.
				if (ret == 0) {
					if (cb_alipay.isChecked()) {
						aliPay();
					} else {
						wxPay();
					}
				} else if (BrisarioApplication.errorMsg
						.equals("RESULT_ID_PAY_INDENT_DISMATCH")) {
					Toast.makeText(myContext, getString(R.string.order_old),
							Toast.LENGTH_SHORT).show();
				} else if (BrisarioApplication.errorMsg
						.equals("RESULT_ID_PAY_INDENT_ALREADY_PAY")) {
					Toast.makeText(myContext, getString(R.string.order_payed),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	private IWXAPI api;

	public void wxPay() {
		if (api.getWXAppSupportAPI() >= 570425345) {

		}
		// Each PayReq field is copied from PayEngine, which the pay request task has just filled;
		// sendReq passes the request to the WeChat app, and this class handles no reply.
		PayReq request = new PayReq();
		request.appId = PayEngine.getInstance().appid;
		request.partnerId = PayEngine.getInstance().partnerid;
		request.prepayId = PayEngine.getInstance().prepayid;
		request.packageValue = PayEngine.getInstance().pck;
		request.nonceStr = PayEngine.getInstance().noncestr;
		request.timeStamp = PayEngine.getInstance().timestamp;
		request.sign = PayEngine.getInstance().sign;
		api.sendReq(request);
	}

	/**
	 * SDK_PAY_FLAG marks Alipay result messages; SDK_CHECK_FLAG messages only toast msg.obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	public void aliPay() {
		// PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a new thread and
		// posts its raw result string to mHandler, where the UI work is done.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayActivity.this);
				// 调用支付接口，获取支付结果
				String payInfo = PayEngine.getInstance().payInfo;
				String result = alipay.pay(PayEngine.getInstance().payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在后台线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw result string, and only resultStatus is compared
				// afterwards.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Map<String, String> map_value = new HashMap<String, String>();
					map_value.put("indent_id", indent_id);
					map_value.put("order_time", order_time);
					map_value.put("phone", phone);
					map_value.put("title", title);
					map_value.put("subtitle", subtitle);
					map_value.put("status", status);
					map_value.put("couponId", couponId);
					map_value.put("name", name);
					map_value.put("paytype", "alipay");
					startActivity15PayFinish();
					startChannelClickDOT("pay-success");
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(myContext, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else if (TextUtils.equals(resultStatus, "4000")) {
						Toast.makeText(myContext, "支付宝未安装",
								Toast.LENGTH_SHORT).show();
					}
					// A status other than 9000, 8000, 4000 or 6002 shows no message at all.
					if (TextUtils.equals(resultStatus, "6002")) {
						Toast.makeText(myContext, "网络连接出错",
								Toast.LENGTH_SHORT).show();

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
	 * onPageStart here and onPageEnd in onPause must stay paired for the page statistics to
	 * balance.
	 */
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(getClass().getName()); // 统计页面
		MobclickAgent.onPause(this);
	}

	/**
	 * Also runs after a successful payment, because startActivity15PayFinish calls finish.
	 */
	public void onDestroy() {
		super.onDestroy();
		BrisarioApplication.orderTime = "";
		BrisarioApplication.orderDate = "";
		BrisarioApplication.unixTimestamp = 0;
		System.gc();
	}
	/**
	 * Sends the title under the key "shopname" and buyOrder false; finish() removes this screen so
	 * that going back from the finished screen does not return to a paid order.
	 */
	private void startActivity15PayFinish() {
		Intent i = new Intent(myContext, Activity15PayFinish.class);
		Bundle b = new Bundle();
		b.putString("indent_id", indent_id);
		b.putString("shopname", title);
		b.putBoolean("buyOrder", false);
		i.putExtras(b);
		myContext.startActivity(i);
		finish();
	}
}
