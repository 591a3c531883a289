/*
 * Shows the signed-in user's orders in three status tabs (0 unpaid, 1 paid, 2 completed), loads
 * them page by page from the server, and opens a payment, detail or status screen when a row is
 * tapped. initData reads the "type" extra into param1 and starts OrderListTask with offset "0".
 * Each tab click sets the adapter status and starts a fresh OrderListTask. Reaching the last row
 * starts OrderListMoreTask with the current row count as offset, and onResume reloads the first
 * page. All tasks and click handlers share the order, product and shop lists held by the
 * MyOrderModel singleton, plus the param0..param3 and refresh fields. setListener uses lv, which
 * initData assigns, so initData must run first.
 */
package com.brisario.activity.personal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.TimeZone;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.PayActivity;
import com.brisario.activity.PayedActivity;
import com.brisario.activity.R;
import com.brisario.activity.WaitingActivity;
import com.brisario.activity.setting.FeedBack2Activity;
import com.brisario.adapter.MyOrderAdapter;
import com.brisario.engine.MyOrderEngine;
import com.brisario.engine.RetEngine;
import com.brisario.item.IndentInfo;
import com.brisario.item.ProductInfo;
import com.brisario.item.ShopInfo;
import com.brisario.model.MyOrderModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.NumberUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyOrderActivity extends BaseActivity {
	/**
	 * Tab labels, their paired background views and the empty-state overlay are bound by id
	 * through the afinal ViewInject annotation; a tab switch recolours all three label/view pairs
	 * together.
	 */
	@ViewInject(id = R.id.btn_network)
	Button btn_network;
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.iv_network)
	ImageView iv_network;
	@ViewInject(id = R.id.ll_pay)
	View ll_pay;
	@ViewInject(id = R.id.tv_nopay)
	TextView tv_nopay;
	@ViewInject(id = R.id.ll_nopay)
	View ll_nopay;
	@ViewInject(id = R.id.tv_payed)
	TextView tv_payed;
	@ViewInject(id = R.id.ll_payed)
	View ll_payed;
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;
	@ViewInject(id = R.id.tv_network)
	TextView tv_network;
	@ViewInject(id = R.id.tv_pay)
	TextView tv_pay;
	/**
	 * Filled in onContextItemSelected just before a DeleteOrderTask is started with them.
	 */
	private String deleteIndentId;
	private String deleteUin;
	/**
	 * lv is assigned in initData. bt holds the latest first-page task so onResume can check
	 * whether it finished and onDestroy can cancel it.
	 */
	PullToRefreshListView lv;
	MyOrderAdapter adapter;
	OrderListTask bt;
	/**
	 * Request parameters: param0 is the stored uin, param1 the status string, param2 is "0"
	 * wherever it is set here, and param3 the row offset. The list tasks read param1 back in
	 * onPostExecute to pick the tab branch.
	 */
	private String param0;
	private String param1="0";
	private String param2;
	private String param3;
	/**
	 * Data index of the long-pressed row, set in onCreateContextMenu and read in
	 * onContextItemSelected.
	 */
	private int selectedPosition = 0;
	/**
	 * Menu id of the single delete entry in the row context menu.
	 */
	private static final int ITEM1 = Menu.FIRST;
	/**
	 * Status string from the launching intent's "type" extra; it stays null when the intent has no
	 * extras.
	 */
	private String type;
	/**
	 * True while a next-page load is in flight. It hides the loading dialog, is passed to the
	 * engine's parseJSON, and is reset only when a task gets a non-null result.
	 */
	private boolean refresh=false;
	/**
	 * Dismisses the dialog for the positive, negative or neutral button; any other value of which
	 * does nothing.
	 */
	DialogInterface.OnClickListener pdialog = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE)
				dialog.dismiss();
			else if (which == DialogInterface.BUTTON_NEGATIVE)
				dialog.dismiss();
			else if (which == DialogInterface.BUTTON_NEUTRAL)
				dialog.dismiss();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_personal_my_order);
		myContext = MyOrderActivity.this;

		// Only the offline overlay depends on this check; initData still starts the list request
		// either way.
		if (TANetWorkUtil.isNetworkAvailable(myContext)) {
			no_network.setVisibility(View.GONE);
		} else {
			no_network.setVisibility(View.VISIBLE);
		}
		// Sets the process-wide default time zone, so any later formatting that relies on the
		// default zone uses this one.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@Override
	protected void onDestroy() {
		System.out.println("MainActivity.onDestroy()");
		super.onDestroy();
		// The singleton lists outlive this activity, so they are emptied here and the next
		// instance starts from empty lists.
		MyOrderModel.getInstance().getProduct().clear();
		MyOrderModel.getInstance().getData().clear();
		MyOrderModel.getInstance().getShop().clear();
		// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so a pending
		// load does not touch this activity's views after destruction.
		bt.cancel(true);
	}

	private void getBuddle() {
		// 返回bundle
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
		}
	}
	@Override
	protected void initData() {
		tv_center.setText("我的订单");
		btn_left.setImageResource(R.drawable.return_btn_bg);
		// The first tab is highlighted here whatever type was passed; only the title changes with
		// type.
		tv_nopay.setTextColor((Color.parseColor("#2ec2cc")));
		ll_nopay.setBackgroundColor(Color.parseColor("#2ec2cc"));
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		// Draws the list with a software layer instead of hardware acceleration.
		lv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Pull is allowed only from the bottom edge; further pages are requested by the
		// last-item-visible listener set in setListener.
		lv.setMode(Mode.PULL_FROM_END);
		lv.setLongClickable(true);
		ListView actualListView = (ListView) lv.getRefreshableView();
		// The context menu is registered on the inner ListView, so a long press delivers an
		// AdapterContextMenuInfo with the row position.
		registerForContextMenu(actualListView);
		getBuddle();
		// Any value other than "0", "1" or "2" keeps the title "我的订单".
		if (type.equals("0")) {
			tv_center.setText("待付款");
		} else if (type.equals("1")) {
			tv_center.setText("待服务");
		} else if (type.equals("2")) {
			tv_center.setText("已完成");
		}

	
	
		param0 = FileUtils.readAccessToken(myContext, "uin");
		// 0 未付款，1已付款，2已完成
		param1 = type;
		param2 = "0";
		
				param3 = "0";
		
		// A new task each time, because an AsyncTask instance can be executed only once.
		bt = new OrderListTask();
		bt.execute(param0, param1, param2, param3);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only ITEM1 is handled; other ids return false so the default handling runs.
		switch (item.getItemId()) {
		case ITEM1: {
			deleteUin = FileUtils.readAccessToken(myContext, "uin");
			// Relies on selectedPosition having just been set by onCreateContextMenu for the same
			// long press.
			deleteIndentId = MyOrderModel.getInstance().getData()
					.get(selectedPosition).indent_id;
			DeleteOrderTask upload = new DeleteOrderTask();
			// Sends uin, indent id and the order's employee id; the task keeps the indent id to
			// find the row again after the server confirms.
			upload.execute(deleteUin,deleteIndentId,MyOrderModel.getInstance().getData().get(selectedPosition).employee_id);

			return true;
		}
		}
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenuInfo menuInfo) {
		AdapterContextMenuInfo info = null;
		info = (AdapterContextMenuInfo) menuInfo;
		// The inner list position is one past the data index, so a long press on position 3 refers
		// to order 2 in MyOrderModel's data.
		selectedPosition = info.position - 1;
		// Looks up the product whose productid matches the order's product_id. On the unpaid tab
		// its title becomes the menu header; on other tabs a toast is shown for each match
		// instead.
		for (int i = 0; i < MyOrderModel.getInstance().getProduct().size(); i++) {
			
			if (MyOrderModel.getInstance().getProduct().get(i).productid.equals(MyOrderModel.getInstance().getData().get(selectedPosition).product_id)) {
				if(adapter.getStatus()==0){
				menu.setHeaderTitle(MyOrderModel.getInstance().getProduct().get(i).title);
				}else{
					Toast.makeText(myContext, "该订单不可删除!", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// The delete entry is added only while the adapter shows unpaid orders.
		if(adapter.getStatus()==0){
		menu.add(0, ITEM1, 0, "删除");
		}
		super.onCreateContextMenu(menu, view, menuInfo);
	}

	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_network:
				gosetting();
				break;
			// A tab switch recolours the three tabs, sets the adapter status, rebuilds the
			// parameters with offset "0" and replaces bt with a new task.
			case R.id.tv_nopay:
				tv_nopay.setTextColor((Color.parseColor("#2ec2cc")));
				ll_nopay.setBackgroundColor(Color.parseColor("#2ec2cc"));

				tv_pay.setTextColor((Color.parseColor("#000000")));
				ll_pay.setBackgroundColor(Color.parseColor("#F3F3F3"));
				
				tv_payed.setTextColor((Color.parseColor("#000000")));
				ll_payed.setBackgroundColor(Color.parseColor("#F3F3F3"));
				if(adapter!=null){
					adapter.setStatus(0);
				}else{
					adapter = new MyOrderAdapter(myContext,
							MyOrderModel.getInstance().getData());
				}
				param0 = FileUtils.readAccessToken(myContext, "uin");
				// 0 未付款，1已付款，2已完成
				param1 = ""+adapter.getStatus();
				param2 = "0";
				
						param3 = "0";
				
				bt = new OrderListTask();
				bt.execute(param0, param1, param2, param3);
				break;
			case R.id.tv_pay:
				tv_nopay.setTextColor((Color.parseColor("#000000")));
				ll_nopay.setBackgroundColor(Color.parseColor("#F3F3F3"));

				tv_pay.setTextColor((Color.parseColor("#2ec2cc")));
				ll_pay.setBackgroundColor(Color.parseColor("#2ec2cc"));
				
				tv_payed.setTextColor((Color.parseColor("#000000")));
				ll_payed.setBackgroundColor(Color.parseColor("#F3F3F3"));
				if(adapter!=null){
					adapter.setStatus(1);
				}else{
					adapter = new MyOrderAdapter(myContext,
							MyOrderModel.getInstance().getData());
					adapter.setStatus(1);
				}
				param0 = FileUtils.readAccessToken(myContext, "uin");
				// 0 未付款，1已付款，2已完成
				param1 = ""+adapter.getStatus();
				param2 = "0";
				
						param3 = "0";
				
				bt = new OrderListTask();
				bt.execute(param0, param1, param2, param3);
				break;
			case R.id.tv_payed:
				tv_nopay.setTextColor((Color.parseColor("#000000")));
				ll_nopay.setBackgroundColor(Color.parseColor("#F3F3F3"));

				tv_pay.setTextColor((Color.parseColor("#000000")));
				ll_pay.setBackgroundColor(Color.parseColor("#F3F3F3"));
				
				tv_payed.setTextColor((Color.parseColor("#2ec2cc")));
				ll_payed.setBackgroundColor(Color.parseColor("#2ec2cc"));
				if(adapter!=null){
					adapter.setStatus(2);
				}else{
					adapter = new MyOrderAdapter(myContext,
							MyOrderModel.getInstance().getData());
					adapter.setStatus(2);
				}
				param0 = FileUtils.readAccessToken(myContext, "uin");
				// 0 未付款，1已付款，2已完成
				param1 = ""+adapter.getStatus();
				param2 = "0";
				
						param3 = "0";
				
				bt = new OrderListTask();
				bt.execute(param0, param1, param2, param3);
				break;
				
			default:
				break;
			}
		}
	};

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
		tv_nopay.setOnClickListener(onClick);
		tv_pay.setOnClickListener(onClick);
		tv_payed.setOnClickListener(onClick);
		// All five clickable views share the single onClick dispatcher above.
		lv.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// load the next page only when the current list fills whole pages of 10
				// refresh is still true while the last next page is loading, so none is asked twice.
				if(!refresh&&MyOrderModel.getInstance().getData().size()%10==0&&MyOrderModel.getInstance().getData().size()!=0){
					refresh=true;
					param0 = FileUtils.readAccessToken(myContext, "uin");
					// 0 未付款，1已付款，2已完成
					param1 = ""+adapter.getStatus();
					param2 = "0";
					
							// The next page starts at the current row count: with 20 rows the
							// request asks from offset "20". With 25 rows the modulo test fails
							// and nothing is requested.
							param3 =MyOrderModel.getInstance().getData().size()+"";
					
					// This local task shadows the field bt, so onResume's check on bt only watches
					// first-page loads.
					OrderListMoreTask bt = new OrderListMoreTask();
					bt.execute(param0, param1, param2, param3);
				}
			}
		});
		// arg2 - 1 maps the inner list position to the data index, as in onCreateContextMenu.
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			
				// On the unpaid tab, an order with status "-1" opens the product (feedback or
				// goods details). Any other unpaid order goes to payment through status0Activity.
				if(adapter.getStatus()==0){
				if (MyOrderModel.getInstance().getData().get(arg2 - 1).status
						.equals("-1")) {
					for (int i = 0; i < MyOrderModel.getInstance()
							.getProduct().size(); i++) {
						if (MyOrderModel.getInstance().getProduct().get(i).productid
								.equals(MyOrderModel.getInstance().getData()
										.get(arg2 - 1).product_id)) {
							// A product whose own status is "1" opens FeedBack2Activity; otherwise
							// GoodsDetailsActivity opens with the order's product_id.
							if(MyOrderModel.getInstance().getProduct().get(i).status.equals("1")){
								startActivity(new Intent(myContext,FeedBack2Activity.class));
							}else{
							Intent intent = new Intent(myContext,
									GoodsDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("productid", MyOrderModel.getInstance().getData().get(arg2 - 1).product_id);
							intent.putExtras(bundle);
							myContext.startActivity(intent);}
						}
					}
				} else {

					status0Activity(arg2-1);

				}
				 
			
				}else if(adapter.getStatus()==1){
					status1Activity(arg2-1);
				}else if(adapter.getStatus()==2){
					status2Activity(arg2-1);
				}
				 
			}
		});
	}

	
	/**
	 * Finds the first product matching the order and returns after handling it; with no match
	 * nothing opens. A completed order with comment_time "0" and status other than "3" or "4"
	 * opens PayedActivity. Every other completed order opens WaitingActivity with a status label.
	 */
	public void status2Activity(int pos) {
			for ( int i = 0; i < MyOrderModel.getInstance().getProduct().size(); i++) {
				if (MyOrderModel.getInstance().getData().get(pos).product_id.equals(MyOrderModel.getInstance().getProduct().get(i).productid)) {
					if(MyOrderModel.getInstance().getData().get(pos).comment_time.equals("0")&&!MyOrderModel.getInstance().getData().get(pos).status.equals("4")&&!MyOrderModel.getInstance().getData().get(pos).status.equals("3") ){
						Bundle bundle = new Bundle();
						bundle.putString("title", MyOrderModel
								.getInstance().getProduct().get(i).title);
						String productid=MyOrderModel
								.getInstance().getProduct().get(i).productid;
						bundle.putString("product_id", MyOrderModel
								.getInstance().getProduct().get(i).productid);
						bundle.putString("indent_id", MyOrderModel
								.getInstance().getData().get(pos).indent_id);
						bundle.putString("url", MyOrderModel
								.getInstance().getProduct().get(i).labelIcon);
						bundle.putString("price", MyOrderModel
								.getInstance().getData().get(pos).price);
						bundle.putString("code", MyOrderModel
								.getInstance().getData().get(pos).code);
						// appointment_time must be a numeric string; Long.parseLong throws
						// NumberFormatException otherwise, and nothing here catches it.
						bundle.putString("appointment_time", NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel.getInstance().getData().get(pos).appointment_time)));
						// The order's data index is passed along as "index".
						bundle.putInt("index", pos);
						// The loop does not break, so if several shops match shop_id the last
						// one's title is used.
						for(int j = 0; j < MyOrderModel.getInstance().getShop().size(); j++){
							if(MyOrderModel.getInstance().getData().get(pos).shop_id.equals(MyOrderModel.getInstance().getShop().get(j).shopid)){
								bundle.putString("subtitle", MyOrderModel.getInstance().getShop().get(j).title);
							}
						}
						Intent intent = new Intent(myContext,
								PayedActivity.class);
						intent.putExtras(bundle);
						myContext.startActivity(intent);
					}else{
					Bundle bundle = new Bundle();
					// Status "3" is labelled 退款中, "4" 已退款, and any other status 已完成.
					if(MyOrderModel.getInstance().getData().get(pos).status.equals("3")){
						bundle.putString("status", "退款中");
					}else if(MyOrderModel.getInstance().getData().get(pos).status.equals("4")){
						bundle.putString("status", "已退款");
					}else{
						bundle.putString("status", "已完成");
					}
					bundle.putString("employee_id", MyOrderModel
							.getInstance().getData().get(pos).employee_id);
					bundle.putString("service_length", MyOrderModel
							.getInstance().getData().get(pos).service_length);
					bundle.putString("appointment_time", NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel.getInstance().getData().get(pos).appointment_time)));
					bundle.putString("create_time",NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel.getInstance().getData().get(pos).create_time)) );
					bundle.putString("indent_id", MyOrderModel
							.getInstance().getData().get(pos).indent_id);
					bundle.putString("phone", MyOrderModel
							.getInstance().getData().get(pos).phone);
					
					bundle.putString("code", MyOrderModel
							.getInstance().getData().get(pos).code);
					bundle.putString("title", MyOrderModel
							.getInstance().getProduct().get(i).title);
					bundle.putString("type", MyOrderModel
							.getInstance().getProduct().get(i).type);
					// The matched product's arr must hold at least one element; arr[0] is taken as
					// the image url.
					bundle.putString("url", MyOrderModel
							.getInstance().getProduct().get(i).arr[0]);
					bundle.putString("price", MyOrderModel
							.getInstance().getData().get(pos).price);
					bundle.putString("oreiginalPrice", MyOrderModel.getInstance().getProduct().get(i).oreiginalPrice);
					String productid=MyOrderModel
							.getInstance().getProduct().get(i).productid;
					bundle.putString("product_id", MyOrderModel
							.getInstance().getProduct().get(i).productid);
					bundle.putString("presentPrice", MyOrderModel.getInstance().getProduct().get(i).presentPrice);
					bundle.putString("icon",MyOrderModel
							.getInstance().getProduct().get(i).labelIcon);
					
					for(int j = 0; j < MyOrderModel.getInstance().getShop().size(); j++){
						if(MyOrderModel.getInstance().getData().get(pos).shop_id.equals(MyOrderModel.getInstance().getShop().get(j).shopid)){
							bundle.putString("shop_phone", MyOrderModel.getInstance().getShop().get(j).phone);
							bundle.putString("subtitle", MyOrderModel.getInstance().getShop().get(j).title);
							bundle.putString("address", MyOrderModel.getInstance().getShop().get(j).address);
							bundle.putString("shopid", MyOrderModel.getInstance().getShop().get(j).shopid);
							bundle.putString("latitude", MyOrderModel.getInstance().getShop().get(j).latitude);
							bundle.putString("longitude", MyOrderModel.getInstance().getShop().get(j).longitude);
						}
					}
					
					Intent intent = new Intent(myContext,
							WaitingActivity.class);
					intent.putExtras(bundle);
					// Request code 1; onActivityResult reacts only to result code 1 and ignores
					// the request code.
					startActivityForResult(intent, 1);
					}
					return;
				}
				
			}
	}

	/**
	 * Same bundle shape as the WaitingActivity branch of status2Activity, but the status label is
	 * fixed to 已付款. Returns after the first matching product, and nothing opens when none matches.
	 */
	public void status1Activity(int pos) {
		for ( int i = 0; i < MyOrderModel.getInstance().getProduct().size(); i++) {
			if (MyOrderModel.getInstance().getData().get(pos).product_id.equals(MyOrderModel.getInstance().getProduct().get(i).productid)) {
				Bundle bundle = new Bundle();
				bundle.putString("status", "已付款");
				bundle.putString("service_length", MyOrderModel
						.getInstance().getData().get(pos).service_length);
				bundle.putString("product_id", MyOrderModel
						.getInstance().getProduct().get(i).productid);
				String employeeId= MyOrderModel
						.getInstance().getData().get(pos).employee_id;
				bundle.putString("employee_id", MyOrderModel
						.getInstance().getData().get(pos).employee_id);

				bundle.putString("appointment_time", NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel.getInstance().getData().get(pos).appointment_time)));
				bundle.putString("create_time", NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel.getInstance().getData().get(pos).create_time)));
				bundle.putString("indent_id", MyOrderModel
						.getInstance().getData().get(pos).indent_id);
				bundle.putString("phone", MyOrderModel
						.getInstance().getData().get(pos).phone);
				
				bundle.putString("code", MyOrderModel
						.getInstance().getData().get(pos).code);
				bundle.putString("title", MyOrderModel
						.getInstance().getProduct().get(i).title);
				bundle.putString("type", MyOrderModel
						.getInstance().getProduct().get(i).type);
				bundle.putString("icon", MyOrderModel
						.getInstance().getProduct().get(i).labelIcon);
				bundle.putString("url", MyOrderModel
						.getInstance().getProduct().get(i).arr[0]);
				bundle.putString("price", MyOrderModel
						.getInstance().getData().get(pos).price);
				bundle.putString("oreiginalPrice", MyOrderModel.getInstance().getProduct().get(i).oreiginalPrice);
				bundle.putString("presentPrice", MyOrderModel.getInstance().getProduct().get(i).presentPrice);
				for(int j = 0; j < MyOrderModel.getInstance().getShop().size(); j++){
					if(MyOrderModel.getInstance().getData().get(pos).shop_id.equals(MyOrderModel.getInstance().getShop().get(j).shopid)){
						bundle.putString("shop_phone", MyOrderModel.getInstance().getShop().get(j).phone);
						bundle.putString("subtitle", MyOrderModel.getInstance().getShop().get(j).title);
						bundle.putString("address", MyOrderModel.getInstance().getShop().get(j).address);
						bundle.putString("shopid", MyOrderModel.getInstance().getShop().get(j).shopid);
						bundle.putString("latitude", MyOrderModel.getInstance().getShop().get(j).latitude);
						bundle.putString("longitude", MyOrderModel.getInstance().getShop().get(j).longitude);
					}
				}
				
				Intent intent = new Intent(myContext,
						WaitingActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
				return;
			}
		}
	}
	/**
	 * Opens PayActivity for the first product matching the order and then stops. The coupon fields
	 * are fixed to no coupon: name 无可用优惠券, couponId "-1", discount "0".
	 */
	public void status0Activity(int pos) {
		for (int i = 0; i < MyOrderModel.getInstance().getProduct().size(); i++) {
			if (MyOrderModel.getInstance().getData().get(pos).product_id.equals(MyOrderModel.getInstance().getProduct().get(i).productid)) {
				Bundle bundle = new Bundle();
				bundle.putString("indent_id", MyOrderModel
						.getInstance().getData().get(pos).indent_id);
				bundle.putString("status", MyOrderModel.getInstance().getData().get(pos).status);
				bundle.putString("title", MyOrderModel
						.getInstance().getProduct().get(i).title);
				bundle.putString("phone", MyOrderModel
						.getInstance().getData().get(pos).phone);
				// The "create_time" key is filled from the order's appointment_time.
				bundle.putString("create_time", NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel.getInstance().getData().get(pos).appointment_time)));
				bundle.putString("productid", MyOrderModel
						.getInstance().getProduct().get(i).productid);
				bundle.putString("subtitle", MyOrderModel
						.getInstance().getData().get(pos).service_length);
				bundle.putString("url", MyOrderModel
						.getInstance().getProduct().get(i).arr[0]);
				bundle.putString("shopname", MyOrderModel
						.getInstance().getData().get(pos).shopName);
				bundle.putString("price", MyOrderModel.getInstance().getData().get(pos).price);
				bundle.putString("oreiginalPrice", MyOrderModel.getInstance().getProduct().get(i).oreiginalPrice);
				bundle.putString("labelIcon", MyOrderModel.getInstance().getProduct().get(i).labelIcon);
				bundle.putString("name", "无可用优惠券");
				bundle.putString("couponId", "-1");
				bundle.putString("discount", "0");
				Intent intent = new Intent(myContext, PayActivity.class);
				intent.putExtras(bundle);
				myContext.startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Loads one page of orders for a status and rebinds the list. The request goes to
	 * "api/indent.htm", and the response is parsed and re-serialized with fastjson before
	 * returning.
	 */
	public class OrderListTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// No dialog during paging; refresh is true then.
			if(!refresh){
			showDialog(getString(R.string.loading), myContext);
			}
		}
		@Override
		protected String doInBackground(String... params) {
			String strContent = "";
			try {
	 
			   
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().makeIndentListRequest(
										params[0], params[1], params[2],
										params[3]),
								"api/indent.htm")
								).toString();
				
				
				
			} catch (Exception e) {
				// Any failure in the request or the JSON parse leaves strContent empty, and the
				// empty string still reaches parseJSON in onPostExecute.
				e.printStackTrace();
			}
			return strContent;
		}
		@Override
		protected void onPostExecute(String strContent) {
			// Parsed here, on the UI thread: the parse refills the list that the adapter shows.
			Integer result = MyOrderEngine.getInstance().parseJSON(strContent,refresh);
			// A null result skips everything below: the dialog stays up and refresh keeps its
			// value.
			if (result != null) {
				if (pd != null) {
					pd.dismiss();
				}
				refresh=false;
				int ret = result;
				// A result of 0 means success; any other value shows the message the engine left
				// in BrisarioApplication.errorMsg.
				if (ret == 0) {
					TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
					
					// A new adapter over the same shared data list; its status is set below from
					// param1, the status this request was built with.
					adapter = new MyOrderAdapter(myContext,
							MyOrderModel.getInstance().getData());
					// The three branches differ only in the status given to the adapter. An empty
					// list shows the overlay with the default image and 暂无订单 and hides the retry
					// button.
					if (param1.equals("0")) {
						if (MyOrderModel.getInstance().getData().isEmpty()) {
							no_network.setVisibility(View.VISIBLE);
							btn_network.setVisibility(View.GONE);
							iv_network.setImageResource(R.drawable.default_img_bg_logo);
							tv_network.setText("暂无订单");
						} else {
							no_network.setVisibility(View.GONE);
							btn_network.setVisibility(View.GONE);
							adapter.setStatus(0);
							lv.setAdapter(adapter);
						}
					} else if(param1.equals("1")){
						if (MyOrderModel.getInstance().getData().isEmpty()) {
							no_network.setVisibility(View.VISIBLE);
							btn_network.setVisibility(View.GONE);
							iv_network.setImageResource(R.drawable.default_img_bg_logo);
							tv_network.setText("暂无订单");
						} else {
							no_network.setVisibility(View.GONE);
							btn_network.setVisibility(View.GONE);
							adapter.setStatus(1);
							lv.setAdapter(adapter);
						}
					}else if(param1.equals("2")){
						if (MyOrderModel.getInstance().getData().isEmpty()) {
							no_network.setVisibility(View.VISIBLE);
							btn_network.setVisibility(View.GONE);
							iv_network.setImageResource(R.drawable.default_img_bg_logo);
							tv_network.setText("暂无订单");
						} else {
							no_network.setVisibility(View.GONE);
							btn_network.setVisibility(View.GONE);
							adapter.setStatus(2);
							lv.setAdapter(adapter);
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
	 * Loads a further page with the same request as OrderListTask. On success it only notifies the
	 * existing adapter through refreshView instead of binding a new one.
	 */
	public class OrderListMoreTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// The last-item listener sets refresh to true before starting this task, so the dialog
			// is skipped on that path.
			if(!refresh){
			showDialog(getString(R.string.loading), myContext);
			}
		}
		@Override
		protected String doInBackground(String... params) {
			String strContent = "";
			try {
	 
			   
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().makeIndentListRequest(
										params[0], params[1], params[2],
										params[3]),
								"api/indent.htm")
								).toString();
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strContent;
		}
		@Override
		protected void onPostExecute(String strContent) {
			// Parsed here, on the UI thread: the parse appends to the list that the adapter shows.
			Integer result = MyOrderEngine.getInstance().parseJSON(strContent,refresh);
			if (result != null) {
				if (pd != null) {
					pd.dismiss();
				}
				// Clearing refresh lets the next bottom-of-list event request another page.
				refresh=false;
				int ret = result;
				if (ret == 0) {
					
					if (param1.equals("0")) {
						if (MyOrderModel.getInstance().getData().isEmpty()) {
							no_network.setVisibility(View.VISIBLE);
							btn_network.setVisibility(View.GONE);
							iv_network.setImageResource(R.drawable.default_img_bg_logo);
							tv_network.setText("暂无订单");
						} else {
							refreshView();
						}
					} else if(param1.equals("1")){
						if (MyOrderModel.getInstance().getData().isEmpty()) {
							no_network.setVisibility(View.VISIBLE);
							btn_network.setVisibility(View.GONE);
							iv_network.setImageResource(R.drawable.default_img_bg_logo);
							tv_network.setText("暂无订单");
						} else {
							refreshView();
						}
					}else if(param1.equals("2")){
						if (MyOrderModel.getInstance().getData().isEmpty()) {
							no_network.setVisibility(View.VISIBLE);
							btn_network.setVisibility(View.GONE);
							iv_network.setImageResource(R.drawable.default_img_bg_logo);
							tv_network.setText("暂无订单");
						} else {
							refreshView();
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
	 * Deletes one order on the server through "delete_indent.htm", then removes it from the shared
	 * list and updates the view.
	 */
	public class DeleteOrderTask extends AsyncTask<String, Void, Integer> {
		private String indentId;
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Integer doInBackground(String... params) {
			// Kept so onPostExecute can find the row by indent id, independent of
			// selectedPosition.
			indentId = params[1];
			String strContent = "";
			try {
	 
			   
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().makeDeleteOrderRequest(
										params[0], params[1], params[2]),
										"delete_indent.htm")
								).toString();
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Unlike the list tasks, the reply is parsed here on the background thread. An empty
			// string from a failed request still goes to RetEngine.
			return RetEngine.getInstance().parseJSON(strContent);
		}
		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				int ret = result;
				if (ret == 0) {
					// Removes the row whose indent id was sent for deletion, wherever it now
					// sits in the list.
					for (int i = 0; i < MyOrderModel.getInstance().getData().size(); i++) {
						if (MyOrderModel.getInstance().getData().get(i).indent_id.equals(indentId)) {
							MyOrderModel.getInstance().getData().remove(i);
							break;
						}
					}
					// The adapter is notified of the removed row and then set on the list again.
					adapter.notifyDataSetChanged();
					lv.setAdapter((adapter));
					// Deleting the last order shows the empty-state overlay.
					if (MyOrderModel.getInstance().getData().isEmpty()) {
						no_network.setVisibility(View.VISIBLE);
						btn_network.setVisibility(View.GONE);
						iv_network.setImageResource(R.drawable.default_img_bg_logo);
						tv_network.setText("暂无订单");
					}
					Toast.makeText(myContext, "删除成功!", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled: the list is redrawn from the shared data and the overlay
		// is shown if it is now empty.
		switch(resultCode)
		{
			case 1:
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if (MyOrderModel.getInstance().getData().isEmpty()) {
					no_network.setVisibility(View.VISIBLE);
					btn_network.setVisibility(View.GONE);
					iv_network.setImageResource(R.drawable.default_img_bg_logo);
					tv_network.setText("暂无订单");
				}
				break;
		}
	}
	/**
	 * Hides the overlay and retry button and redraws the current adapter from the shared data, if
	 * an adapter exists.
	 */
	private void refreshView(){
		no_network.setVisibility(View.GONE);
		btn_network.setVisibility(View.GONE);
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Back from another screen, which may have changed the shared order lists: the current
		// tab is loaded again from the server.
		if (bt.getStatus() == AsyncTask.Status.FINISHED) {
			refreshView();
			// param0, param1 and param2 keep the current tab's values; param3 goes back to "0", so
			// the first page is fetched again. A still-running load is not duplicated.
			param3 = "0";
			bt = new OrderListTask();
			bt.execute(param0, param1, param2, param3);
		}
		
		// Umeng analytics page and session tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Ends the page and session that onResume started in Umeng analytics.
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
}
