/*
 * Shows one tab of the user's orders in a pull-up list that reads the shared MyOrderModel
 * singleton, whose data, product and shop lists every method here uses. showView binds a
 * MyOrderAdapter to the model's data list once onCreateView has found the list view. Reaching the
 * last row starts OrderListMoreTask, which posts the next-page request with status "2" off the
 * main thread and redraws the adapter when MyOrderEngine reports success. Tapping a row calls
 * startRefund, which joins the order to its product and shop records and opens WaitingActivity
 * with the merged details. A returned result code of 1 either redraws the list or shows the
 * empty-state panel.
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

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseFragment;
import com.brisario.activity.PayedActivity;
import com.brisario.activity.R;
import com.brisario.activity.WaitingActivity;
import com.brisario.adapter.MyOrderAdapter;
import com.brisario.engine.MyOrderEngine;
import com.brisario.model.MyOrderModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.NumberUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class UnCommentFragment extends BaseFragment{
	
	private PullToRefreshListView lv;
	private MyOrderAdapter adapter;
	private String itemTitle;
	private int style = 0;
	private String uin;
	private String sortType;
	private String startIndex;
	private ImageView iv_network;
	private TextView tv_network;
	private String type;
	private LinearLayout no_network;
	private Button btn_network;
	/**
	 * Set before each page request and passed to MyOrderEngine.parseJSON; cleared only when the
	 * task returns a non-null result.
	 */
	private boolean refresh = false;
	/**
	 * True while an OrderListMoreTask is running, so repeated last-item callbacks cannot start a
	 * second page request.
	 */
	private boolean loading = false;
	/**
	 * Sent as the second request parameter; overwritten with "2" before each page request.
	 */
	private String status = "0";
	
	public void setItemTitle(String title){
		this.itemTitle = title;
	}
	
	public String getItemTitle(){
		return itemTitle;
	}
	
	public void setItemStyle(int itemStyle){
		this.style = itemStyle;
	}
	
	public int getItemStyle(){
		return style;
	}
	
	/**
	 * Must run after onCreateView, since lv is assigned in initView; onActivityResult and the task
	 * later redraw this adapter with notifyDataSetChanged rather than building a new one.
	 */
	public void showView(){
		adapter = new MyOrderAdapter(getActivity(),MyOrderModel.getInstance().getData());
		lv.setAdapter(adapter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, null, false);
	
		initView(view);
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * Reuses the no-network panel as an empty-list notice: the retry button is hidden, and the
	 * logo and no-orders text replace the network message.
	 */
	private void empty(){
		no_network.setVisibility(View.VISIBLE);
		btn_network.setVisibility(View.GONE);
		iv_network.setImageResource(R.drawable.default_img_bg_logo);
		tv_network.setText("你还没有订单哦");
	}

	protected void initView(View view) {
		no_network = (LinearLayout) view.findViewById(R.id.no_network);
		btn_network = (Button) view.findViewById(R.id.btn_network);
		iv_network = (ImageView) view.findViewById(R.id.iv_network);
		tv_network = (TextView) view.findViewById(R.id.tv_network);
		lv = (PullToRefreshListView) view.findViewById(R.id.listview);
		// Only pulling up from the end is enabled; paging itself is driven by the last-item
		// listener below.
		lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
				
				// only load more when the loaded pages were full
				if (MyOrderModel.getInstance().getData().size() % 10 == 0 && MyOrderModel.getInstance().getData().size()!=0 && !loading)
				{
					// Set before the request so parseJSON receives true for this page.
					refresh = true;
					// The uin is reread from stored access data on every page request.
					uin = FileUtils.readAccessToken(getActivity(), "uin");
					status = "2";
					sortType = "0";
					// Example: with 20 orders loaded the request starts at index "20"; with 25
					// loaded the last page was short, so the check above sends nothing.
					startIndex = MyOrderModel.getInstance().getData().size() + "";
					// Set before execute so further last-item callbacks are ignored until
					// onPostExecute clears it.
					loading = true;
					new OrderListMoreTask().execute(uin,status,sortType,startIndex);
				
				}
			} 
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The list position is reduced by one before indexing the model's data, so a tap
				// at position 3 opens order entry 2.
				startRefund(position-1,"待评价");
					
			}
		});
		
	}
	
	/**
	 * Scans the product list for the first productid equal to the order's product_id, opens one
	 * screen for it, then stops; if none matches, nothing opens. position must be a valid index
	 * into the data list.
	 */
	public void startRefund(int position, String status){
		for(int i=0;i<MyOrderModel.getInstance().getProduct().size();i++){
			if(MyOrderModel.getInstance().getData().get(position).product_id.equals(MyOrderModel.getInstance().getProduct().get(i).productid)){
				
					Bundle bundle = new Bundle();
					bundle.putString("status", status);
					bundle.putString("service_length", MyOrderModel.getInstance().getData().get(position).service_length);
					bundle.putString("product_id", MyOrderModel.getInstance().getProduct().get(i).productid);
					bundle.putString("employee_id", MyOrderModel.getInstance().getData().get(position).employee_id);
					// appointment_time and create_time must parse as long values, or
					// Long.parseLong throws NumberFormatException here.
					bundle.putString("appointment_time", NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel.getInstance()
							.getData().get(position).appointment_time)));
					bundle.putString("create_time", NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel.getInstance()
							.getData().get(position).create_time)));
					bundle.putString("indent_id", MyOrderModel.getInstance().getData().get(position).indent_id);
					bundle.putString("phone", MyOrderModel.getInstance().getData().get(position).phone);
					bundle.putString("code", MyOrderModel.getInstance().getData().get(position).code);
					bundle.putString("title", MyOrderModel.getInstance().getProduct().get(i).title);
					bundle.putString("type", MyOrderModel.getInstance().getProduct().get(i).type);
					bundle.putString("icon", MyOrderModel.getInstance().getProduct().get(i).labelIcon);
					// Only the first entry of the product's arr is sent as the url.
					bundle.putString("url", MyOrderModel.getInstance().getProduct().get(i).arr[0]);
					bundle.putString("price", MyOrderModel.getInstance().getData().get(position).price);
					bundle.putString("oreiginalPrice", MyOrderModel.getInstance().getProduct().get(i).oreiginalPrice);
					bundle.putString("presentPrice", MyOrderModel.getInstance().getProduct().get(i).presentPrice);
					// This loop does not stop at a match, so if several shops share the order's
					// shop_id, the last one's details are kept; with no match, the shop keys are
					// absent from the bundle.
					for (int j = 0; j < MyOrderModel.getInstance().getShop().size(); j++) {
						if (MyOrderModel.getInstance().getData().get(position).shop_id.equals(MyOrderModel.getInstance()
								.getShop().get(j).shopid)) {
							bundle.putString("shop_phone", MyOrderModel.getInstance().getShop().get(j).phone);
							bundle.putString("subtitle", MyOrderModel.getInstance().getShop().get(j).title);
							bundle.putString("address", MyOrderModel.getInstance().getShop().get(j).address);
							bundle.putString("shopid", MyOrderModel.getInstance().getShop().get(j).shopid);
							bundle.putString("latitude", MyOrderModel.getInstance().getShop().get(j).latitude);
							bundle.putString("longitude", MyOrderModel.getInstance().getShop().get(j).longitude);
						}
					}
					
					Intent intent = new Intent(getActivity(), WaitingActivity.class);
					intent.putExtras(bundle);
					// Request code 1; the reply reaches onActivityResult, which looks only at the
					// result code.
					startActivityForResult(intent, 1);
					break;
			}
		}
	}

	protected void initData() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(getActivity());
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any screen returning code 1 lands here; if the
		// model's data list has become empty, the empty panel is shown instead of a redraw.
		switch (resultCode) {
			case 1:
				if (MyOrderModel.getInstance().getData().isEmpty()) {
					empty();
				}else {
					// adapter stays null until showView has run.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
		
			default:
				break;
		}
	}
	
	/**
	 * Opens PayedActivity only for an order whose comment_time is "0" and whose status is neither
	 * "4" nor "3", using the first matching product; otherwise nothing happens. The subtitle comes
	 * from the last shop whose shopid matches shop_id.
	 */
	public void startComment(int position){
		for(int i=0;i<MyOrderModel.getInstance().getProduct().size();i++){
			if(MyOrderModel.getInstance().getData().get(position).product_id.equals(MyOrderModel.getInstance().getProduct().get(i).productid) &&
					MyOrderModel.getInstance().getData().get(position).comment_time.equals("0") && !MyOrderModel.getInstance().getData().get(position).status.equals("4") && !MyOrderModel.getInstance().getData().get(position).status.equals("3")){
				Bundle bundle = new Bundle();
				
				bundle.putString("title", MyOrderModel.getInstance().getProduct().get(i).title);
				bundle.putInt("position", position);
				
				String productid = MyOrderModel.getInstance().getProduct().get(i).productid;
				bundle.putString("product_id", MyOrderModel.getInstance().getProduct().get(i).productid);
				bundle.putString("indent_id", MyOrderModel.getInstance().getData().get(position).indent_id);
				bundle.putString("url", MyOrderModel.getInstance().getProduct().get(i).labelIcon);
				bundle.putString("price", MyOrderModel.getInstance().getData().get(position).price);
				bundle.putString("code", MyOrderModel.getInstance().getData().get(position).code);
				bundle.putString(
	    				"appointment_time", 
	    				NumberUtil.getNormalTime2(Long.parseLong(
	    						MyOrderModel.getInstance().getData().get(position).appointment_time)));
				for(int j=0;j<MyOrderModel.getInstance().getShop().size();j++){
	    			if(MyOrderModel.getInstance().getData().get(position).shop_id.equals(MyOrderModel.getInstance().getShop().get(j).shopid)){
	    				bundle.putString("subtitle", MyOrderModel.getInstance().getShop().get(j).title);
	    			}
				}
				Intent intent = new Intent(getActivity(), PayedActivity.class);	
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
		}
	}
	
	/**
	 * Fetches one page of orders; the four params are uin, status, sort type and start index, in
	 * that order, and the Integer from MyOrderEngine decides what onPostExecute does.
	 */
	public class OrderListMoreTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
	
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				// The reply is parsed with fastjson and turned back into a string; on any
				// exception strContent stays empty and is still handed to parseJSON.
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(getActivity()).post(
						Protocol.getInstance().makeIndentListRequest(params[0], params[1], params [2], params [3]),
						"api/indent.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// refresh is read on the worker thread and holds the value set before execute.
			return MyOrderEngine.getInstance().parseJSON(strContent, refresh);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Cleared before the result checks, so a failed page does not block later requests.
			loading = false;
			// A result of 0 redraws the list, and any other value shows BrisarioApplication.errorMsg.
			// A null result leaves refresh set.
			if (result != null) {
				refresh = false;
				int ret = result;
				if (ret == 0) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					// getActivity can be null if the fragment was detached while the request ran;
					// the toast is skipped in that case.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
