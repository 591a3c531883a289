/*
 * Shows the details of one order: the fields passed in the launching intent fill the views at
 * once, and two background tasks then load the order details and the assigned technician. Those
 * tasks fill the shared singletons MyOrderModel and TechServiceModel (through MyOrderEngine and
 * TechDetailsEngine), and the click handlers read the same singletons later for the refund, map
 * and technician screens. A refund is started for a result. When it comes back with result code 1,
 * the order is removed from the cached order list, the view is marked as refunding, and result 1
 * is passed on to this screen's caller. The back key and the left button return result 1 only in
 * one state: the refund row is hidden and the status still reads paid.
 */
package com.brisario.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.engine.MyOrderEngine;
import com.brisario.engine.TechDetailsEngine;
import com.brisario.item.CraftsmanInfo;
import com.brisario.item.IndentInfo;
import com.brisario.item.ProductInfo;
import com.brisario.item.ShopInfo;
import com.brisario.model.MyOrderModel;
import com.brisario.model.TechServiceModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.DialogUtils;
import com.brisario.util.FileUtils;
import com.brisario.util.LocationUtil;
import com.brisario.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class WaitingActivity extends BaseActivity {
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	/** 消费码    */
	@ViewInject(id = R.id.btn_code)
	TextView btn_code;
	/** 申请退款    */
	@ViewInject(id = R.id.tv_fefund)
	TextView tv_fefund;
	@ViewInject(id = R.id.et_price)
	TextView et_price;
	@ViewInject(id = R.id.tv_subtitle)
	TextView tv_subtitle;
	/**服务长度*/
	@ViewInject(id = R.id.tv_serviceLong)
	TextView tv_serviceLong; 
	/**门店名称*/
	@ViewInject(id = R.id.tv_shopName)
	TextView tv_shopName;
	/**门店地址*/
	@ViewInject(id = R.id.tv_address)
	TextView tv_address;
	/**原价 */
	@ViewInject(id = R.id.tv_oreiginalPrice)
	TextView tv_oreiginalPrice;
	/**惠价*/
	@ViewInject(id = R.id.tv_presentPrice)
	TextView tv_presentPrice;
	/**订单号*/
	@ViewInject(id = R.id.tv_indentId)
	TextView tv_indentId;
	/** 支付金额 */
	@ViewInject(id = R.id.tv_payValue)
	TextView tv_payValue;
	@ViewInject(id = R.id.iv_icon)
	 ImageView iv_icon;
	/** 预约时间*/
	@ViewInject(id = R.id.tv_subtitle1)
	TextView tv_subtitle1;
	/** 下单时间*/
	@ViewInject(id = R.id.tv_orderTime)
	TextView tv_orderTime;
	/** 距离*/
	@ViewInject(id = R.id.tv_range)
	TextView tv_range;
	/**服务项目 */
	@ViewInject(id = R.id.ll_service)
	LinearLayout ll_service;
	/**附加服务说明*/
	@ViewInject(id = R.id.tv_desc)
	TextView tv_desc;
	/**优惠券*/
	@ViewInject(id = R.id.tv_coupon)
	TextView tv_coupon;
	/**优惠券价格*/
	@ViewInject(id = R.id.tv_couponValue)
	TextView tv_couponValue;
	@ViewInject(id = R.id.tv_star)
	TextView tv_star;
	/**门店进入*/
	@ViewInject(id = R.id.rl_enterShop)
	RelativeLayout rl_enterShop;
	@ViewInject(id = R.id.tv_shopname)
	TextView tv_shopname;
	/** 电话*/
	@ViewInject(id = R.id.et_phone)
	TextView et_phone;
	/**优惠金额*/
	@ViewInject(id = R.id.tv_passCoupon)
	TextView tv_passCoupon;
	/**网络设置*/
	@ViewInject(id = R.id.btn_network)
	Button btn_network;
	@ViewInject(id = R.id.et_createTime)
	TextView et_createTime;
	/** 进入门店 */
	@ViewInject(id = R.id.ll_enterShop)
	LinearLayout ll_enterShop;
	/** 拨打门店电话 */
	@ViewInject(id = R.id.ll_phone)
	LinearLayout ll_phone;
	/**联系电话*/
	 @ViewInject(id = R.id.tv_phone)
	 TextView tv_phone;
	 /** 门店图片icon*/
	@ViewInject(id = R.id.iv_sicon)
	ImageView iv_sicon;
	 /**商品中心进入*/
	@ViewInject(id = R.id.rl_enterGood)
	RelativeLayout rl_enterGood;
	/** 地图*/
	@ViewInject(id = R.id.rl_range)
	LinearLayout rl_range;
	/**地址*/
	@ViewInject(id = R.id.ll_address)
	LinearLayout ll_address;
	/**技师信息*/
	@ViewInject(id = R.id.rl_tech)
	RelativeLayout rl_tech;
	/**技师姓名*/
	@ViewInject(id = R.id.tv_tech_name)
	TextView tv_tech_name;
	 /**技师头像*/
	@ViewInject(id = R.id.iv_tech_icon)
	 ImageView iv_tech_icon;
	 /**无网络界面*/
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;
	 /**返回*/
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	 /**中间*/
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	 /**右边*/
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	 @ViewInject(id = R.id.iv_desc)
	ImageView iv_desc;
	 @ViewInject(id = R.id.tv_status)
	 TextView tv_status;
	 @ViewInject(id = R.id.ll_code)
	 RelativeLayout ll_code;
	 @ViewInject(id = R.id.ll_fefund)
	 LinearLayout ll_fefund;
	/**
	 * These fields hold the intent extras copied by getBuddle. initData and the click handlers
	 * read them, so each is null when its extra was not supplied.
	 */
	private String service_length;
	private String create_time;
	private String appointment_time;
	private String indent_id;
	private String employee_id;
	private String phone;
	private String shop_phone;
	private String price;
	private String url;
	private String title;
	private String subtitle;
	private String code;
	private String status;
	private String address;
	private String type;
	private String shopid;
	private String product_id;
	private String oreiginalPrice;
	private String presentPrice;
	private String latitude;
	private String longitude;
	private String shopicon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waiting);
		myContext = this;
		if(TANetWorkUtil.isNetworkAvailable(myContext)){
			no_network.setVisibility(View.GONE);
		}else{
			no_network.setVisibility(View.VISIBLE);
		}
	}
	
	private void getBuddle() {
		// With no extras every field stays null, yet initData calls status.equals and
		// Double.valueOf on latitude and longitude. The launching intent must therefore supply at
		// least those three.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// 获取bundle里面数据
			service_length = bundle.getString("service_length");
			create_time=bundle.getString("create_time");
			appointment_time=bundle.getString("appointment_time");
			indent_id=bundle.getString("indent_id");
			employee_id=bundle.getString("employee_id");
			phone=bundle.getString("phone");
			shop_phone=bundle.getString("shop_phone");
			price=bundle.getString("price");
			url=bundle.getString("url");
			// The extra named "icon" is stored as shopicon. That is the image the refund and map
			// screens fall back to.
			shopicon=bundle.getString("icon");
			title=bundle.getString("title");
			subtitle=bundle.getString("subtitle");
			code=bundle.getString("code");
			status=bundle.getString("status");
			address=bundle.getString("address");
			type=bundle.getString("type");
			shopid=bundle.getString("shopid");
			product_id=bundle.getString("product_id");
			oreiginalPrice=bundle.getString("oreiginalPrice");
			presentPrice=bundle.getString("presentPrice");
			latitude=bundle.getString("latitude");
			longitude=bundle.getString("longitude");
		}
	}
	
	/**
	 * 顶部栏 表头
	 */
	@Override
	protected void initData() {
		tv_left.setText("");
		tv_center.setText(getString(R.string.my_order));
		tv_right.setText("");
		btn_left.setImageResource(R.drawable.return_btn_bg);
		// The fields must be filled before the setText calls below, because each of those reads
		// one of them.
		getBuddle();
		tv_status.setText(status);
		tv_serviceLong.setText(service_length+getString(R.string.min));
		tv_shopName.setText(title);
		tv_shopname.setText(subtitle);
		tv_address.setText(address);
		// Both coordinates are divided by 1E6 before the distance is computed, so an extra of
		// "31230000" becomes 31.23. A missing or non-numeric value throws NumberFormatException
		// here.
		String range=LocationUtil.returnRangeValue(Double.valueOf(latitude)/1E6,Double.valueOf(longitude)/1E6);
		tv_range.setText("距离  "+range+"km");
		String imgurl=url+"@"+128+"h.jpg";
		// iv_sicon starts with the shop icon from the extras. OrderDetailsTask replaces it with
		// the first product's label icon once product details load.
		ImageLoader.getInstance().displayImage(url, iv_icon,  BrisarioApplication.getDisplaySmallGoodOptions(myContext));
		ImageLoader.getInstance().displayImage(shopicon, iv_sicon,  BrisarioApplication.getDisplayProductListIconOptions(myContext));

		// An empty or null code hides the code view. Otherwise its text is the code that
		// onActivityResult later matches against the cached order list.
		if(TextUtils.isEmpty(code)){
			btn_code.setVisibility(View.GONE);
		}else{
			btn_code.setText(code);
		}
		// Refunding, refunded, completed and awaiting-review orders all hide the refund and code
		// rows and strike through the code. Any other status leaves both rows as the layout
		// defines them.
		if (status.equals("退款中")) {
			ll_fefund.setVisibility(View.GONE);
			ll_code.setVisibility(View.GONE);
			btn_code.setPaintFlags(btn_code.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else if (status.equals("已退款") || status.equals("已完成")|| status.equals("待评价")) {
			ll_fefund.setVisibility(View.GONE);
			// 画线
			ll_code.setVisibility(View.GONE);
			btn_code.setPaintFlags(btn_code.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// The original price set here is overwritten by OrderDetailsTask when the details load
		// successfully.
		tv_oreiginalPrice.setText(""+StringUtils.convertStrToPoint2(oreiginalPrice));
		tv_presentPrice.setText("￥:"+StringUtils.convertStrToPoint2(presentPrice));
		tv_indentId.setText(indent_id);
		tv_subtitle1.setText(appointment_time);
		tv_orderTime.setText(create_time);
		et_phone.setText(phone);
		tv_phone.setText(shop_phone);
		// The stored "uin" value identifies the user in both requests below.
		String uin = FileUtils.readAccessToken(myContext, "uin");
		String techId = employee_id;
		// 获取订单信息 (first: the tasks run one after another, and the tech panel reads this order's shop)
		new OrderDetailsTask().execute(indent_id, uin);
		// 获取技师信息
		new TechServiceTask().execute(uin, techId);
	}

	/**
	 * One listener serves every clickable view and dispatches on the view id. setListener decides
	 * which views actually reach it.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.tv_fefund:
				Intent i_refund = new Intent(myContext, RefundActivity.class);
				Bundle b_refund = new Bundle();
				b_refund.putString("indent_id", indent_id);
				b_refund.putString("title", title);
				// The product label icon is used only when product details have loaded. Otherwise
				// the icon from the launching extras is sent.
				if(!MyOrderModel.getInstance().getProductDetailsData().isEmpty()){
					b_refund.putString("shopicon", MyOrderModel.getInstance().getProductDetailsData().get(0).labelIcon);
				}else{
					b_refund.putString("shopicon", shopicon);
				}
				b_refund.putString("subtitle", subtitle);
				// The price is read from tv_payValue, which OrderDetailsTask fills. Before that
				// task succeeds, the layout's text is sent.
				b_refund.putString("price", tv_payValue.getText().toString());
				i_refund.putExtras(b_refund);
				// 从第一页跳转至第二页需要传递值
				startActivityForResult(i_refund, 0);
				break;
			case R.id.rl_enterShop:
			case R.id.ll_enterShop:
				goshop();
				break;
			case R.id.tv_shopName:
			case R.id.iv_sicon:
			case R.id.tv_serviceLong:
			case R.id.rl_enterGood:
				goGood();
				break;
			case R.id.btn_left:
				// 接受返回键
				if (ll_fefund.getVisibility() == View.GONE&&tv_status.getText().toString().equals("已付款")) {
					Intent i_wait = new Intent(myContext, WaitingActivity.class);
					setResult(1, i_wait);
					finish();
				} else {
					finish();
				}
				break;
			case R.id.btn_right:
				 finish();
				break;
			case R.id.btn_network:
				 gosetting();
				break;
			case R.id.tv_star:
			case R.id.ll_service:
				// Clicking toggles the add-service description and its icon. Text is filled only
				// when order details exist, so an empty model shows whatever text the view already
				// had.
				if(tv_desc.getVisibility()==View.GONE){
					tv_desc.setVisibility(View.VISIBLE);
					iv_desc.setVisibility(View.VISIBLE);
					if(MyOrderModel.getInstance().getDetailsData().size()!=0){
						tv_desc.setText(MyOrderModel.getInstance().getDetailsData().get(0).addService);
					}
				}else{
					tv_desc.setVisibility(View.GONE);
					iv_desc.setVisibility(View.GONE);
				}
				break;
			case R.id.iv_tech_icon:
			case R.id.tv_tech_name:
				intent=new Intent(myContext,TechDetailsActivity.class);
				Bundle bundle=new Bundle();
				// If no technician has loaded, TechDetailsActivity starts without a techId extra.
				if(TechServiceModel.getInstance().getTech().size()!=0){
					bundle.putString("techId", TechServiceModel.getInstance().getTech().get(0).employee_id);
				}
				intent.putExtras(bundle);
				myContext.startActivity(intent);
				break;	
			case R.id.ll_address:
			case R.id.rl_range:
				 intent=new Intent(myContext,MapActivity.class);
				 Bundle b = new Bundle();
				 // The title, the "mylocation" flag and the star value "5" are fixed. Phone,
				 // address and opening hours are added only when shop details have loaded.
				 b.putString("centerTitle", "位置");
				 b.putString("url", shopicon);
				 b.putString("mylocation", "1");
				 b.putString("latitude", latitude);
				 b.putString("longitude", longitude);
				 b.putString("shopname", title);
				 b.putString("shopid", shopid);
				 b.putString("star", "5");
				 if(!MyOrderModel.getInstance().getShopDetailsData().isEmpty()){
					 b.putString("phone", MyOrderModel.getInstance().getShopDetailsData().get(0).phone);
					 b.putString("address", MyOrderModel.getInstance().getShopDetailsData().get(0).address);
					 b.putString("opening_hours", MyOrderModel.getInstance().getShopDetailsData().get(0).opening_hours);
				 }
				 intent.putExtras(b);
				 myContext.startActivity(intent);
				break;
			case R.id.ll_phone:
				 // pdialog handles both buttons and tells them apart by the button constant, as
				 // its code shows.
				 DialogUtils.createConfirmDialog(
						 myContext,R.drawable.ic_launcher,
						 "拨打电话", shop_phone,
						 "确定", "取消", pdialog,pdialog).show();
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	// Only result code 1 is handled; any other code, including a cancelled refund, leaves the
	// screen unchanged.
	switch (resultCode) {
		case 1:
			// The loop runs backwards so that removing an entry does not shift the indexes still
			// to be visited. Every cached order whose code equals the displayed code is removed,
			// so duplicates go too.
			for (int i = MyOrderModel.getInstance().getData().size() - 1; i >= 0; i--) {
				if (btn_code.getText().toString().equals(MyOrderModel.getInstance().getData().get(i).code)) {
					MyOrderModel.getInstance().getData().remove(i);
				}
			}
			// The view is updated locally to the refunding state, with no new request.
			ll_code.setVisibility(View.GONE);
			ll_fefund.setVisibility(View.GONE);
			tv_status.setText("退款中");
			Intent i_wait = new Intent(myContext, WaitingActivity.class);
			// Result 1 tells this screen's caller that the order changed, and it is delivered when
			// this activity finishes.
			setResult(1, i_wait);
			break;
		default:
			break;
		}
	}
	/**
	 * 接受返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only a key-down on back is handled here, and it returns true so the default back
			// behaviour does not also run.
			if (ll_fefund.getVisibility() == View.GONE&&tv_status.getText().toString().equals("已付款")) {
				Intent i_wait = new Intent(myContext, WaitingActivity.class);
				setResult(1, i_wait);
				finish();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 接受返回键
	 */
	private boolean handleReturn() {
			// Same exit rule as the left button and the back key: result 1 only when the refund
			// row is hidden and the status reads paid.
			if (ll_fefund.getVisibility() == View.GONE&&tv_status.getText().toString().equals("已付款")) {
				Intent i_wait = new Intent(myContext, WaitingActivity.class);
				setResult(1, i_wait);
				finish();
			} else {
				finish();
			}
		return true;
	}
	/**
	 * 进入门店
	 */
	private void goshop() {
		// The shop screen receives only the shop id from the extras, under the key "shopId".
		Intent i = new Intent(myContext, ShopHomeActivity.class);
		Bundle b = new Bundle();
		b.putString("shopId", shopid);
		i.putExtras(b);
		startActivity(i);
	}
	/**商品中心*/
	private void goGood() {
			// The product screen receives the product id under the key "productid".
			Intent intent = new Intent(myContext,GoodsDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("productid", product_id);
			intent.putExtras(bundle);
			startActivity(intent);
	}
	
	@Override
	protected void setListener() {
		// rl_tech is registered, but the listener has no case for its id, so clicks on it do
		// nothing. tv_star has a case but is never registered.
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
		rl_enterShop.setOnClickListener(onClick);
		tv_shopName.setOnClickListener(onClick);
		iv_sicon.setOnClickListener(onClick);
		tv_serviceLong.setOnClickListener(onClick);
		rl_enterGood.setOnClickListener(onClick);
		rl_range.setOnClickListener(onClick);
		tv_fefund.setOnClickListener(onClick);
		rl_tech.setOnClickListener(onClick);
		iv_tech_icon.setOnClickListener(onClick);
		tv_tech_name.setOnClickListener(onClick);
		ll_service.setOnClickListener(onClick);
		ll_enterShop.setOnClickListener(onClick);
		ll_phone.setOnClickListener(onClick);
		ll_address.setOnClickListener(onClick);

	}

	/**
	 * Parameters are the order id and the user's uin, in that order. A loading dialog is shown
	 * before the request and dismissed on a non-null result.
	 */
	public  class OrderDetailsTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Any failure in building, posting or parsing leaves strContent empty. parseJSON still
			// runs on the empty string, and its return code decides what onPostExecute shows.
			String strContent = "";
			try {
				Protocol pc = Protocol.getInstance();
				byte[] request = pc.makeOrderRequest( params[0],
						params[1]);
				byte[] response = BrisarioNetLib.getInstance(myContext).post(
						request, "api/indent.htm");
				Object jb = JSONObject.parse(response);
				strContent = jb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			MyOrderEngine engine = MyOrderEngine.getInstance();
			return engine.parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				if (null != pd) {
					pd.dismiss();
				}
				int ret = result;
				// Only return code 0 updates the views; any other code shows the application's
				// stored error message.
				if (ret == 0) {
					 // Both price extras must be numeric strings. With original "128" and present
					 // "98", the discount is 30.0, and tv_passCoupon shows "-" followed by the
					 // formatted "30.0".
					 double x = Double.parseDouble(oreiginalPrice);
					 double y = Double.parseDouble(presentPrice);
					// 商品图片
					 if(!MyOrderModel.getInstance().getProductDetailsData().isEmpty()){
							ImageLoader.getInstance().displayImage(MyOrderModel.getInstance().getProductDetailsData().get(0).labelIcon, iv_sicon,  BrisarioApplication.getDisplayProductListIconOptions(myContext));
						}
					tv_passCoupon.setText("-"+StringUtils.convertStrToPoint2(""+(x - y)));
					// When there is a discount, the original-price view shows the formatted
					// original price. Otherwise it shows the raw double, so "128" appears as
					// "128.0".
					if((x - y)>0){
						tv_oreiginalPrice.setText(""+StringUtils.convertStrToPoint2(""+x));
					}else{
						tv_oreiginalPrice.setText(""+x);
					}
					// A null coupon value and an empty one both display "- 0.00"; any other value
					// is shown after a minus sign.
					if(MyOrderEngine.getInstance().couponValue!=null){
						if(!TextUtils.isEmpty(MyOrderEngine.getInstance().couponValue)){
							tv_couponValue.setText("-"+MyOrderEngine.getInstance().couponValue);
						}else{
							tv_couponValue.setText("- 0.00");
						}
					}else{
						tv_couponValue.setText("- 0.00");
					}
					// Only the first order-details entry is used. An addServiceFlag of 1 shows the
					// add-service row, and any other value hides it.
					if(MyOrderModel.getInstance().getDetailsData().size()!=0){
						tv_payValue.setText("￥ "+MyOrderModel.getInstance().getDetailsData().get(0).price);
						if(MyOrderModel.getInstance().getDetailsData().get(0).addServiceFlag==1){
							 ll_service.setVisibility(View.VISIBLE);
						}else{
							 ll_service.setVisibility(View.GONE);
						}
					}
					// couponText is set even when there are no details, so it reflects whatever
					// MyOrderEngine last parsed.
					tv_coupon.setText(MyOrderEngine.getInstance().couponText);
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Parameters are the uin and the technician id from the extras. No loading dialog is shown,
	 * and a failed request surfaces only as a toast.
	 */
	public  class TechServiceTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			// As in OrderDetailsTask, any exception leaves the content empty, and parseTechJSON
			// decides the result code.
			String strContent = "";
			try {
				Protocol pc = Protocol.getInstance();
				byte[] request = pc.make_techinfoRequest(params[0], params[1]);
				byte[] response = BrisarioNetLib.getInstance(myContext).post(request, "get_tech_info.htm");
				Object jb = JSONObject.parse(response);
				strContent = jb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			TechDetailsEngine engin = TechDetailsEngine.getInstance();
			return engin.parseTechJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				int ret = result;
				if (ret == 0) {
					// Only the first technician entry is displayed, and only when the list is
					// non-empty.
					if(TechServiceModel.getInstance().getTech().size()!=0){
						ImageLoader.getInstance().displayImage(TechServiceModel.getInstance().getTech().get(0).orgimg, iv_tech_icon,  BrisarioApplication.getDisplayTechImageOptions(myContext));
						tv_tech_name.setText(TechServiceModel.getInstance().getTech().get(0).name);
						// Tech panel visibility changes only when shop details are loaded. The
						// order details task starts first in initData, so these are this order's;
						// without them the layout's own visibility stays. showTech 0 hides the
						// panel and any other value shows it.
						if(!MyOrderModel.getInstance().getShopDetailsData().isEmpty()){
							if(MyOrderModel.getInstance().getShopDetailsData().get(0).showTech==0){
								rl_tech.setVisibility(View.GONE);
							}else{
								rl_tech.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
	/**
	 * BUTTON_POSITIVE (-1) starts an ACTION_CALL to the shop phone, which needs the CALL_PHONE
	 * permission. BUTTON_NEGATIVE (-2) dismisses the dialog, and any other button does nothing.
	 */
	DialogInterface.OnClickListener pdialog=new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
		if(which == -1){
			Intent i3 = new Intent(Intent.ACTION_CALL);
			i3.setData(Uri.parse("tel:"+shop_phone));
			startActivity(i3);
			
		}else if(which == -2){
			dialog.dismiss();
		}
		};
	};
	@Override
	public void onResume() {
		super.onResume();
		// The page name is the class name. The start and resume calls here are balanced by the end
		// and pause calls in onPause.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
}
