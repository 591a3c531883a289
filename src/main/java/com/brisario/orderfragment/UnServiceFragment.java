/*
 * Lists the user's orders for one tab in a pull-up list that reads the shared MyOrderModel
 * singleton. showView must be called after onCreateView to bind a MyOrderAdapter to the model's
 * data list. Scrolling to the last row runs OrderListMoreTask, which posts the next-page request
 * with status "1" and redraws the list on success. Tapping a row looks up the order's product and
 * shop and opens WaitingActivity with the combined fields. Unlike UnCommentFragment, it has no
 * empty-list panel and does not override onActivityResult.
 */
package com.brisario.orderfragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseFragment;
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

public class UnServiceFragment extends BaseFragment{

	private PullToRefreshListView lv;
	private MyOrderAdapter adapter;
	private String itemTitle;
	private int style = 0;
	private String uin;
	private String sortType;
	private String startIndex;
	private String type;
	/**
	 * Set before each page request and passed to MyOrderEngine.parseJSON; cleared only when the
	 * task returns a non-null result.
	 */
	private boolean refresh = false;
	private String status = "0";
	/**
	 * True while an OrderListMoreTask runs, so repeated last-item callbacks start at most one
	 * request.
	 */
	private boolean loading = false;
	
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
	 * lv is assigned in initView, so this must follow onCreateView; the task redraws this adapter
	 * rather than replacing it.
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

	protected void initView(View view) {
		
		lv = (PullToRefreshListView) view.findViewById(R.id.listview);
		// Only pulling up from the end is enabled; the last-item listener below does the paging.
		lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
				
				// only load more when the loaded pages were full
				if (!loading && MyOrderModel.getInstance().getData().size() % 10 == 0 && MyOrderModel.getInstance().getData().size()!=0)
				{
					// Set before the request so parseJSON receives true for this page.
					refresh = true;
					uin = FileUtils.readAccessToken(getActivity(), "uin");
					// Status "1" is the value this tab sends as the second request parameter.
					status = "1";
					sortType = "0";
					// Example: 30 loaded orders give a start index of "30"; 35 would have failed
					// the page-size check above.
					startIndex = MyOrderModel.getInstance().getData().size() + "";
					// Set before execute and cleared in onPostExecute, so no second task starts
					// meanwhile.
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
				// at position 1 opens order entry 0.
				startService(position-1);
					
			}
		});
		
	}
	
	/**
	 * Uses the first product whose productid equals the order's product_id, opens WaitingActivity
	 * once and stops; if no product matches, nothing opens. position must index the data list.
	 */
	public void startService(int position){
		for(int i=0;i<MyOrderModel.getInstance().getProduct().size();i++){
			if(MyOrderModel.getInstance().getData().get(position).product_id.equals(MyOrderModel.getInstance().getProduct().get(i).productid)){
				Bundle bundle = new Bundle();
				bundle.putString("status", "待服务");
				bundle.putString("service_length", MyOrderModel.getInstance().getData().get(position).service_length);
				bundle.putString("product_id", MyOrderModel.getInstance().getProduct().get(i).productid);
				bundle.putString("employee_id", MyOrderModel.getInstance().getData().get(position).employee_id);
				// appointment_time and create_time must parse as long values, or Long.parseLong
				// throws NumberFormatException.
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
				// The loop keeps scanning after a match, so the last shop with the order's shop_id
				// supplies these fields; with no match, these keys are absent.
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
	
	/**
	 * Fetches one page; params are uin, status, sort type and start index, in that order.
	 */
	public class OrderListMoreTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
	
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				// The reply is parsed with fastjson and turned back into a string; if anything
				// throws, strContent stays empty and parseJSON still receives it.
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
			// 0 redraws the list, and any other value toasts BrisarioApplication.errorMsg. A null
			// result leaves refresh true, so the next page request still sends it.
			loading = false;
			if (result != null) {
				refresh = false;
				int ret = result;
				if (ret == 0) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					// getActivity can be null once the fragment is detached, so the toast is
					// skipped then.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
