/*
 * Shows a booking form for one product, loads its technicians and then its coupons over the
 * network, works out the price to pay, and submits the order before opening the payment screen.
 * Product details arrive as Intent extras in getBuddle and feed initData. ProductTechTask runs
 * first and, only on success, starts CouponTask, whose success calls showPrice. The coupon choice,
 * the appointment time and its Unix timestamp are kept in static fields of BrisarioApplication and
 * in the CouponModel singleton, so onResume re-reads them whenever the screen returns. Submitting
 * runs OrderTask, which on success opens PayActivity either directly or after refreshing the user
 * profile through GetUserInfoTask.
 */
package com.brisario.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.FatherActivity;
import com.brisario.engine.CouponListEngine;
import com.brisario.engine.GenIndentEngine;
import com.brisario.engine.ProfileEngine;
import com.brisario.engine.TechEngine;
import com.brisario.item.CouponInfo;
import com.brisario.model.CouponModel;
import com.brisario.model.TechModel;
import com.brisario.model.UserModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.LocationUtil;
import com.brisario.util.NumberUtil;
import com.brisario.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import net.tsz.afinal.annotation.view.ViewInject;

public class OrderActivity extends FatherActivity {

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_time)
	TextView tv_time;
	@ViewInject(id = R.id.tv_range)
	TextView tv_range;
	@ViewInject(id = R.id.tv_orderTime)
	TextView tv_orderTime;
	@ViewInject(id = R.id.iv_time)
	ImageView iv_time;
	@ViewInject(id = R.id.rl_phone)
	RelativeLayout rl_phone;
	@ViewInject(id = R.id.edit_phone)
	EditText edit_phone;
	@ViewInject(id = R.id.et_name)
	EditText et_name;
	@ViewInject(id = R.id.tv_coupon)
	TextView tv_coupon;
	@ViewInject(id = R.id.tv_selectCoupon)
	TextView tv_selectCoupon;
	@ViewInject(id = R.id.tv_oreiginalPrice)
	TextView tv_oreiginalPrice;
	@ViewInject(id = R.id.tv_pay)
	TextView tv_pay;
	@ViewInject(id = R.id.tv_gap)
	TextView tv_gap;
	@ViewInject(id = R.id.tv_circle)
	TextView tv_circle;
	@ViewInject(id = R.id.tv_orderName)
	TextView tv_orderName;
	@ViewInject(id = R.id.tv_order)
	TextView tv_order;
	@ViewInject(id = R.id.tv_passCoupon)
	TextView tv_passCoupon;
	@ViewInject(id = R.id.tv_male)
	TextView tv_male;
	@ViewInject(id = R.id.tv_female)
	TextView tv_female;
	@ViewInject(id = R.id.order_name_text)
	TextView order_name_text;

	/**
	 * Decimal string from the extras; used as the base price when the stored flag under key "0" is
	 * not 1.
	 */
	private String oreiginalPrice;// 原始门市价
	/**
	 * Decimal string from the extras; used as the base price instead of oreiginalPrice when the
	 * stored flag under key "0" equals 1.
	 */
	private String presentPrice;// 团购价
	private String subtitle;// 介绍
	private String shoplogo;// url
	private String url;
	private String title;
	private String serviceTime;// 服务时间
	private String phone;// 团购的联系电话
	private String address;// 地址
	private String star;// 几星
	/**
	 * Read as an integer count of millionths of a degree; initData divides it by 1E6 before
	 * computing the distance.
	 */
	private String latitude;// 纬度
	private String longitude;// 经度
	private String productid;// 团购id
	private String shopid;// 商家id
	/**
	 * Fixed value sent as the pay-type argument of every order request; nothing on this screen
	 * changes it.
	 */
	private String payType = "2";
	private String param0;// uin
	private String param1;// productid
	private String param2;
	private String param3;
	private String param4;
	private String param5;
	private String type;
	private String intent_id;// 订单号
	private String district;// 地区
	private String appointment_time;// 时间
	private String shopname;//商家名称
	private String labelIcon;//标签


	private InputMethodManager manager = null;
	/**
	 * Starts as "1" and is overwritten by initData from the stored "sex" value, then by the male
	 * and female buttons; OrderTask sends it as its last argument.
	 */
	private String sex = "1";// 1男，2女
	/**
	 * Comes from the "showTech" extra; onResume hides the technician name when it is 0, and it is
	 * passed on to TimeActivity.
	 */
	private int showTech = 0;// 0 不显示，1显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myContext = OrderActivity.this;
		// 取消默认标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		// Empties the shared coupon list before anything loads, so onResume cannot show a coupon
		// left over from an earlier screen until CouponTask fills the list again.
		CouponModel.getInstance().getData().clear();

		// Must run before initData, which reads title, latitude, longitude, type and the prices
		// that this call fills in.
		getBuddle();//  获取上一个页面传递来的参数
		initData();// 初始化数据
		setListener();// 初始化事件
		// Starts the technician request; the coupon request is chained from its success, so prices
		// are only recalculated once both have answered.
		initTask();

		// 设置时区为东八区
		// This sets the app's default time zone, which SimpleDateFormat in onResume then uses to
		// turn orderDate into unixTimestamp.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The switch has no cases, so results are ignored; the chosen time is instead read from
		// BrisarioApplication.orderDate in onResume.
		switch (resultCode) {


		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static order time and timestamp so the next booking screen starts with no
		// time chosen and the zero-timestamp check blocks ordering until a new one is picked.
		BrisarioApplication.orderTime = "";// 初始化下单时间
		BrisarioApplication.orderDate = "";
		BrisarioApplication.unixTimestamp = 0;
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		// couponArg2 is a shared index into CouponModel: zero or more picks that coupon, -1 means
		// no coupon, and -2 (set after ordering) matches neither branch, so the price is left as
		// it is.
		if (BrisarioApplication.couponArg2 >= 0) {// 优惠券中的某一个
			// The index is only applied when the list has entries; the list is cleared on create
			// and before opening CouponActivity, and an empty list would make get(position) fail.
			if (!CouponModel.getInstance().getData().isEmpty()) {
				couponShow(BrisarioApplication.couponArg2);
			}
		} else if (BrisarioApplication.couponArg2 == -1) {
			tv_coupon.setText("");// 标注选择优惠券
			tv_gap.setText("-0.00");// 标注差价
			noCouponShow();// 不使用优惠券
		}

		// 判断是否是微信支付成功进来的
		if (!BrisarioApplication.wxpaysuccess) {
			// The pattern must match the orderDate text exactly; under the default time zone set
			// in onCreate, "2020-01-02 10:30" parses to 1577932200000 ms, stored as 1577932200
			// seconds.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String time = BrisarioApplication.orderDate;

			if (!TextUtils.isEmpty(time)) {
				Date date1 = null;
				try {
					date1 = sdf.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Dividing by 1000 turns milliseconds into the seconds value that the order
				// request sends as param3.
				BrisarioApplication.unixTimestamp = (date1.getTime()) / 1000;
			}

			if (TextUtils.isEmpty(BrisarioApplication.orderDate)) {
				tv_orderTime.setText("请选择预约时间");
			} else {
				tv_orderTime.setText(BrisarioApplication.orderDate);
			}

			tv_orderName.setText(TechEngine.getInstance().getName());
			
			if(showTech==0){
				tv_orderName.setVisibility(View.GONE);
			}else{
				tv_orderName.setVisibility(View.VISIBLE);
			}
						
		} else {
			BrisarioApplication.wxpaysuccess = false;
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void initData() {

		btn_left.setImageResource(R.drawable.return_btn_bg);
		tv_center.setText(title);
		// Converts the stored coordinates to degrees, for example "39900000" to 39.9, before
		// LocationUtil returns the distance text shown with "km".
		String range = LocationUtil.returnRangeValue(Double.valueOf(latitude) / 1E6, Double.valueOf(longitude) / 1E6);
		tv_time.setText(serviceTime + "min");
		tv_range.setText(range + "km");

		tv_circle.setText(district);
		// Cached user id and product id, which initTask sends as the two arguments of the
		// technician request.
		param0 = FileUtils.readAccessToken(myContext, "uin");
		param1 = productid;
		tv_coupon.setText("不使用优惠券");

		/**
		 * 填入之前保存的姓名
		 */
		String name = FileUtils.readAccessToken(myContext, "name");
		if (!TextUtils.isEmpty(name)) {
			et_name.setText(name);
		}
		edit_phone.setText(FileUtils.readAccessToken(myContext, "phone"));

		/**
		 * 默认选中用户性别
		 */
		String myself = FileUtils.readAccessToken(myContext, "sex");

		// Any stored value other than "1", including an empty one, selects female and sets sex to
		// "2" so the request matches the highlighted button.
		if (myself.equals("1")) {
			tv_male.setTextColor(Color.parseColor("#121313"));
			tv_female.setTextColor(Color.parseColor("#888888"));
		} else {
			tv_male.setTextColor(Color.parseColor("#888888"));
			tv_female.setTextColor(Color.parseColor("#121313"));
			sex = "2";
		}

		// Only type "1" products show the name label; the same type decides the technician check
		// and the service time passed to TimeActivity.
		if (type.equals("1")) {
			order_name_text.setVisibility(View.VISIBLE);
		} else {
			order_name_text.setVisibility(View.GONE);
		}

	}

	/** 获取技师 */
	private void initTask() {
		new ProductTechTask().execute(param0, param1);
	}

	/** 获取蜜月卡绑定情况 */
	private boolean getIfPass() {
		boolean isBeing = false;

		String ifpass = FileUtils.readAccessToken(myContext, "ifpass");
		String current_time = FileUtils.readAccessToken(myContext, "current_time");
		String end_time = FileUtils.readAccessToken(myContext, "end_time");
		String status = FileUtils.readAccessToken(myContext, "status");

		if (!end_time.equals("") && !status.equals("") && !current_time.equals("")) {
			long p_end_time = Long.parseLong(end_time);
			long p_current_time = Long.parseLong(current_time);

			if (p_end_time > p_current_time && ifpass.equals("1") && status.equals("0")) {
				isBeing = true;
			}
		}

		return isBeing;

	}

	/** 获取上一页传递的参数 */
	private int getBuddle() {
		// Stays 0 when the Intent has no extras, in which case every field below stays null.
		int index = 0;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			index = bundle.getInt("index");
			title = bundle.getString("title");
			subtitle = bundle.getString("subtitle");
			shoplogo = bundle.getString("shoplogo");
			url = bundle.getString("url");
			presentPrice = bundle.getString("presentPrice");
			oreiginalPrice = bundle.getString("oreiginalPrice");
			serviceTime = bundle.getString("serviceTime");
			address = bundle.getString("address");
			productid = bundle.getString("productid");
			// dotID is not declared in this class and receives the product id here.
			dotID = productid;
			shopid = bundle.getString("shopid");
			latitude = bundle.getString("latitude");
			longitude = bundle.getString("longitude");
			phone = bundle.getString("phone");
			type = bundle.getString("type");
			star = bundle.getString("star");
			district = bundle.getString("district");
			shopname = bundle.getString("shopname");
			labelIcon = bundle.getString("labelIcon");
			showTech = bundle.getInt("showTech");
		}

		return index;
	}

	// 优惠券后的价格
	private void showPrice() {

		// Chooses which price block to show once CouponTask succeeds, using only the first coupon
		// in the list.
		if (CouponModel.getInstance().getData().isEmpty()) {// 没有可用优惠券
			noCouponShow();
		} else {
			if (!CouponModel.getInstance().getData().isEmpty()) {
					// A first coupon with status "0" is selected automatically and recorded in
					// couponArg2 as index 0, so the order request will send its couponId; any
					// other status falls back to the no-coupon price.
					if (CouponModel.getInstance().getData().get(0)
							.status.equals("0")) {
						BrisarioApplication.couponArg2 = 0;
						couponShow(0);
					} else {
						noCouponShow();
					}

			}
		}

	}

	/**
	 * 优惠券显示
	 * 
	 * @param position
	 */
	private void couponShow(int position) {
		// p1 is the original price, p2 the group price and p3 the chosen coupon's discount; the
		// flag under key "0" decides which base price the discount is taken from.
		double p1 = Double.parseDouble(oreiginalPrice);
		double p2 = Double.parseDouble(presentPrice);
		double p3 = Double.parseDouble(CouponModel.getInstance().getData().get(position).discount);
		String passFlag = FileUtils.readAccessToken(myContext, "0");
		int flag = Integer.parseInt(passFlag);
		double payValue = 0;

		String title = CouponModel.getInstance().getData().get(position).title;
		tv_coupon.setText(title);

		String discount = StringUtils.convertStrToPoint2(CouponModel.getInstance().getData().get(position).discount);
		tv_gap.setText("-" + discount);
		// The result is floored at 0.01: with a base of 100 and a discount of 30 the label shows
		// ￥70.00, and with a discount of 120 it shows ￥0.01.
		if (flag == 1) {
			if (p2 <= p3) {
				payValue = 0.01;
			} else {
				payValue = p2 - p3;
			}
			tv_oreiginalPrice.setText("￥" + StringUtils.convertStrToPoint2(p2 + ""));
		} else {
			if (p1 <= p3) {
				payValue = 0.01;
			} else {
				payValue = p1 - p3;
			}
			tv_oreiginalPrice.setText("￥" + StringUtils.convertStrToPoint2(p1 + ""));
		}
		tv_pay.setText("￥" + StringUtils.convertStrToPoint2(payValue + ""));

	}

	private void noCouponShow() {
		// Shows the base price without a discount, choosing p2 when the stored flag under key "0"
		// is 1 and p1 otherwise; the original-price label gets no currency sign here.
		double p1 = Double.parseDouble(oreiginalPrice);
		double p2 = Double.parseDouble(presentPrice);

		String passFlag = FileUtils.readAccessToken(myContext, "0");
		int flag = Integer.parseInt(passFlag);
		if (flag == 1) {
			tv_pay.setText("￥" + StringUtils.convertStrToPoint2(p2 + ""));
			tv_oreiginalPrice.setText(StringUtils.convertStrToPoint2(p2 + ""));
		} else {
			tv_pay.setText("￥" + StringUtils.convertStrToPoint2(p1 + ""));
			tv_oreiginalPrice.setText(StringUtils.convertStrToPoint2(p1 + ""));
		}

	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		iv_time.setOnClickListener(onClick);
		rl_phone.setOnClickListener(onClick);
		tv_selectCoupon.setOnClickListener(onClick);
		tv_order.setOnClickListener(onClick);
		tv_female.setOnClickListener(onClick);
		tv_male.setOnClickListener(onClick);
		// Kept for onTouchEvent, which uses it to close the soft keyboard.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 获取InputMethodManager
	}

	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {

			case R.id.tv_female:
				tv_male.setTextColor(Color.parseColor("#888888"));
				tv_female.setTextColor(Color.parseColor("#121313"));
				sex = "2";
				break;
			case R.id.tv_male:
				tv_male.setTextColor(Color.parseColor("#121313"));
				tv_female.setTextColor(Color.parseColor("#888888"));
				sex = "1";
				break;
			case R.id.btn_left:
				finish();
				break;
			case R.id.rl_phone:

				// For type "1" the time picker opens only after at least one technician has loaded
				// and receives the product's own serviceTime; other types always get "30".
				if (type.equals("1")) {
					if(TechModel.getInstance().getData().size()==0){
						Toast.makeText(myContext, getString(R.string.no_tech), Toast.LENGTH_SHORT).show();
						return;
					}
						
					intent = new Intent(myContext, TimeActivity.class);
					Bundle b = new Bundle();
					b.putString("serviceTime", serviceTime);
					b.putString("type", type);
					b.putString("shoplogo", shoplogo);
					b.putString("subtitle", subtitle);
					b.putString("productid", productid);
					b.putInt("showTech", showTech);
					intent.putExtras(b);
					startActivityForResult(intent, 0);
				} else {
					intent = new Intent(myContext, TimeActivity.class);
					Bundle b = new Bundle();
					b.putString("serviceTime", "30");
					b.putString("type", type);
					b.putString("shoplogo", shoplogo);
					b.putString("subtitle", subtitle);
					b.putString("productid", productid);
					b.putInt("showTech", showTech);
					intent.putExtras(b);
					startActivityForResult(intent, 0);
				}

				break;
			case R.id.tv_selectCoupon:
				// Clearing the list before opening CouponActivity means onResume skips the coupon
				// branch until the list has entries again.
				CouponModel.getInstance().getData().clear();
				Intent i = new Intent(myContext, CouponActivity.class);
				i.putExtra("preview", false);
				i.putExtra("indent_id", productid);
				startActivity(i);
				break;
			case R.id.tv_order:// 点击下单按钮
			case R.id.btn:// 默认点击下单按钮
			case R.id.btn_right:
				/**
				 * 下单接口需要的参数
				 */
				String param0 = FileUtils.readAccessToken(myContext, "uin");
				String param1 = productid;
				String param2 = shopid;
				String param3 = "" + BrisarioApplication.unixTimestamp;
				String param4 = payType;
				String param5 = edit_phone.getText().toString();

				String param7 = "";
				// Sends the couponId at the shared index couponArg2, or an empty string when no
				// coupon is chosen or the list is empty.
				if (BrisarioApplication.couponArg2 >= 0) {
					if (CouponModel.getInstance().getData().size() == 0) {
						param7 = "";
					} else {
						param7 = CouponModel.getInstance().getData().get(BrisarioApplication.couponArg2)
								.couponId;
					}

				} else {
					param7 = "";
				}

				String param8 = type;
				// Any type other than "1" is sent as "2".
				if (!type.equals("1")) {
					param8 = "2";
				}
				String param9 = "1";

				// The stored flag under key "0" must parse as an integer; it becomes param6 as "1"
				// or "0".
				String passFlag = FileUtils.readAccessToken(myContext, "0");
				int flag = Integer.parseInt(passFlag);
				String param6;
				if (flag == 1) {
					param6 = "1";
				} else {
					param6 = "0";
				}

				// Checks run in order: login, phone format, chosen time, non-empty name; the first
				// one that fails shows its message or opens the login screen and stops the order.
				if (TextUtils.isEmpty(param0)) {
					// 进入登陆界面
					initMainLogin();
					return;
				}
				/** 判断输入是否为空，是否正确 */
				if (!NumberUtil.isMobileNO(param5)) {
					Toast.makeText(myContext, getString(R.string.please_input_correct_phone), Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (BrisarioApplication.unixTimestamp == 0) {
					Toast.makeText(myContext, getString(R.string.please_input_order_time), Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(et_name.getText().toString())) {
					Toast.makeText(myContext, "请输入1-10位的称谓", Toast.LENGTH_SHORT).show();
					return;
				}

				/** 开始下单 */
				new OrderTask().execute(param0, param1, param2, param3, param4, param5, param6, param7, param8, param9,
						et_name.getText().toString(), sex);

				break;

			case R.id.btn_network:
				gosetting();
				break;
			}
		}
	};

	/** 下单网络请求和服务器的数据交互 */
	public class OrderTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.ordering), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				// Any network or parse exception leaves strContent empty, and GenIndentEngine
				// still parses it to produce the result code.
				strContent = com.alibaba.fastjson.JSONObject
						.parse(BrisarioNetLib.getInstance(myContext)
								.post(Protocol.getInstance().makeOrderRequestV2(params[0], params[1], params[2],
										params[3], params[4], params[5], params[6], params[7], params[8], params[9],
										params[10], params[11]), "api/indent.htm"))
						.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return GenIndentEngine.getInstance().parseJSON(strContent, myContext);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null result returns before pd is dismissed, so the "ordering" dialog stays on
			// screen.
			if (result == null) {
				return;
			}
			if (pd != null) {
				pd.dismiss();
			}
			switch (result) {
			case 0:// 返回订单
				String userId = FileUtils.readAccessToken(myContext, "uin");
				// The name is saved only after a successful order, so initData can fill it in next
				// time.
				FileUtils.writeAccessToken(myContext, "name", et_name.getText().toString());
				String passFlag = FileUtils.readAccessToken(myContext, "0");
				int flag = Integer.parseInt(passFlag);
				// Flag 1 first reloads the profile and lets GetUserInfoTask open the payment
				// screen; any other value opens PayActivity right away.
				if (flag == 1) {// 先获取用户信息
					new GetUserInfoTask().execute(userId);

				} else {// 直接进入支付界面

					intent_id = GenIndentEngine.getInstance().getintent_id();// 订单号

					// -2 matches neither coupon branch in onResume, so coming back here does not
					// redraw the coupon price.
					BrisarioApplication.couponArg2 = -2;

					Intent intent = new Intent(myContext, PayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("productid", productid);
					bundle.putString("create_time", tv_orderTime.getText().toString());
					bundle.putString("indent_id", intent_id);
					bundle.putString("phone", edit_phone.getText().toString());

					if (GenIndentEngine.getInstance().getPayPrice().equals("")) {
						// When the server gives no pay price, the displayed price is used without
						// its first character, so "￥70.00" becomes "70.00".
						bundle.putString("price", tv_pay.getText().toString().substring(1));
					} else {
						bundle.putString("price", GenIndentEngine.getInstance().getPayPrice());
					}

					bundle.putString("oreiginalPrice", oreiginalPrice);
					bundle.putString("url", url);
					bundle.putString("status", "1");
					bundle.putString("title", title);
					bundle.putString("shopname", shopname);
					bundle.putString("labelIcon", labelIcon);
					
					// The coupon details passed on are always the first entry in the list, not the
					// one at couponArg2.
					if (CouponModel.getInstance().getData().isEmpty()) {
						bundle.putString("name", "无可用优惠券");
						bundle.putString("couponId", "0");
						bundle.putString("discount", "0");
					} else {
						bundle.putString("couponId", CouponModel.getInstance()
								.getData().get(0).couponId);
						bundle.putString("name", CouponModel.getInstance()
								.getData().get(0).name);
						bundle.putString("discount", CouponModel.getInstance()
								.getData().get(0).discount);
					}

					// The service time is sent under the key "subtitle"; the subtitle field itself
					// is not passed to PayActivity.
					bundle.putString("subtitle", serviceTime);

					intent.putExtras(bundle);
					myContext.startActivity(intent);
					startClickDOT("book-confirm");// 下单确定

				}

				break;
			default:
				Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				break;
			}

		}
	}

	/** 获取技师的网络请求和服务器的数据交互 */
	public class ProductTechTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				strContent = com.alibaba.fastjson.JSONObject
						.parse(BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().make_product_techRequest(params[0], params[1]),
								"get_product_tech.htm"))
						.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return TechEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (result == null) {
				return;
			}
			switch (result) {
			case 0:// 成功
				// Shows the technician that TechEngine gives as the default; onResume reads the
				// same name again whenever the screen returns.
				tv_orderName.setText(TechEngine.getInstance().getName()); // 我们显示默认的技师

				String uin = FileUtils.readAccessToken(myContext, "uin");
				// Coupons are requested only after technicians load successfully; any other result
				// code ends the chain, and the prices from initData stay as they are.
				new CouponTask().execute(uin, productid);
				break;
			}
		}
	}

	/** 优惠券的网络请求和服务器的数据交互 */
	public class CouponTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				strContent = com.alibaba.fastjson.JSONObject
						.parse(BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().makeCouponRequest(params[0], params[1], "0"),
								"get_product_coupon.htm"))
						.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return CouponListEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (result == null) {
				return;
			}
			switch (result) {
			case 0:
				showPrice();
				break;
			default:
				Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/** 获取蜜月补贴情况 */
	public class GetUserInfoTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			// The uin must be a numeric string; it is parsed before the try block, so a parse
			// failure here is not caught.
			int uin = Integer.parseInt(params[0]);
			try {
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(Protocol.getInstance().makePfofileRequest(uin), "user/index.htm"))
						.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return ProfileEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (pd != null) {
				pd.dismiss();
			}

			// Unlike the other tasks, a null result closes this screen.
			if (result == null) {
				finish();
				return;
			}
			switch (result) {
			case 0:
				if (!TextUtils.isEmpty(UserModel.getInstance().getNick())) {// 保存昵称
					FileUtils.writeAccessToken(myContext, "nick",
							UserModel.getInstance().getNick());
				} else {
					// A fixed nickname is stored when the profile has none, so the "nick" key is
					// never left empty.
					FileUtils.writeAccessToken(myContext, "nick", "小美荔");
				}

				// Refreshes the flag under key "0" that the price methods and the order request
				// read.
				FileUtils.writeAccessToken(myContext, "0", UserModel.getInstance()
						.getPassFlag() + "");// 是否是蜜月补贴客户

				// When the model's getIfPass is false, the pass begin time, end time and status
				// are stored if present and "ifpass" is written as "1"; otherwise "ifpass" becomes
				// "0".
				if (!UserModel.getInstance().getIfPass()) {

					if (UserModel.getInstance().getPassInfo() != null) {
						String begin_time = UserModel.getInstance()
								.getPassInfo().begin_time;
						String end_time = UserModel.getInstance()
								.getPassInfo().end_time;
						String status = UserModel.getInstance()
								.getPassInfo().status;
						FileUtils.writeAccessToken(myContext, "begin_time",
								begin_time);
						FileUtils.writeAccessToken(myContext, "end_time",
								end_time);
						FileUtils.writeAccessToken(myContext, "status", status);
					}
					FileUtils.writeAccessToken(myContext, "ifpass", "1");
				} else {
					FileUtils.writeAccessToken(myContext, "ifpass", "0");
				}

				FileUtils.writeAccessToken(myContext, "url",
						UserModel.getInstance().getUrl());

				// Uses the order number from the earlier OrderTask response, because
				// GenIndentEngine still holds it.
				intent_id = GenIndentEngine.getInstance().getintent_id();// 订单号

				BrisarioApplication.couponArg2 = -2;

				// Builds the same PayActivity extras as the direct branch in OrderTask; a change
				// to one should be made to both.
				Intent intent = new Intent(myContext, PayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("productid", productid);
				bundle.putString("create_time", tv_orderTime.getText().toString());
				bundle.putString("indent_id", intent_id);
				bundle.putString("phone", edit_phone.getText().toString());

				if (GenIndentEngine.getInstance().getPayPrice().equals("")) {
					bundle.putString("price", tv_pay.getText().toString().substring(1));
				} else {
					bundle.putString("price", GenIndentEngine.getInstance().getPayPrice());
				}

				bundle.putString("oreiginalPrice", oreiginalPrice);
				bundle.putString("url", url);
				bundle.putString("status", "1");
				bundle.putString("title", title);
				bundle.putString("shopname", shopname);
				bundle.putString("labelIcon", labelIcon);

				if (CouponModel.getInstance().getData().isEmpty()) {
					bundle.putString("name", "无可用优惠券");
					bundle.putString("couponId", "0");
					bundle.putString("discount", "0");
				} else {
					bundle.putString("couponId",
							CouponModel.getInstance().getData().get(0).couponId);
					bundle.putString("name",
							CouponModel.getInstance().getData().get(0).name);
					bundle.putString("discount",
							CouponModel.getInstance().getData().get(0).discount);
				}

				bundle.putString("subtitle", serviceTime);

				intent.putExtras(bundle);
				myContext.startActivity(intent);
				break;
			default:
				Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The positive button places a call to the phone number from the extras; the negative
			// button only closes the dialog.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Intent i3 = new Intent(Intent.ACTION_CALL);
				i3.setData(Uri.parse("tel:" + phone));
				startActivity(i3);
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each touch-down that reaches the activity closes the soft keyboard if a focused view has
		// a window token, then the event is handled as usual.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}
		return super.onTouchEvent(event);
	}

}
