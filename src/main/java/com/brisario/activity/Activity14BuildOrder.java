/*
 * Builds a discounted payment order for one shop. The shop and its discount come from the
 * launching intent, the user types a total amount and an optional undiscounted part, and the
 * payable amount and the saving update as they type. Each field pairs an InputFilter, which checks
 * the text as it would look after an edit, with a TextWatcher that recomputes totals through
 * calculateno; the two share sb or nosb as scratch copies of the field text. A stored flag read
 * under key "0" decides whether the discount applies at all. Tapping ll_fu passes the amounts and
 * shop data on to Activity14PayOrder.
 */
package com.brisario.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisario.BaseActivity;
import com.brisario.util.FileUtils;
import com.brisario.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Amily特价
 */
public class Activity14BuildOrder extends BaseActivity {

	@ViewInject(id = R.id.iv_left)
	ImageView iv_left;

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;

	@ViewInject(id = R.id.tv_center)
	TextView tv_center;

	@ViewInject(id = R.id.tv_code)
	TextView tv_code;

	@ViewInject(id = R.id.tv_value)
	TextView tv_value;

	@ViewInject(id = R.id.tv_discount)
	TextView tv_discount;

	@ViewInject(id = R.id.et_price)
	EditText et_price;

	@ViewInject(id = R.id.tv_pay)
	TextView tv_pay;

	@ViewInject(id = R.id.tv_coupon_value)
	TextView tv_coupon_value;

	@ViewInject(id = R.id.tv_pay2)
	TextView tv_pay2;

	@ViewInject(id = R.id.ll_fu)
	LinearLayout ll_fu;

	@ViewInject(id = R.id.tv_nocoupon)
	TextView tv_nocoupon;

	@ViewInject(id = R.id.et_noprice)
	EditText et_noprice;


	/**
	 * discount is the multiplier applied to the price (0.8 makes 100 cost 80); discountValue only
	 * feeds the 折 label.
	 */
	private double discount, discountValue;
	String discount_flag;
	/**
	 * Scratch copy of et_price's text: filter writes each candidate text here, and watcher resets
	 * it to the committed text.
	 */
	StringBuffer sb = new StringBuffer("");
	/**
	 * Same role as sb for et_noprice, written by nofilter and nowatcher.
	 */
	StringBuffer nosb = new StringBuffer("");



	private String shopid, shopname, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity14_buildorder);
		// initData, the watchers and getIfPass all read myContext, so it must be set before they
		// run.
		myContext = this;
	}

	/**
	 * Returns true only when end_time, status and current_time are all non-empty, end_time is
	 * numerically greater than current_time, ifpass is "1" and status is "0"; any other
	 * combination gives false.
	 */
	private boolean getIfPass() {
		boolean flag = false;
		String ifpass = FileUtils.readAccessToken(myContext, "ifpass");
		String current_time = FileUtils
				.readAccessToken(myContext, "current_time");
		String end_time = FileUtils.readAccessToken(myContext, "end_time");
		String status = FileUtils.readAccessToken(myContext, "status");
		if (!end_time.equals("") && !status.equals("") && !current_time.equals("")) {
			long end = Long.parseLong(end_time);
			long current = Long.parseLong(current_time);
			if (end>current&&ifpass.equals("1")
					&& status.equals("0")) {
				flag = true;
			}
		}
		return flag;
	}


	@Override
	protected void initData() {
        // getBuddle must run first, because the shop name, the label value and the discount used
        // by later totals all come from the extras.
        getBuddle();
		tv_center.setText(shopname);
		btn_left.setImageResource(R.drawable.return_btn_bg);

		// A whole discountValue drops its decimal, so 8.0 shows as "8折" while 8.5 shows as "8.5折".
		if(discountValue==(int)discountValue){
			tv_discount.setText(((int)discountValue)+"折");
		}else{
			tv_discount.setText(discountValue+"折");
		}
		String te="支付: ￥";
		SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(te+"0.00");
		// te has five chars, so te.length()-1 is 4, the index of ￥; the white span therefore
		// covers the currency sign and the amount.
		spannableStringBuilder.setSpan(new ForegroundColorSpan(myContext.getResources().getColor(R.color.white)), te.length()-1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_pay2.setText(spannableStringBuilder);

		// The value stored under key "0" must parse as an integer. 0 hides the discount label and
		// any other value shows it, though the watchers apply the discount only when it is exactly
		// 1.
		String passFlag = FileUtils.readAccessToken(myContext, "0");
		int chuanyin=Integer.parseInt(passFlag);
		if(chuanyin==0){
			discount_flag="0";
			tv_discount.setVisibility(View.GONE);
		}else
		{
			discount_flag="1";
			tv_discount.setVisibility(View.VISIBLE);
		}

		// The undiscounted-part field starts hidden; tapping tv_nocoupon toggles it.
		et_noprice.setVisibility(View.GONE);
	}

	/**
	 * 初始化
	 */
	private void init() {
		et_price.getText().toString();
		if(discountValue==(int)discountValue){
			tv_discount.setText(((int)discountValue)+"折");
		}else{
			tv_discount.setText(discountValue+"折");
		}
		// Resets the payable amount, the saving and the summary to zero. tv_pay2 gets plain text
		// here, so the white and size spans from calculateno are gone until the next edit.
		tv_pay.setText("￥0.00");
        tv_coupon_value.setText("- 0.00");

		String te="支付: ￥0.00";
		tv_pay2.setText(te);
	}

	private void startNext() {
		Intent intent = new Intent(myContext, Activity14PayOrder.class);
		Bundle bundle = new Bundle();
		// The total goes through StringUtils.convertStrToPoint2 before it is sent.
		String consumeTotal = StringUtils.convertStrToPoint2(et_price
				.getText().toString());

			// This local shadows the field, so the bundle always carries "1" for discount_flag.
			String discount_flag = "1";
			// realityPay keeps the "￥" prefix set by calculateno or init; Activity14PayFinish
			// strips that first char.
			String realityPay = tv_pay.getText().toString();

			bundle.putString("consumeTotal", consumeTotal);
			// noprice is sent as typed, even while et_noprice is hidden.
			bundle.putString("noprice", et_noprice.getText().toString());
			bundle.putString("realityPay", realityPay);
			bundle.putString("shopid", shopid);
			bundle.putString("shopname", shopname);
			bundle.putString("phone", phone);
			bundle.putString("discount_flag", discount_flag);



		intent.putExtras(bundle);
		myContext.startActivity(intent);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		tv_nocoupon.setOnClickListener(onClick);
		ll_fu.setOnClickListener(onClick);
		et_price.addTextChangedListener(watcher);
		et_noprice.addTextChangedListener(nowatcher);
		// Each field gets its own filter, so an edit whose result fails the amount pattern is
		// dropped before the watchers see it.
		et_price.setFilters(new InputFilter[] { filter });
		et_noprice.setFilters(new InputFilter[] { nofilter });
	}

	private void getBuddle() {
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, every field keeps its default: both discounts stay 0.0 and the strings
		// stay null.
		if (bundle != null) {
			discount = bundle.getDouble("discount");
			discountValue = bundle.getDouble("discountValue");
			shopid = bundle.getString("shopid");
			shopname = bundle.getString("shopname");
			phone = bundle.getString("phone");
		}
	}

	/**
	 * Applies the discount to the whole amount. For 100 at 0.8, pay is 80 and the saving is 20,
	 * before formatting. It also copies the raw price into tv_value and rebuilds the styled
	 * summary with a 20dp size span.
	 */
	private void calculate(String pricestr, double discount) {
		double price = Double.parseDouble(pricestr.toString()) * discount;
		double couponvalue = Double.parseDouble(pricestr.toString())
				* (1 - discount);

		String price2 = StringUtils.convertStrToPoint2(price + "");
		String couponvalue2 = StringUtils.convertStrToPoint2(couponvalue + "");
		tv_pay.setText("￥" + price2);
		tv_coupon_value.setText("- " + couponvalue2);
		tv_value.setText(et_price.getText().toString());

		String te="支付: ￥";
		SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(te+price2);
		spannableStringBuilder.setSpan(new ForegroundColorSpan(myContext.getResources().getColor(R.color.white)), te.length()-1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new AbsoluteSizeSpan(20, true), te.length()-1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_pay2.setText(spannableStringBuilder);
	}


	/**
	 * Keeps the undiscounted part out of the discount: pay = (price - noprice) * discount +
	 * noprice, and saving = price - pay. With price 100, noprice 20 and discount 0.8, pay is
	 * 80*0.8+20 = 84 and the saving is 16. An empty pricestr counts as 0, but et_price is parsed
	 * directly, so callers must make sure it is non-empty, as both watchers do.
	 */
	private void calculateno(String pricestr, double discount) {
		double price = Double.parseDouble(et_price.getText().toString());
		double noprice;
		if(TextUtils.isEmpty(pricestr)){
			noprice=0;
		}else {
				noprice = Double.parseDouble(pricestr);
		}
		price = (price - noprice) * discount + noprice;
		double couponvalue = Double.parseDouble(et_price.getText().toString())
				-price;

		String price2 = StringUtils.convertStrToPoint2(price + "");
		String couponvalue2 = StringUtils.convertStrToPoint2(couponvalue + "");
		tv_pay.setText("￥" + price2);
		tv_coupon_value.setText("- " + couponvalue2);
		tv_value.setText(et_price.getText().toString());

		String te="支付: ￥";
		SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(te+price2);
		spannableStringBuilder.setSpan(new ForegroundColorSpan(myContext.getResources().getColor(R.color.white)), te.length()-1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new AbsoluteSizeSpan(20, true), te.length()-1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_pay2.setText(spannableStringBuilder);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_network:
				gosetting();
				break;
			case R.id.tv_nocoupon:

				// Showing et_noprice sets the close icon on tv_nocoupon, and hiding it sets the
				// open icon. Hiding leaves its text in place, so later totals and startNext still
				// use it.
				int vi=et_noprice.getVisibility();
				if(vi==View.GONE){
					et_noprice.setVisibility(View.VISIBLE);

					Drawable[] drawables=tv_nocoupon.getCompoundDrawables();
					Drawable drawable=Activity14BuildOrder.this.getResources().getDrawable(R.drawable.brisario_pay_icon_close);

					// setCompoundDrawables needs drawables whose bounds are already set, hence the
					// explicit setBounds to the minimum size.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_nocoupon.setCompoundDrawables(drawable, null, null, null);
				}
				else {

					Drawable[] drawables=tv_nocoupon.getCompoundDrawables();
					Drawable drawable=Activity14BuildOrder.this.getResources().getDrawable(R.drawable.brisario_pay_icon_open);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_nocoupon.setCompoundDrawables(drawable, null, null, null);
					et_noprice.setVisibility(View.GONE);

				}
				break;
			case R.id.ll_fu:
				et_price.getText().toString();
				// Proceeds only for a non-empty price whose formatted value is not "0.00". The
				// outer check already rules out the inner empty-length branch.
				if (!et_price.getText().toString().equals("")) {
                    String pricestr=StringUtils.convertStrToPoint2(Double.parseDouble(et_price.getText().toString())+"");

					if (et_price.getText().toString().length() == 0) {
					} else if (pricestr.equals("0.00")) {
					}
					else {
						startNext();
					}
				}
				break;
			}

		}

	};



	private TextWatcher nowatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// nosb is reset to the committed noprice text, mirroring what watcher does for sb.
			nosb.delete(0, nosb.length());
			nosb.append(s.toString());
            // Totals need a price, so while et_price is empty the screen resets, whatever is typed
            // here.
            if (et_price.getText().toString().length()>0){
				 // The discount applies only when the stored flag under "0" is 1; otherwise the
				 // multiplier stays 1, and the pay equals the price.
				 String passFlag = FileUtils.readAccessToken(myContext, "0");
				 int chuanyin=Integer.parseInt(passFlag);
				 double discount1=1;
				 if(chuanyin==1){
					 discount1=discount;
				 }
                calculateno(s.toString(),discount1);
			}else
			{
				// An empty price field resets all displayed totals to zero.
				init();
			}
		}

	};


	/**
	 * double型输入框处理
	 */
	InputFilter filter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {

			// The pattern admits amounts such as 0.5, 12345.67 or a trailing-dot 1., and refuses
			// 012, 123456 or 1.234.
			Pattern p = Pattern
					.compile(
							"^(:?(0(:?\\.[0-9]{0,2})?)|([1-9][0-9]{0,4})|([1-9][0-9]{0,4}(\\.[0-9]{0,2})?))$",
							Pattern.CASE_INSENSITIVE);
			String text = source.toString();//你输入的字符
			// Checks the field text as it would be after this edit, wherever the characters go.
			String str = dest.subSequence(0, dstart).toString() + text.substring(start, end) + dest.subSequence(dend, dest.length()).toString();
			sb.replace(0, sb.length(), str);
			Matcher m = p.matcher(sb.toString());  //sb ，目前输入框字符
			// An empty result is always allowed so the field can be cleared. Returning the source
			// keeps the edit, while returning "" drops it and leaves the old text.
			if (str.length() == 0 || m.find()) {

			} else {
				// 恢复原来的字符
				sb.replace(0, sb.length(), dest.toString());
				str = sb.toString();
				text = "";
			}
			return text;
		}
	};
	/**
	 * Same pattern and rules as filter, applied to et_noprice with nosb as its scratch buffer.
	 */
	InputFilter nofilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {

			Pattern p = Pattern
					.compile(
							"^(:?(0(:?\\.[0-9]{0,2})?)|([1-9][0-9]{0,4})|([1-9][0-9]{0,4}(\\.[0-9]{0,2})?))$",
							Pattern.CASE_INSENSITIVE);
			String text = source.toString();
			String str = dest.subSequence(0, dstart).toString() + text.substring(start, end) + dest.subSequence(dend, dest.length()).toString();
			nosb.replace(0, nosb.length(), str);
			Matcher m = p.matcher(nosb.toString());
			if (str.length() == 0 || m.find()) {

			} else {
				// 恢复原来的字符
				nosb.replace(0, nosb.length(), dest.toString());
				str = nosb.toString();
				text = "";
			}
			return text;
		}
	};

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// sb is rebuilt from the committed text after each change, because filter sets it to
			// the text it checked.
			sb.delete(0, sb.length());
			sb.append(s.toString());
			// A non-empty price recomputes totals with the current undiscounted part; clearing the
			// field resets the display through init.
			if (s.toString().length()>0){
				String passFlag = FileUtils.readAccessToken(myContext, "0");
				int chuanyin=Integer.parseInt(passFlag);
				double discount1=1;
				if(chuanyin==1){
					discount1=discount;
				}
				calculateno(et_noprice.getText().toString(),discount1);
			}else
			{
				init();
			}


		}
	};


	@Override

	public void onResume(){

		super.onResume();

		// onPause ends the page under the same class name, so Umeng analytics can pair the start
		// and the end.
		MobclickAgent.onPageStart(getClass().getName());

		MobclickAgent.onResume(this);

	}

	@Override

	public void onPause(){

		super.onPause();

		MobclickAgent.onPageEnd(getClass().getName());

		MobclickAgent.onPause(this);

	}
}
