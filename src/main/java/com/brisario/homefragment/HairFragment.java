/*
 * Shows a pull-to-refresh list of shop entries backed by the HairModel singleton, and loads its
 * pages in the background with HomeTask. initTask requests offset 0. Each time the last item
 * becomes visible and HairModel's data is still smaller than HairEngine's total, a new task
 * requests from the current data size. Replies are parsed by HairEngine. A success code binds or
 * refreshes one ShopAdapter over HairModel's total data; other outcomes leave the list as it is.
 */
package com.brisario.homefragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BaseFragment;
import com.brisario.activity.R;
import com.brisario.adapter.ShopAdapter;
import com.brisario.engine.HairEngine;
import com.brisario.model.HairModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class HairFragment extends BaseFragment {
    private PullToRefreshListView listview;
	private LinearLayout lv;
	private ShopAdapter adapter;
	private HomeTask mHomeTask;
	private String itemTitle;
	private String content;
	/**
	 * Passed as the item style in each home request; defaults to 0.
	 */
	private int style=0;
	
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

	
	/**
	 * The first call creates the adapter over HairModel's total data; later calls only notify it.
	 */
	public void showView() {
		if(adapter == null){
			adapter = new ShopAdapter(getActivity(),HairModel.getInstance().getTotalData());
			listview.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_v25, null,false);
		initView(v);
		return v;
		
	}
	protected void initTask() {
		mHomeTask = new HomeTask();
		// Page offset "0", parsed to an int in doInBackground.
		mHomeTask.execute("0");
	}
	public class HomeTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			
		}

		protected Integer doInBackground(String... params) {
			 //读取存储的UIN
            String UIN = FileUtils.readAccessToken(getActivity(), "uin");
            String mString = "";
            // Network or parse errors are only printed; the empty mString is still passed to
            // HairEngine.parseJSON.
            try {
				mString = JSONObject.parse(BrisarioNetLib.getInstance(getActivity()).post(Protocol.getInstance().makeHomeRequest(UIN,getItemStyle(), Integer.parseInt(params[0])),"api/index.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return HairEngine.getInstance().parseJSON(mString);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(result == null){
				return;
			}
			// Only result 0 touches the list; null and other codes leave the current rows and show
			// no empty panel.
			if(result==0){
				if (adapter == null) {
					adapter = new ShopAdapter(getActivity(),HairModel.getInstance().getTotalData());
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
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
				int total=HairEngine.getInstance().getTotal();
				// For example, 10 items loaded with a total of 30 requests offset 10. Each
				// callback below the total starts a fresh task, and nothing checks for a task that
				// is still running.
				if (HairModel.getInstance().getData().size() < total) {
					new HomeTask().execute(HairModel.getInstance().getData().size()+"");
				}
			}
		});
		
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
		// Asks the VM for a garbage collection after the fragment is destroyed; the VM may ignore
		// the request.
		System.gc();
	}

	
}
