/*
 * Shows the user's orders in a pull-up list backed by the shared MyOrderModel singleton, whose
 * order, product and shop lists MyOrderEngine fills from responses to the indent list request.
 * initTask loads the first page through OrderListTask, which builds a new adapter over the model's
 * order list; OrderListMoreTask later fetches more when the last row becomes visible and only
 * notifies that adapter. Tapping a row branches on the order's status string and opens a payment
 * or detail screen with a Bundle, built by matching the order's product_id against the model's
 * products and its shop_id against its shops. The refresh flag keeps a second load-more request
 * from starting while one is running.
 */
package com.brisario.orderfragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.TimeZone;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseFragment;
import com.brisario.activity.PayActivity;
import com.brisario.activity.PayedActivity;
import com.brisario.activity.R;
import com.brisario.activity.WaitingActivity;
import com.brisario.adapter.MyOrderAdapter;
import com.brisario.engine.MyOrderEngine;
import com.brisario.item.IndentInfo;
import com.brisario.item.ProductInfo;
import com.brisario.item.ShopInfo;
import com.brisario.model.MyOrderModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.NumberUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

/**
 * The token, status, offset and count fields are only written by the load-more listener; initTask
 * declares locals with the same names, so a first-page load leaves these fields untouched.
 */
public class AllOrderFragment extends BaseFragment {
	
	private PullToRefreshListView lv;
	private MyOrderAdapter adapter;
	private LinearLayout no_network;
	private Button btn_network;
	private TextView tv_network;
	private ImageView iv_network; 
	private String type;
	private String itemTitle;
	private int style = 0;
	private String accessToken;
	private String orderStatus = "0";//订单状态
	private String pageOffset;
	private String pageCount;
	/**
	 * True from the moment a load-more request is sent until OrderListMoreTask gets a non-null
	 * result; it is also passed to parseJSON as its second argument.
	 */
	private boolean refresh = false;
	
	public void setItemTitle(String title){
		this.itemTitle = title;
	}
	
	public String getItemTitle(){
		return this.itemTitle;
	}
	
	public void setItemStyle(int style){
		this.style = style;
	}
	
	public int getItemStyle(){
		return this.style;
	}

	/**
	 * Replaces any earlier adapter each time it runs; load-more results only call
	 * notifyDataSetChanged, so rows appear only after this has run at least once.
	 */
	public void showView(){
		//创建适配器
		adapter = new MyOrderAdapter(getActivity(), MyOrderModel.getInstance().getData());
		lv.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, null, false);
		
		// Views must be bound here before any task finishes, because both onPostExecute methods
		// touch no_network and the adapter set on lv.
		initView(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	
	protected void initView(View view) {
		no_network = (LinearLayout) view.findViewById(R.id.no_network);
		btn_network = (Button) view.findViewById(R.id.btn_network);
		iv_network = (ImageView) view.findViewById(R.id.iv_network);
		tv_network = (TextView) view.findViewById(R.id.tv_network);
		//初始化下拉刷新的ListView控件
		lv = (PullToRefreshListView) view.findViewById(R.id.listview);
		//设置该控件的刷新方式
		lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);//只能上拉刷新
		//最后一条可见状态的监听
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				//已加载的条数是10的整数倍时，可能还有更多数据，继续加载
				
				if(!refresh&&MyOrderModel.getInstance().getData().size()%10==0&&MyOrderModel.getInstance().getData().size()!=0){
					// Set before the task starts so repeated last-item callbacks while scrolling
					// are ignored; for example, with 20 rows loaded it sends status "-1", offset
					// "0" and count "20", while with 15 or 0 rows nothing is sent.
					refresh = true;
					accessToken = FileUtils.readAccessToken(getActivity(), "uin");
					orderStatus = "-1";
					pageOffset = "0";
					pageCount = MyOrderModel.getInstance().getData().size()+"";
					new OrderListMoreTask().execute(accessToken,orderStatus,pageOffset,pageCount);
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The index is shifted down by one because the pull-to-refresh list counts its
				// header view as row 0, so the first order arrives as position 1.
				String status = MyOrderModel.getInstance().getData().get(position-1).status;
				// Status "-1" and any value outside "0" to "4" open nothing; statuses "2", "3" and
				// "4" all open the same detail screen and differ only in the label passed as
				// status.
				if(status.equals("-1")){
					
				}else if(status.equals("0")){
					//待付款
					startPay(position-1);
				}else if(status.equals("1")){
					//待服务
					startService(position-1);
				}else if(status.equals("2")){
					//待评价
					startRefund(position-1,"待评价");
				}else if(status.equals("3")){
					//退款中
					startRefund(position-1,"退款中");
				}else if(status.equals("4")){
					//已退款
					startRefund(position-1,"已退款");
				}
				
			}
		});
	}
	
	/**
	 * Scans the product list for the first product whose productid equals the order's product_id;
	 * if none matches, nothing opens. The times are parsed as long values, so a non-numeric time
	 * throws NumberFormatException, and the product's arr must have at least one element.
	 */
	public void startService(int position) {
		for(int i = 0;i<MyOrderModel.getInstance().getProduct().size();i++){
			//找到订单对应的产品
			if(MyOrderModel.getInstance().getData().get(position).product_id.equals(MyOrderModel.getInstance().getProduct().get(i).productid)){
				Bundle bundle = new Bundle();
				bundle.putString("status", "待服务");
				bundle.putString("service_length", MyOrderModel.getInstance().getData().get(position).service_length);//服务时长
				bundle.putString("product_id", MyOrderModel.getInstance().getProduct().get(i).productid);//productid
				bundle.putString("employee_id", MyOrderModel.getInstance().getData().get(position).employee_id);//服务师id
				bundle.putString("appointment_time", NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel.getInstance().getData().get(position).appointment_time)));//预约时间
				bundle.putString("create_time", NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel.getInstance().getData().get(position).create_time)));//创建时间
				bundle.putString("indent_id", MyOrderModel.getInstance().getData().get(position).indent_id);//订单编号
				bundle.putString("phone", MyOrderModel.getInstance().getData().get(position).phone);//预留手机号
				bundle.putString("code", MyOrderModel.getInstance().getData().get(position).code);//码信息
				bundle.putString("title", MyOrderModel.getInstance().getProduct().get(i).title);//标题
				bundle.putString("type", MyOrderModel.getInstance().getProduct().get(i).type);//类型
				bundle.putString("icon", MyOrderModel.getInstance().getProduct().get(i).labelIcon);//图标
				bundle.putString("url", MyOrderModel.getInstance().getProduct().get(i).arr[0]);//二级页面图标
				bundle.putString("price", MyOrderModel.getInstance().getData().get(position).price);//价格
				bundle.putString("oreiginalPrice", MyOrderModel.getInstance().getProduct().get(i).oreiginalPrice);//原价
				bundle.putString("presentPrice", MyOrderModel.getInstance().getProduct().get(i).presentPrice);//现价
				//shop_id
				for(int j = 0;j<MyOrderModel.getInstance().getShop().size();j++){
					// This shop loop does not break, so if several shops share the id, the last
					// match's values overwrite the earlier ones in the bundle; with no match the
					// shop keys are simply absent.
					if(MyOrderModel.getInstance().getData().get(position).shop_id.equals(MyOrderModel.getInstance().getShop().get(j).shopid)){
						bundle.putString("shop_phone", MyOrderModel.getInstance().getShop().get(j).phone);//店铺电话
						bundle.putString("subtitle", MyOrderModel.getInstance().getShop().get(j).title);//店铺名称
						bundle.putString("address", MyOrderModel.getInstance().getShop().get(j).address);//店铺地址
						bundle.putString("shopid", MyOrderModel.getInstance().getShop().get(j).shopid);
						bundle.putString("latitude", MyOrderModel.getInstance().getShop().get(j).latitude);
						bundle.putString("longitude", MyOrderModel.getInstance().getShop().get(j).longitude);
					}
				}
				Intent intent = new Intent(getActivity(), WaitingActivity.class);
				intent.putExtras(bundle);
				// Started with request code 1, so any result comes back to this fragment's
				// onActivityResult.
				startActivityForResult(intent, 1);
				break;
			}
		}
	}
	/**
	 * Builds the same bundle as startService, except that the status label comes from the caller:
	 * the click handler passes the text for statuses "2" to "4", and startComment passes "已完成".
	 */
	public void startRefund(int position,String str) {
		for(int i = 0;i<MyOrderModel.getInstance().getProduct().size();i++){
			//找到订单对应的产品
			if(MyOrderModel.getInstance().getData().get(position).product_id.equals(MyOrderModel.getInstance().getProduct().get(i).productid)){
				Bundle bundle = new Bundle();
				bundle.putString("status", str);
				bundle.putString("service_length", MyOrderModel.getInstance().getData().get(position).service_length);//服务时长
				bundle.putString("product_id", MyOrderModel.getInstance().getProduct().get(i).productid);//productid
				bundle.putString("employee_id", MyOrderModel.getInstance().getData().get(position).employee_id);//服务师id
				bundle.putString("appointment_time", NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel.getInstance().getData().get(position).appointment_time)));//预约时间
				bundle.putString("create_time", NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel.getInstance().getData().get(position).create_time)));//创建时间
				bundle.putString("indent_id", MyOrderModel.getInstance().getData().get(position).indent_id);//订单编号
				bundle.putString("phone", MyOrderModel.getInstance().getData().get(position).phone);//预留手机号
				bundle.putString("code", MyOrderModel.getInstance().getData().get(position).code);//码信息
				bundle.putString("title", MyOrderModel.getInstance().getProduct().get(i).title);//标题
				bundle.putString("type", MyOrderModel.getInstance().getProduct().get(i).type);//类型
				bundle.putString("icon", MyOrderModel.getInstance().getProduct().get(i).labelIcon);//图标
				bundle.putString("url", MyOrderModel.getInstance().getProduct().get(i).arr[0]);//二级页面图标
				bundle.putString("price", MyOrderModel.getInstance().getData().get(position).price);//价格
				bundle.putString("oreiginalPrice", MyOrderModel.getInstance().getProduct().get(i).oreiginalPrice);//原价
				bundle.putString("presentPrice", MyOrderModel.getInstance().getProduct().get(i).presentPrice);//现价
				//shop_id
				for(int j = 0;j<MyOrderModel.getInstance().getShop().size();j++){
					if(MyOrderModel.getInstance().getData().get(position).shop_id.equals(MyOrderModel.getInstance().getShop().get(j).shopid)){
						bundle.putString("shop_phone", MyOrderModel.getInstance().getShop().get(j).phone);//店铺电话
						bundle.putString("subtitle", MyOrderModel.getInstance().getShop().get(j).title);//店铺名称
						bundle.putString("address", MyOrderModel.getInstance().getShop().get(j).address);//店铺地址
						bundle.putString("shopid", MyOrderModel.getInstance().getShop().get(j).shopid);
						bundle.putString("latitude", MyOrderModel.getInstance().getShop().get(j).latitude);
						bundle.putString("longitude", MyOrderModel.getInstance().getShop().get(j).longitude);
					}
				}
				Intent intent = new Intent(getActivity(), WaitingActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
				break;
			}
		}
	}
	
	

	protected void initData() {
	}
	
	/**
	 * Reuses the no-network panel as an empty-list notice, hiding its button and swapping in the
	 * logo image and a no-orders message.
	 */
	private void empty(){
		no_network.setVisibility(View.VISIBLE);
		btn_network.setVisibility(View.GONE);
		iv_network.setImageResource(R.drawable.default_img_bg_logo);
		tv_network.setText("你还没有订单哦");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports this page and the host activity to the Umeng analytics agent, keyed by the
		// fragment's class name.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(getActivity());
	}
	
	/**
	 * Opens the payment screen for an unpaid order, with a plain startActivity so no result is
	 * returned. Unlike the detail screens, the shop name is read from the order itself rather than
	 * looked up in the shop list.
	 */
	public void startPay(int position){
		for(int i = 0;i<MyOrderModel.getInstance().getProduct().size();i++){
			//找到订单对应的产品
			if(MyOrderModel.getInstance().getData().get(position).product_id.equals(MyOrderModel.getInstance().getProduct().get(i).productid)){
				Bundle bundle = new Bundle();
				bundle.putString("indent_id",MyOrderModel.getInstance().getData().get(position).indent_id);
				bundle.putString("status",MyOrderModel.getInstance().getData().get(position).status);
				bundle.putString("title", MyOrderModel.getInstance().getProduct().get(i).title);//title
				bundle.putString("phone",  MyOrderModel.getInstance().getData().get(position).phone);//电话
				bundle.putString("create_time", NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel.getInstance().getData().get(position).appointment_time)));//预约时间
				bundle.putString("productid", MyOrderModel.getInstance().getProduct().get(i).productid);//productid
				bundle.putString("subtitle", MyOrderModel.getInstance().getData().get(position).service_length);//服务时长
				bundle.putString("url", MyOrderModel.getInstance().getProduct().get(i).arr[0]);//二级页面图标
				bundle.putString("shopname", MyOrderModel.getInstance().getData().get(position).shopName);//店铺名称
				bundle.putString("price", MyOrderModel.getInstance().getData().get(position).price);// 实际价格
				bundle.putString("oreiginalPrice",MyOrderModel.getInstance().getProduct().get(i).oreiginalPrice);//原价
				bundle.putString("labelIcon",MyOrderModel.getInstance().getProduct().get(i).labelIcon);//一级页面图标
				// Payment always starts with no coupon chosen: coupon id "-1" and a discount of
				// "0".
				bundle.putString("name","无可用优惠券");//优惠券名称
				bundle.putString("couponId", "-1");
				bundle.putString("discount", "0");
				Intent intent = new Intent(getActivity(), PayActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
		}
	}
	
	//跳转到评论页面
	public void startComment(int position){
		for(int i = 0;i<MyOrderModel.getInstance().getProduct().size();i++){
			//找到订单对应的产品
			if(MyOrderModel.getInstance().getData().get(position).product_id.equals(MyOrderModel.getInstance().getProduct().get(i).productid)){
				// Only an order that has no comment yet (comment_time "0") and is not in status
				// "3" or "4" goes to the comment screen. For example, comment_time "0" with status
				// "2" opens PayedActivity, while any other comment_time, or status "3" or "4",
				// falls back to the detail screen labelled "已完成".
				if(MyOrderModel.getInstance().getData().get(position).comment_time.equals("0")&&!MyOrderModel.getInstance().getData().get(position).status.equals("4")&&!MyOrderModel.getInstance().getData().get(position).status.equals("3")){
					Bundle bundle = new Bundle();
					bundle.putString("title", MyOrderModel.getInstance().getProduct().get(i).title);//title
					// The index into the model's order list is passed on as an int so the comment
					// screen can refer back to the same row.
					bundle.putInt("position", position);
					String price_id = MyOrderModel.getInstance().getProduct().get(i).productid;
					bundle.putString("product_id", MyOrderModel.getInstance().getProduct().get(i).productid);//id
					bundle.putString("indent_id", MyOrderModel.getInstance().getData().get(position).indent_id);//indent_id
					bundle.putString("url", MyOrderModel.getInstance().getProduct().get(i).labelIcon);//一级页面图标
					bundle.putString("price", MyOrderModel.getInstance().getData().get(position).price);//实际价格
					bundle.putString("code", MyOrderModel.getInstance().getData().get(position).code);//code
					bundle.putString("appointment_time", NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel.getInstance().getData().get(position).appointment_time)));//预约时间
					for(int j = 0;j<MyOrderModel.getInstance().getShop().size();j++){
						if(MyOrderModel.getInstance().getData().get(position).shop_id.equals(MyOrderModel.getInstance().getShop().get(j).shopid)){
							bundle.putString("subtitle", MyOrderModel.getInstance().getShop().get(j).title);//店铺名称
						}
					}
					Intent intent = new Intent(getActivity(), PayedActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				}else startRefund(position,"已完成");
			}
		}
	}
	
	/**
	 * Requests the first page with offset and count both "0", using the access token stored under
	 * the key "uin"; the status argument is passed through unchanged.
	 */
	protected void initTask(String status){
		String accessToken = FileUtils.readAccessToken(getActivity(), "uin");
		String orderStatus = status;
		String pageOffset = "0";
		String pageCount = "0";
		new OrderListTask().execute(accessToken,orderStatus,pageOffset,pageCount);
	}
	
	/**
	 * 订单列表
	 */
	public class OrderListTask extends AsyncTask<String, Void, Integer> {
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				// The raw response is parsed with fastjson and turned back into a string before
				// parsing; any failure in the post or the parse lands in the catch and makes the
				// task return null.
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(getActivity()).post(Protocol.getInstance().makeIndentListRequest(params[0],params[1],params[2],params[3]) , "api/indent.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// If the request or the parse fails, null is returned and onPostExecute shows the
			// no-network panel; otherwise the engine's return value decides what it does.
			return MyOrderEngine.getInstance().parseJSON(strContent,false);

		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				// The progress dialog is closed on both the success and the failure branch, so it
				// never stays on screen after a load.
				if(pd!=null)pd.dismiss();
				switch (result) {
				case 0:
					// This changes the app's default time zone on every successful load,
					// before the adapter builds its rows.
					TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
					// When the order list comes back empty, no adapter is created, so the list
					// shows nothing and the empty-state panel is not shown here.
					if (!MyOrderModel.getInstance().getData().isEmpty()) {
						showView();
					}
					break;
				default:
					// Any non-zero engine code shows the application-wide errorMsg text as a short
					// toast instead of updating the list.
					Toast.makeText(getActivity(), BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
					break;
				}

			} else {
				if(pd!=null)pd.dismiss();
				no_network.setVisibility(View.VISIBLE);
			}

		}
	}
	
	/**
	 * Fetches further orders for the load-more listener and passes the current refresh flag to
	 * parseJSON, which is true while this request runs; the first-page task always passes false.
	 */
	public class OrderListMoreTask extends AsyncTask<String, Void, Integer> {
		
		@Override
		protected void onPreExecute() {}
		
		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				// Same request and endpoint as the first-page task, with the parameters chosen by
				// the last-item listener.
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(getActivity()).post(Protocol.getInstance().makeIndentListRequest(params[0],params[1],params[2],params[3]) , "api/indent.htm")).toString();
			} catch (Exception e) {
				// Unlike the first-page task, a failure here does not return null; the content
				// stays an empty string and is still handed to parseJSON.
				e.printStackTrace();
			}
			return MyOrderEngine.getInstance().parseJSON(strContent,refresh);

		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				// Cleared only when the engine returns a code, which lets the next last-item
				// callback start another request.
				refresh = false;
				switch (result) {
				case 0:
					// The adapter is null if the first page never called showView, and then no
					// refresh happens here even on success.
					if(adapter!=null)adapter.notifyDataSetChanged();
					break;
				default:
					Toast.makeText(getActivity(), BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
					break;
				}

			}
		}

	}

}
