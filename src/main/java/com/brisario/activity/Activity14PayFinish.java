/*
 * Shows the receipt after a discounted payment. Shop name, phone, total and amount paid come from
 * the launching intent, while the order number and order time come from the PayEngine and
 * OrderTimeEngine singletons. The tabs lead back to the shop's home page, to Activity14Record, or
 * to a confirm dialog that places a phone call.
 */
package com.brisario.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisario.BaseActivity;
import com.brisario.engine.OrderTimeEngine;
import com.brisario.engine.PayEngine;
import com.brisario.util.DialogUtils;
import com.brisario.util.NumberUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Amily特价支付完成
 */
public class Activity14PayFinish extends BaseActivity {
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;

	@ViewInject(id = R.id.tv_right)
	TextView tv_right;

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;

	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;

	@ViewInject(id = R.id.tv_center)
	TextView tv_center;

	@ViewInject(id = R.id.tv_realityPay)
	TextView tv_realityPay;

	@ViewInject(id = R.id.tv_shopname)
	TextView tv_shopname;

	@ViewInject(id = R.id.tv_phone)
	TextView tv_phone;

	@ViewInject(id = R.id.tv_consumeTotal)
	TextView tv_consumeTotal;

	@ViewInject(id = R.id.et_number)
	EditText et_number;

	@ViewInject(id = R.id.et_time)
	EditText et_time;

	@ViewInject(id = R.id.ll_tab2)
	LinearLayout ll_tab2;

	@ViewInject(id = R.id.ll_tab3)
	LinearLayout ll_tab3;

	@ViewInject(id = R.id.ll_tab1)
	LinearLayout ll_tab1;

	private String phone, shopname, consumeTotal, realityPay, shopid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity14_payfinish);
		myContext = this;
	}

	@Override
	protected void initData() {
		tv_left.setText("");
		tv_center.setText("支付完成");
		tv_right.setText("");
		btn_left.setImageResource(R.drawable.return_btn_bg);
		// getBuddle fills the fields used by the lines after it, so it must come first.
		getBuddle();
		tv_shopname.setText(shopname);
		tv_phone.setText(phone);
		tv_consumeTotal.setText(consumeTotal);
        // realityPay arrives as tv_pay text from Activity14BuildOrder with a leading "￥", and
        // substring(1) drops it. The value must be non-null and non-empty, or this line throws.
        tv_realityPay.setText(realityPay.substring(1));
		et_number.setText(PayEngine.getInstance().getintent_id());
		// The stored order time must be a numeric string; NumberUtil.getNormalTime2 formats it for
		// display.
		long time = Long.parseLong(OrderTimeEngine.getInstance().getTime());
		et_time.setText(NumberUtil.getNormalTime2(time));
	}


	private void goNext() {
		Intent intent = new Intent(myContext, ShopHomeActivity.class);
		Bundle bundle = new Bundle();
		// The key here is "shopId", spelled differently from the "shopid" key this screen reads.
		bundle.putString("shopId", shopid);
		intent.putExtras(bundle);
		myContext.startActivity(intent);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		tv_right.setOnClickListener(onClick);
		ll_tab1.setOnClickListener(onClick);
		ll_tab2.setOnClickListener(onClick);
		ll_tab3.setOnClickListener(onClick);
	}

	private void getBuddle() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			phone = bundle.getString("phone");
			shopname = bundle.getString("shopname");
			consumeTotal = bundle.getString("consumeTotal");
			realityPay = bundle.getString("realityPay");
			shopid = bundle.getString("shopid");
		}

	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.ll_tab2:
				Intent intent = new Intent(myContext, Activity14Record.class);
				startActivity(intent);
				break;
			case R.id.ll_tab3:
				// Both dialog buttons share pdialog, which tells them apart by the which argument.
				DialogUtils.createConfirmDialog(myContext, R.drawable.ic_launcher,
						"拨打电话", "4000000000", "确定", "取消", pdialog, pdialog).show();
				break;
			case R.id.ll_tab1:
				goNext();
				break;
			case R.id.btn_network:
				gosetting();
				break;
			}

		}

	};

	DialogInterface.OnClickListener pdialog = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The positive button dials at once through ACTION_CALL, which needs the CALL_PHONE
			// permission; the negative button only closes the dialog.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + "4000000000"));
				startActivity(callIntent);
			}else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}
	};


	@Override

	public void onResume(){

		super.onResume();

		// onPause ends the page under the same class name, so the analytics start and end match.
		MobclickAgent.onPageStart(getClass().getName());

		MobclickAgent.onResume(this);

	}

	@Override

	public void onPause(){

		super.onPause();

		MobclickAgent.onPageEnd(getClass().getName());

		MobclickAgent.onPause(this);

	}

	/**
	 * 隐藏输入法
	 */
	private void hideInputMethod() {
		InputMethodManager imm;

		// Does nothing when no view has focus; otherwise it hides the soft keyboard for that
		// view's window.
		View view = getCurrentFocus();
		if (view != null) {
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
