/*
 * Shows a pull-to-refresh list of shop entries backed by the FitModel singleton, and loads its
 * pages in the background with HomeTask. initTask requests offset 0. Reaching the last visible
 * item requests the next page, whose offset is the size of FitModel's data, while that size is
 * below FitEngine's total and no earlier task is still running. Each reply goes through
 * FitEngine.parseJSON. onPostExecute then binds or refreshes a single ShopAdapter over FitModel's
 * total data, or shows the no-data panel. The views that initView looks up must exist before a
 * task finishes.
 */
package com.brisario.homefragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BaseFragment;
import com.brisario.activity.R;
import com.brisario.adapter.ShopAdapter;
import com.brisario.engine.FitEngine;
import com.brisario.model.FitModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class FitFragment extends BaseFragment {
    private PullToRefreshListView listview;
	private LinearLayout lv;
	private ShopAdapter adapter;
	private HomeTask mHomeTask;
	private String itemTitle;
	private String content;
	/**
	 * Sent as the item style in every home request; stays 0 unless setItemStyle is called.
	 */
	private int style=0;
	private int total;
	LinearLayout no_network;
	Button btn_network;
	ImageView iv_network;
	TextView tv_network;
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemStyle(int itemStyle) {
		this.style = itemStyle;
	}

	public int getItemStyle() {
		return style;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	
	/**
	 * The first call creates the adapter over FitModel's total data; later calls only notify that
	 * same adapter.
	 */
	public void showView() {
		if(adapter == null){
			adapter = new ShopAdapter(getActivity(),FitModel.getInstance().getTotalData());
			listview.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent and is not attached; the returned view becomes
		// the fragment's root.
		View v = inflater.inflate(R.layout.fragment_home_v25, null,false);
		initView(v);
		return v;
		
	}
	protected void initTask() {
		mHomeTask = new HomeTask();
		// "0" is the first page offset, which doInBackground parses with Integer.parseInt.
		mHomeTask.execute("0");
	}
	/**
	 * Reuses the no-network panel as the empty state: it hides the retry button and swaps in a
	 * logo and a "no data yet" message.
	 */
	private void isEmpty() {
		no_network.setVisibility(View.VISIBLE);
		btn_network.setVisibility(View.GONE);
		iv_network.setImageResource(R.drawable.default_img_bg_logo);
		tv_network.setText("暂无数据");
	}
	public class HomeTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		protected Integer doInBackground(String... params) {
			 //读取存储的UIN
            String UIN = FileUtils.readAccessToken(getActivity(), "uin");
            String mString = "";
            // A failure in the post or the parse is only printed, so mString stays empty and that
            // empty string still goes to parseJSON.
            try {
				mString = JSONObject.parse(BrisarioNetLib.getInstance(getActivity()).post(Protocol.getInstance().makeHomeRequest(UIN,getItemStyle(), Integer.parseInt(params[0])),"api/index.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return FitEngine.getInstance().parseJSON(mString);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(result == null){
				return;
			}
			// Only 0 counts as success; any other code shows the empty panel.
			if(result==0){
				// A successful reply with no items shows the panel instead of an empty list.
				if(FitModel.getInstance().getTotalData().isEmpty()){
					isEmpty();
					return;
				}
				if (adapter == null) {
					adapter = new ShopAdapter(getActivity(),FitModel.getInstance().getTotalData());
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}else {
				isEmpty();
			}

		}
	}
	
	protected void initView(View v) {
		lv=(LinearLayout)v.findViewById(R.id.main_pull_refresh_view);
		listview = (PullToRefreshListView) v.findViewById(R.id.listview);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// For example, with 20 items loaded and a total of 45, the next request starts at
				// offset 20; once 45 are loaded, no task starts.
				int total=FitEngine.getInstance().getTotal();
				if (FitModel.getInstance().getData().size() < total
						&& (mHomeTask == null || mHomeTask.getStatus() == AsyncTask.Status.FINISHED)) {
					mHomeTask = new HomeTask();
					mHomeTask.execute(FitModel.getInstance().getData().size()+"");
				}
			}
		});
		
		no_network=(LinearLayout)v.findViewById(R.id.no_network);
		btn_network=(Button)v.findViewById(R.id.btn_network);
		iv_network=(ImageView)v.findViewById(R.id.iv_network);
		tv_network=(TextView)v.findViewById(R.id.tv_network);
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
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	
}
