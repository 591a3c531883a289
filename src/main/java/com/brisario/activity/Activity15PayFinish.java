/*
 * Shows the screen after a payment, in one of two modes chosen by the launching intent's extras.
 * In buy-order mode it shows the amount paid and links to the payment records. Otherwise it loads
 * the order in the background with IndentTask, which fills MyOrderModel for the order-detail
 * screen. One click listener dispatches by view id: finishing sets a global flag and returns to
 * StartActivity, the order link opens records or order details, and the share button either
 * finishes or opens a web page. Umeng page timing is paired across onResume and onPause.
 */
package com.brisario.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.engine.CodeEngine;
import com.brisario.engine.MyOrderEngine;
import com.brisario.model.MyOrderModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.DialogUtils;
import com.brisario.util.FileUtils;
import com.brisario.util.NumberUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class Activity15PayFinish extends BaseActivity {

	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;

	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;

	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.tv_order)
	TextView tv_order;
	@ViewInject(id = R.id.tv_hint)
	TextView tv_hint;

	@ViewInject(id = R.id.iv_share)
	RelativeLayout iv_share;

	@ViewInject(id = R.id.tv_shopname)
	TextView tv_shopname;

	@ViewInject(id = R.id.tv_price)
	TextView tv_price;

	@ViewInject(id = R.id.tv_share)
	TextView tv_share;
	private String realityPay = "";

	private boolean buyOrder = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity15_payfinish);
		this.myContext = Activity15PayFinish.this;

	}

	@Override
	protected void initData() {
		tv_left.setText("");

		// The extras must be read before branching, since buyOrder stays false and indent_id stays
		// null until getBuddle sets them.
		getBuddle();
		if (buyOrder) {
			tv_order.setText("查看买单订单");
			tv_share.setText("完成");
			
			tv_hint.setVisibility(View.GONE);
			tv_price.setText(realityPay);
		} else {
			String uin = FileUtils
					.readAccessToken(Activity15PayFinish.this, "uin");
			// The user id comes from local storage. If the intent had no extras, indent_id is
			// passed as null.
			new IndentTask().execute(uin, indent_id);

			tv_right.setText("完成");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This matches on the returned result code, not the request code, so any activity that
		// finishes with result 1 switches the label to the refunding state and removes its icon.
		switch (resultCode) {
		case 1:
			tv_order.setText("退款中...");
			tv_order.setTextColor(Color.parseColor("#FF4B49"));
			tv_order.setCompoundDrawables(null, null, null, null);
			break;
		default:
			break;
		}
	}

	private String indent_id, shopname;

	// 查看订单详情
	public void statusWaitingActivity(int position) {
		// Copies entry `position` from the model's three parallel lists (data, product, shop) into
		// the extras for WaitingActivity. Each list must have an element at that index; the only
		// caller checks that none is empty and passes 0.
		Bundle bundle = new Bundle();
		bundle.putString("status", "已付款");
		bundle.putString("service_length",
				MyOrderModel.getInstance().getData().get(position).service_length);

		bundle.putString("employee_id",
				MyOrderModel.getInstance().getData().get(position).employee_id);
		bundle.putString("product_id",
				MyOrderModel.getInstance().getData().get(position).product_id);
		// Both timestamps are parsed as longs, so a non-numeric or null time string throws before
		// the screen opens.
		bundle.putString(
				"appointment_time",
				NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel
						.getInstance().getData().get(position).appointment_time)));
		bundle.putString(
				"create_time",
				NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel
						.getInstance().getData().get(position).create_time)));

		bundle.putString("indent_id",
				MyOrderModel.getInstance().getData().get(position).indent_id);
		bundle.putString("phone",
				MyOrderModel.getInstance().getData().get(position).phone);
		bundle.putString("code",
				MyOrderModel.getInstance().getData().get(position).code);
		bundle.putString("title", MyOrderModel.getInstance().getProduct()
				.get(position).title);
		bundle.putString("type", MyOrderModel.getInstance().getProduct()
				.get(position).type);

		bundle.putString("icon", MyOrderModel.getInstance().getProduct()
				.get(position).icon);
		// Requires the product's arr to hold at least one element.
		bundle.putString("url", MyOrderModel.getInstance().getProduct()
				.get(position).arr[0]);
		bundle.putString("icon", MyOrderModel.getInstance().getProduct()
				.get(position).labelIcon);
		bundle.putString("oreiginalPrice", MyOrderModel.getInstance()
				.getProduct().get(position).oreiginalPrice);
		bundle.putString("presentPrice", MyOrderModel.getInstance()
				.getProduct().get(position).presentPrice);

		bundle.putString("price",
				MyOrderModel.getInstance().getData().get(position).price);

		bundle.putString("shop_phone", MyOrderModel.getInstance().getShop()
				.get(position).phone);
		bundle.putString("subtitle", MyOrderModel.getInstance().getShop()
				.get(position).title);
		bundle.putString("address", MyOrderModel.getInstance().getShop()
				.get(position).address);
		bundle.putString("shopid", MyOrderModel.getInstance().getShop()
				.get(position).shopid);
		bundle.putString("latitude", MyOrderModel.getInstance().getShop()
				.get(position).latitude);
		bundle.putString("longitude", MyOrderModel.getInstance().getShop()
				.get(position).longitude);
		Intent intent = new Intent(myContext, WaitingActivity.class);
		intent.putExtras(bundle);
		// Started for a result, so a refund reported back with result code 1 reaches
		// onActivityResult.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		tv_right.setOnClickListener(onClick);
		tv_order.setOnClickListener(onClick);
		iv_share.setOnClickListener(onClick);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Sets the application-wide flag, then brings StartActivity to the front and clears
			// the activities above it before closing this one.
			case R.id.tv_right: // 完成
				BrisarioApplication.activity15payfinish = true;
				MobclickAgent.onEvent(Activity15PayFinish.this.myContext,
						"finish");
				Intent intent = new Intent(Activity15PayFinish.this.myContext,
						StartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;

			case R.id.btn_network:
				gosetting();
				break;

			case R.id.tv_order: // 查看订单
				if (buyOrder) { // 跳转买单记录
					Intent intent1 = new Intent(Activity15PayFinish.this.myContext,
							Activity14Record.class);
					startActivity(intent1);
				} else {
					// Returns silently when any model list is empty, for example while IndentTask
					// has not yet filled them.
					if (MyOrderModel.getInstance().getData().isEmpty()
							|| MyOrderModel.getInstance().getShop().isEmpty()
							|| MyOrderModel.getInstance().getProduct().isEmpty()) {
						return;
					} else {
						statusWaitingActivity(0);
					}
				}
				break;
			case R.id.ll_tab2:// 买单记录
				Intent intent1 = new Intent(Activity15PayFinish.this.myContext,
						Activity14Record.class);
				startActivity(intent1);
				break;
			case R.id.ll_tab3:// 联系客服
				// Both dialog buttons share pdialog, which tells them apart by the `which`
				// argument.
				DialogUtils.createConfirmDialog(Activity15PayFinish.this.myContext,
						R.drawable.ic_launcher, "拨打电话", "4000000000", "确定", "取消",
						pdialog, pdialog).show();
				break;
			case R.id.btn_right:
				MobclickAgent
						.onEvent(Activity15PayFinish.this.myContext, "finish");
				break;
			case R.id.iv_share: // 分享
				// The label reads "完成" only when initData set it in buy-order mode, so there the
				// share button finishes the flow instead of sharing.
				if (tv_share.getText().toString().equals("完成")) {
					BrisarioApplication.activity15payfinish = true;

					MobclickAgent.onEvent(Activity15PayFinish.this.myContext,
							"finish");
					Intent intent2 = new Intent(Activity15PayFinish.this.myContext,
							StartActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent2);
					finish();
				} else {

					// needLogin "1" is passed so the web page is opened in PassPayActivity with
					// that flag set.
					String url = "http://app.example/h5/user/share";
					Intent intent2 = new Intent(Activity15PayFinish.this.myContext,
							PassPayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("needLogin", "1");
					intent2.putExtras(bundle);
					startActivity(intent2);

				}

				break;
			}
		}

	};

	/**
	 * The positive button places the call directly with ACTION_CALL, which Android only allows
	 * with the call-phone permission; the negative button just dismisses.
	 */
	DialogInterface.OnClickListener pdialog = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:4000000000"));
				startActivity(intent);
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();

			}
		}
	};

	// 解析用户订单信息
	public class IndentTask extends AsyncTask<String, Void, Integer> {
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				// Posts the request built from the user id and order id to "indent.htm", then
				// parses the reply as JSON and serialises it back to a string. If anything throws,
				// strContent keeps whatever it held before.
				strContent = (JSONObject.parse(BrisarioNetLib.getInstance(
						Activity15PayFinish.this.myContext).post(
						Protocol.getInstance().makeIndentRequest(params[0],
								params[1]), "indent.htm"))).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The engine turns the content into a status code, where 0 means success; it runs on
			// the background thread.
			return MyOrderEngine.getInstance().parseCurrentJSON(strContent);
		}

		protected void onPostExecute(Integer result) {
			// A null result skips everything, including dismissing pd. Any nonzero code shows the
			// shared BrisarioApplication.errorMsg.
			if (result != null) {
				// 关闭等待框
				if (pd != null) {
					pd.dismiss();
				}
				int ret = result;
				switch (ret) {
				case 0:// 处理成功

					break;

				default:
					Toast.makeText(Activity15PayFinish.this.myContext,
							BrisarioApplication.errorMsg, Toast.LENGTH_SHORT)
							.show();
					break;
				}

			}

		}

	}

	/**
	 * Fetches the invitation code for params[0] from "invitation_code.htm" and lets CodeEngine
	 * parse it with this activity's context.
	 */
	public class GetInvitationTask extends AsyncTask<String, Void, Integer> {
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... params) {
			// Starts empty so that the parser still receives a string when the request fails.
			String strContent = "";
			try {
				strContent = (JSONObject.parse(BrisarioNetLib.getInstance(
						Activity15PayFinish.this.myContext).post(
						Protocol.getInstance().makeGetInvitationRequest(
								params[0]), "invitation_code.htm")))
						.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return CodeEngine.getInstance().parseJSON(strContent,
					Activity15PayFinish.this.myContext);
		}

		protected void onPostExecute(Integer result) {
			// Unlike IndentTask, this touches no progress dialog; a nonzero code shows the shared
			// error message.
			if (result != null) {

				int ret = result;
				switch (ret) {
				case 0:// 获取成功
					break;
				default:
					Toast.makeText(Activity15PayFinish.this.myContext,
							BrisarioApplication.errorMsg, Toast.LENGTH_SHORT)
							.show();
					break;
				}

			}

		}

	}

	/**
	 * With no extras, all fields keep their defaults. Missing keys give null strings and a false
	 * buyOrder, so realityPay may become null.
	 */
	private void getBuddle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			indent_id = bundle.getString("indent_id");
			shopname = bundle.getString("shopname");
			buyOrder = bundle.getBoolean("buyOrder");
			realityPay = bundle.getString("realityPay");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The class name serves as the page name, and onPause ends the same page.
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面

		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

}
