/*
 * Shows the user's unpaid orders from the shared MyOrderModel singleton in a pull-to-refresh list,
 * with the adapter attached by showView. Scrolling to the last row appends the next page through
 * OrderListMoreTask. Tapping a row opens PayActivity with that order's details, and a long press
 * offers a delete menu that runs DeleteOrderTask. The row picked in onCreateContextMenu is kept in
 * selectedPosition and read again when the menu item is chosen and when the delete returns, so all
 * three steps act on the same row.
 */
package com.brisario.orderfragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseFragment;
import com.brisario.activity.PayActivity;
import com.brisario.activity.R;
import com.brisario.adapter.MyOrderAdapter;
import com.brisario.engine.MyOrderEngine;
import com.brisario.engine.RetEngine;
import com.brisario.item.IndentInfo;
import com.brisario.item.ProductInfo;
import com.brisario.model.MyOrderModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.NumberUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

/**
 *
 * @Description 未付款订单
 *
 */
public class UnpayFragment extends BaseFragment {

	private Button btn_network;
	/**
	 * Panel shared by the no-network and empty-order states; empty() shows it with the button
	 * hidden.
	 */
	private LinearLayout no_network;
	private ImageView iv_network;
	private TextView tv_network;

	private PullToRefreshListView lv;
	private int style = 0;
	/**
	 * True while a load-more request is running, so onLastItemVisible does not start a second one;
	 * it is also passed to MyOrderEngine.parseJSON and is cleared in
	 * OrderListMoreTask.onPostExecute when a result arrives.
	 */
	private boolean refresh = false;
	private String param0;
	private String type, param1 = "0", param2, param3;
	/**
	 * Model index of the row long-pressed most recently, one less than its list position; the
	 * delete menu handler and DeleteOrderTask read it later.
	 */
	private int selectedPosition;

	private static final int ITEM1 = Menu.FIRST;

	private MyOrderAdapter adapter;
	private String itemTitle;

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemStyle(int style) {
		this.style = style;
	}

	public int getItemStyle() {
		return style;
	}

	/**
	 * Must run before any long press, since onCreateContextMenu reads adapter.getStatus(); the
	 * adapter is given the model's data list, and the tasks below call notifyDataSetChanged after
	 * changing that list.
	 */
	public void showView() {
		adapter = new MyOrderAdapter(getActivity(), MyOrderModel.getInstance().getData());
		lv.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, null, false);
	
		initView(view);
		
		no_network = (LinearLayout) view.findViewById(R.id.no_network);
		btn_network = (Button) view.findViewById(R.id.btn_network);
		iv_network = (ImageView) view.findViewById(R.id.iv_network);
		tv_network = (TextView) view.findViewById(R.id.tv_network);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

      /**
       * Shows the no-network panel as the empty state, with its retry button hidden, a logo image
       * and a no-orders message.
       */
      private void empty(){
      	no_network.setVisibility(View.VISIBLE);
		btn_network.setVisibility(View.GONE);
		iv_network.setImageResource(R.drawable.default_img_bg_logo);
		tv_network.setText("你还没有订单哦");
      }

	/**
	 * 处理长按菜单的选择
	 */

	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
           switch (item.getItemId()) {

			// 删除订单
		case ITEM1:
			// The request carries the user's uin, the order's indent_id and its employee_id, in
			// that order, matching arg0[0], arg0[1] and arg0[2] in DeleteOrderTask.
			String uin = FileUtils.readAccessToken(getActivity(), "uin");
			String deleted_id = MyOrderModel.getInstance().getData().get(selectedPosition).indent_id;
			
	          new DeleteOrderTask().execute(uin,deleted_id,MyOrderModel.getInstance().getData().get(selectedPosition).employee_id);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * 创建长按输出菜单
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// List positions run one ahead of model indexes, so position 3 refers to getData().get(2);
		// the item click handler applies the same shift.
		selectedPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position - 1;
		// Every product whose productid matches the order's product_id sets the header title, so
		// the last match wins; with no match the menu has no title.
		for(int i =0; i < MyOrderModel.getInstance().getProduct().size(); i++){
			if(MyOrderModel.getInstance().getProduct().get(i).productid.equals(MyOrderModel.getInstance().getData().get(selectedPosition).product_id)){
				menu.setHeaderTitle(MyOrderModel.getInstance().getProduct().get(i).title);
			}
		}
		// The delete entry appears only when the adapter reports status 0; otherwise the menu
		// shows just its title and onContextItemSelected never receives ITEM1.
		if(adapter.getStatus() ==0){
		menu.add(0, ITEM1, 0, "删除");
	     }
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	protected void initView(View view) {
		lv = (PullToRefreshListView) view.findViewById(R.id.listview);
		lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

		lv.setLongClickable(true);
		ListView listView = lv.getRefreshableView();
		registerForContextMenu(listView);
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The check assumes full pages of ten orders, so only a non-zero multiple of ten
				// asks for more: 20 orders sends offset "20", while 15 orders means the last page
				// was short and nothing is requested.
				if (!refresh && MyOrderModel.getInstance().getData().size() % 10 == 0
						&& MyOrderModel.getInstance().getData().size() != 0) {
					refresh = true;
					param0 = FileUtils.readAccessToken(getActivity(),"uin");
					param1 = "0";
					param2 = "0";
					param3 = MyOrderModel.getInstance().getData().size()+"";
					new OrderListMoreTask().execute(param0,param1,param2,param3);
				}
			}
		});
        
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {    // 点击跳转到支付页面

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Shifted by one for the same reason as selectedPosition.
				startPay(arg2-1);
			}
		});
		
	}
	
	/**
	 * Finds the first product whose productid equals the order's product_id, copies order and
	 * product fields into a Bundle and opens PayActivity; if no product matches, nothing happens.
	 */
	public void startPay(int position){
		for(int i=0; i < MyOrderModel.getInstance().getProduct().size(); i++){
			if(MyOrderModel.getInstance().getData().get(position).product_id.equals(MyOrderModel.getInstance().getProduct().get(i).productid)){
				Bundle bundle = new Bundle();
				bundle.putString("indent_id", MyOrderModel.getInstance().getData().get(position).indent_id);
				bundle.putString("status", MyOrderModel.getInstance().getData().get(position).status);
				bundle.putString("title", MyOrderModel.getInstance().getProduct().get(i).title);
				bundle.putString("phone", MyOrderModel.getInstance().getData().get(position).phone);
				// appointment_time must be a numeric string, because Long.parseLong throws on
				// anything else; it is formatted by NumberUtil and sent under the create_time key.
				bundle.putString("create_time", NumberUtil.getNormalTime2(Long.parseLong(MyOrderModel.getInstance().getData().get(position).appointment_time)));
				bundle.putString("productid", MyOrderModel.getInstance().getProduct().get(i).productid);
				bundle.putString("subtitle", MyOrderModel.getInstance().getData().get(position).service_length);
				// Only the product's first image URL is passed on.
				bundle.putString("url", MyOrderModel.getInstance().getProduct().get(i).arr[0]);
				bundle.putString("shopname", MyOrderModel.getInstance().getData().get(position).shopName);
				bundle.putString("price", MyOrderModel.getInstance().getData().get(position).price);
		    	  bundle.putString("oreiginalPrice", MyOrderModel.getInstance().getProduct().get(i).oreiginalPrice);
		    	  bundle.putString("labelIcon", MyOrderModel.getInstance().getProduct().get(i).labelIcon);
		    	  // Payment starts with no coupon applied: a placeholder name, couponId "-1" and
		    	  // discount "0".
		    	  bundle.putString("name", "无可用优惠券");
		    	  bundle.putString("couponId", "-1");
		    	  bundle.putString("discount", "0");
		    	  Intent intent = new Intent(getActivity(),PayActivity.class);
		    	  intent.putExtras(bundle);
		    	  startActivity(intent);
		    	  break;
			}
		}
	}

	protected void initData() {

	}

	@Override
	 public void onResume() {
		 super.onResume();
		 // Umeng analytics page tracking, keyed by the fragment's class name.
		 MobclickAgent.onPageStart(this.getClass().getName());
		 MobclickAgent.onResume(getActivity());
	}
	
	
	public class DeleteOrderTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... arg0) {
			// If the request or the parse throws, strContent stays "" and RetEngine parses that
			// empty text, so the task still returns whatever RetEngine makes of it.
			byte[] content = null;
			String strContent ="";
			try {
				content = BrisarioNetLib.getInstance(getActivity()).post(Protocol
						.getInstance().makeDeleteOrderRequest(arg0[0],
								arg0[1],arg0[2]),"delete_indent.htm");
				strContent = JSONObject.parse(content).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RetEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null result shows nothing; 0 means success, and any other value shows
			// BrisarioApplication.errorMsg.
			if (result != null) {
				int ret = result;
				if (ret == 0) {
					// Removes the order at selectedPosition as it stands when the response
					// arrives, then refreshes the adapter and switches to the empty state if no
					// orders remain.
					MyOrderModel.getInstance().getData().remove(MyOrderModel.getInstance().getData().get(selectedPosition));
					adapter.notifyDataSetChanged();
					if(MyOrderModel.getInstance().getData().isEmpty()){
						empty();
					}
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "删除成功!", Toast.LENGTH_SHORT).show();
					}
				} else if (getActivity() != null) {
					Toast.makeText(getActivity(), BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	public class OrderListMoreTask extends AsyncTask<String, Void, Integer> { // 加载更多

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			byte[] content = null;
			String strContent ="";
			try {
				content = BrisarioNetLib.getInstance(getActivity()).post(Protocol
						.getInstance().makeIndentListRequest(arg0[0],
								arg0[1],arg0[2],arg0[3]),"api/indent.htm");
				strContent = JSONObject.parse(content).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// MyOrderEngine receives the refresh flag, which is true here because
			// onLastItemVisible set it before starting the task.
			return MyOrderEngine.getInstance().parseJSON(strContent, refresh);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				// The flag is cleared only when a result comes back, which lets the next scroll to
				// the bottom load another page.
				refresh = false;
				int ret = result;
				if (ret == 0) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(getActivity(), BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

}
