/*
 * Shows a paged product list for the category and title passed in the intent extras. ScreenTask
 * shows a loading dialog and requests the first page from index 0. ScreenMoreTask requests the
 * next page when the last row becomes visible. Both post to get_product_category_list.htm with the
 * category id, "0", a start index and the current sortType. Results go into the shared SearchModel
 * list that the adapter wraps. The four tabs change sortType, clear the list and reload it. The
 * right button opens ScreenActivity, and onDestroy resets four filter values in
 * BrisarioApplication.
 */
package com.brisario.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.adapter.StyleDetailsAdapter;
import com.brisario.engine.SearchEngine;
import com.brisario.model.SearchModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class StyleDetailActivity extends BaseActivity {
	/**
	 * Set in onCreate and used by both tasks, the intents and the toasts.
	 */
	private Context myContext;
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;
	@ViewInject(id = R.id.iv_network)
	ImageView iv_network;
	@ViewInject(id = R.id.tv_network)
	TextView tv_network;
	@ViewInject(id = R.id.btn_network)
	Button btn_network;
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;

	@ViewInject(id = R.id.ll_tab1)
	LinearLayout ll_tab1;
	@ViewInject(id = R.id.tv_tab1)
	TextView tv_tab1;
	@ViewInject(id = R.id.ll_tab2)
	LinearLayout ll_tab2;
	@ViewInject(id = R.id.tv_tab2)
	TextView tv_tab2;
	@ViewInject(id = R.id.iv_tab2)
	ImageView iv_tab2;
	@ViewInject(id = R.id.ll_tab3)
	LinearLayout ll_tab3;
	@ViewInject(id = R.id.tv_tab3)
	TextView tv_tab3;
	@ViewInject(id = R.id.ll_tab4)
	LinearLayout ll_tab4;
	@ViewInject(id = R.id.tv_tab4)
	TextView tv_tab4;

	/**
	 * Created on the first non-empty result over the SearchModel list itself, so later loads only
	 * call notifyDataSetChanged.
	 */
	private StyleDetailsAdapter adapter;
	private PullToRefreshListView lv;

	/**
	 * Read from the extras and forwarded unchanged to ScreenActivity.
	 */
	private int index = 0;
	private String title;
	private String categoryid;
	/**
	 * True while ScreenMoreTask is loading, which blocks a second load-more. It is reset when the
	 * task finishes.
	 */
	private boolean refresh = false; // true表示刷新中...

	/**
	 * Sort code sent with every request: 0 for tab 1, 1 with the ascending price icon, 2 with the
	 * descending icon, 3 for tab 3, 5 for tab 4. The tasks read it in doInBackground, so the value
	 * at request time is what counts.
	 */
	private int sortType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_style_details);
		myContext = this;
		
		// Extras are read here so categoryid is set before the first request below.
		getBuddle();
		
		// The list is shared through SearchModel, so it is cleared to keep items from an earlier
		// search out of this screen.
		SearchModel.getInstance().getSearch().clear();
		new ScreenTask().execute(categoryid, "0", "0");
	}

	@Override
	protected void initData() {
		getBuddle();
		
		tv_center.setText(title);
		btn_left.setImageResource(R.drawable.return_btn_bg);
		btn_right.setImageResource(R.drawable.screen_bg);
		
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		// Only pulling from the end is enabled; further pages load through the last-item listener.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv.setLongClickable(true);
		initTab2();
	}

		private void startNext()
		{
			Intent intent = new Intent(myContext,ScreenActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("index", index);
			bundle.putInt("sortType", sortType);
			intent.putExtras(bundle);
			myContext.startActivity(intent);
		}

	/**
	 * Resets the price tab to the plain descending icon and tag, so the next tab-2 tap switches to
	 * ascending with sortType 1.
	 */
	private void initTab2() {
		iv_tab2.setTag(R.drawable.list_icon_price_descending);
		iv_tab2.setImageResource(R.drawable.list_icon_price_descending);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		ll_tab1.setOnClickListener(onClick);
		ll_tab2.setOnClickListener(onClick);
		ll_tab3.setOnClickListener(onClick);
		ll_tab4.setOnClickListener(onClick);

		// 上拉操作
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Loads more only when the list holds a whole number of 10-item pages and no load
				// is running. For example, 20 items request from index "20", while 23 items count
				// as the last page.
				if (SearchModel.getInstance().getSearch().size() % 10 == 0
						&& SearchModel.getInstance().getSearch().size() != 0
						&& !refresh) { // 加载更多

					String startIndex = ""
							+ SearchModel.getInstance().getSearch().size();

					new ScreenMoreTask().execute(categoryid, "0", startIndex);

				}
			}
		});
	}

		private void getBuddle()
		{
			// With no extras, categoryid stays null. Integer.parseInt then throws inside
			// doInBackground, the exception is caught, and "" is parsed.
			Bundle bundle = this.getIntent().getExtras();
			if(bundle != null)
			{
				categoryid = bundle.getString("categoryid");
				title = bundle.getString("title");
				index = bundle.getInt("index");
			}
		}
		
		private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_left: // 返回
				finish();
				break;
			case R.id.btn_right: // 筛选
				startNext();
				break;

			case R.id.ll_tab1:
				tv_tab1.setTextColor(Color.parseColor("#2ec2cc"));
				tv_tab2.setTextColor(Color.parseColor("#444444"));
				tv_tab3.setTextColor(Color.parseColor("#444444"));
				tv_tab4.setTextColor(Color.parseColor("#444444"));

				sortType = 0;

				initTab2();

				SearchModel.getInstance().getSearch().clear();
				new ScreenTask().execute(categoryid, "0", "0");
				break;
			case R.id.ll_tab2:
				tv_tab1.setTextColor(Color.parseColor("#444444"));
				tv_tab2.setTextColor(Color.parseColor("#2ec2cc"));
				tv_tab3.setTextColor(Color.parseColor("#444444"));
				tv_tab4.setTextColor(Color.parseColor("#444444"));

				// The tag holds a boxed resource id, so equals compares the two ids. An ascending
				// tag flips to descending (sortType 2), and any other tag flips to ascending
				// (sortType 1).
				if (iv_tab2.getTag().equals(R.drawable.list_icon_price_ascending)) {
					iv_tab2.setImageResource(R.drawable.list_icon_price_descending_hl);
					iv_tab2.setTag(R.drawable.list_icon_price_descending);
					sortType = 2;
				} else {
					iv_tab2.setImageResource(R.drawable.list_icon_price_ascending_hl);
					iv_tab2.setTag(R.drawable.list_icon_price_ascending);
					sortType = 1;
				}

				SearchModel.getInstance().getSearch().clear();
				new ScreenTask().execute(categoryid, "0", "0");

				break;
			case R.id.ll_tab3:

				tv_tab1.setTextColor(Color.parseColor("#444444"));
				tv_tab2.setTextColor(Color.parseColor("#444444"));
				tv_tab3.setTextColor(Color.parseColor("#2ec2cc"));
				tv_tab4.setTextColor(Color.parseColor("#444444"));

				initTab2();

				sortType = 3;
				SearchModel.getInstance().getSearch().clear();
				new ScreenTask().execute(categoryid, "0", "0");
				break;

			case R.id.ll_tab4:
				tv_tab1.setTextColor(Color.parseColor("#444444"));
				tv_tab2.setTextColor(Color.parseColor("#444444"));
				tv_tab3.setTextColor(Color.parseColor("#444444"));
				tv_tab4.setTextColor(Color.parseColor("#2ec2cc"));

				initTab2();

				sortType = 5;
				SearchModel.getInstance().getSearch().clear();
				new ScreenTask().execute(categoryid, "0", "0");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// 页面显示统计
		MobclickAgent.onPageStart(getClass().getName());
		// 统计时长
		MobclickAgent.onResume(this);

		// The shared flag is consumed once. Only then does resume rebuild the list from
		// SearchModel, or show the empty view if the list is empty.
		if (BrisarioApplication.about_to_styledetail) { // 如果已经在前面操作过，则不再执行
			BrisarioApplication.about_to_styledetail = false;

			if (!SearchModel.getInstance().getSearch().isEmpty()) { // 当获取数据不为空时

				no_network.setVisibility(View.GONE);
				btn_network.setVisibility(View.GONE);

				if (adapter == null) {
					adapter = new StyleDetailsAdapter(myContext,
							SearchModel.getInstance().getSearch());
					lv.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

			} else {

				no_network.setVisibility(View.VISIBLE);
				btn_network.setVisibility(View.GONE);

				iv_network.setImageResource(R.drawable.public_img_default_blank);
				tv_network.setText("没有找到你想要的服务");
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// 页面结束统计
		MobclickAgent.onPageEnd(getClass().getName());
		// 统计时长
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Runs the framework destroy, then sets labelId, captive, minPrice and maxPrice in
	 * BrisarioApplication back to 0.
	 */
	public void onDestory()
	  {
	    super.onDestroy();
	    System.gc();
	    
	    BrisarioApplication.labelId = 0; //标签id
		BrisarioApplication.captive = 0;
		BrisarioApplication.minPrice = 0;
		BrisarioApplication.maxPrice = 0;
	  }

	/**
	 * Delegates to onDestory, which makes the only super.onDestroy call.
	 */
	@Override
	public void onDestroy() {
		onDestory();
	}
	  
	public class ScreenMoreTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			// Set before the request starts so repeated last-item callbacks cannot start a second
			// load.
			refresh = true;
		}

			@Override
			protected Integer doInBackground(String... params) {
				String strContent = "";

				try {
					// A number-format failure here is caught together with network errors, leaving
					// strContent "".
					int categoryId = Integer.parseInt(params[0]);
					int secondType = Integer.parseInt(params[1]);
					int startIndex = Integer.parseInt(params[2]);

					strContent = JSONObject
							.parse(BrisarioNetLib
									.getInstance(myContext)
									.post(Protocol.getInstance()
											.makeCategoryRequest(categoryId, secondType,startIndex,sortType),
											"get_product_category_list.htm")).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return SearchEngine.getInstance().parseStyleDetailJSON(strContent);
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Cleared before the null check, so load-more is allowed again even after a null
				// result.
				refresh = false;
				if (result != null) {

					// Dismisses the pd dialog if one exists; this task does not show it.
					if (pd != null) {
						pd.dismiss();
					}
					int ret = result;

					if (ret == 0) {
						refresh = false;

						if (SearchModel.getInstance().getSearch().isEmpty()) {
							no_network.setVisibility(View.VISIBLE);
							btn_network.setVisibility(View.GONE);
							iv_network
									.setImageResource(R.drawable.public_img_default_blank);
							tv_network.setText("没有找到你想要的服务");
						} else {
							no_network.setVisibility(View.GONE);
							btn_network.setVisibility(View.GONE);

							if (adapter != null) {
								adapter.notifyDataSetChanged();
							} else {
								lv.setAdapter(adapter);
							}
						}
					} else {
						// An error message equal to "RESULT_ID_SYSTEM_ERROR" becomes a timeout
						// toast; any other message is shown as it is.
						if (BrisarioApplication.errorMsg
								.equals("RESULT_ID_SYSTEM_ERROR")) {
							Toast.makeText(myContext, "网络请求超时!",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(myContext,
									BrisarioApplication.errorMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}

	public class ScreenTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			// The loading dialog is dismissed in onPostExecute when the result is non-null.
			showDialog(getString(R.string.loading), myContext);
		}

			@Override
				protected Integer doInBackground(String... params) {
				String strContent = "";

				try {
				int categoryId = Integer.parseInt(params[0]);
				int secondType = Integer.parseInt(params[1]);
				int startIndex = Integer.parseInt(params[2]);

				strContent = JSONObject
							.parse(BrisarioNetLib
									.getInstance(myContext)
									.post(Protocol.getInstance()
											.makeCategoryRequest(categoryId, secondType,startIndex,sortType),
											"get_product_category_list.htm")).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return SearchEngine.getInstance().parseStyleDetailJSON(strContent);
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result != null) {

					if (pd != null) {
						pd.dismiss();
					}
					int ret = result;

					if (ret == 0) {
						if (SearchModel.getInstance().getSearch().isEmpty()) {
							no_network.setVisibility(View.VISIBLE);
							btn_network.setVisibility(View.GONE);
							iv_network
									.setImageResource(R.drawable.public_img_default_blank);
							tv_network.setText("没有找到你想要的服务");
						} else {
							no_network.setVisibility(View.GONE);
							btn_network.setVisibility(View.GONE);

							// The first successful page creates and attaches the adapter; later
							// reloads only refresh it.
							if (adapter == null) {
								adapter = new StyleDetailsAdapter(myContext,
										SearchModel.getInstance().getSearch());
								lv.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						if (BrisarioApplication.errorMsg
								.equals("RESULT_ID_SYSTEM_ERROR")) {
							Toast.makeText(myContext, "网络请求超时!",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(myContext,
									BrisarioApplication.errorMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
}
