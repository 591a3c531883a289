/*
 * Shows a paged list of craftsman entries fetched from the server in the background. initTask
 * starts the first HomeTask at offset 0. When the last row becomes visible, another HomeTask
 * fetches from an offset equal to the size of CraftsmanModel's data list. Each task parses the
 * JSON through CraftsmanEngine and, on a result of 0, binds or refreshes a CraftsmanAdapter over
 * CraftsmanModel's total data. mHomeTask holds the latest task, so paging does not start a request
 * while that one runs.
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
import com.brisario.adapter.CraftsmanAdapter;
import com.brisario.engine.CraftsmanEngine;
import com.brisario.model.CraftsmanModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 匠人
 * 
 */
public class CraftsmanFragment extends BaseFragment {

	private int style = 0;
	private String itemTitle;
	private PullToRefreshListView listview;
	private String content;
	private HomeTask mHomeTask;
	private CraftsmanAdapter adapter;
	private LinearLayout lv;
	
	public void setItemTitle(String title) {
		this.itemTitle = title;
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
	 * Creates the adapter on first use over the model's total list and afterwards only notifies
	 * it.
	 */
	public void showView() {
		if (adapter == null) {
			adapter = new CraftsmanAdapter(getActivity(), CraftsmanModel.getInstance().getTotalData());
			listview.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tech, null, false);
		initView(view);
		return view;
	}

	protected void initView(View view) {
		lv = (LinearLayout) view.findViewById(R.id.main_pull_refresh_view);
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// No time gate here, unlike the category screen; a task starts only when rows are
				// missing and no earlier page request is still running.
				int totalsize = CraftsmanEngine.getInstance().getTotal();
				// The next page's offset is the size of the model's data list; with 10 held and a
				// server total of 30, offset 10 is requested.
				if (CraftsmanModel.getInstance().getData().size() < totalsize
						&& (mHomeTask == null || mHomeTask.getStatus() == AsyncTask.Status.FINISHED)) {
					mHomeTask = new HomeTask();
					mHomeTask.execute(new String[] { CraftsmanModel.getInstance().getData().size() + "" });
				}
			}
		});
	}

	protected void initData() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(getActivity()); // 统计时长
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	public void initTask() {
		mHomeTask = new HomeTask();
		// first page starts at offset 0
		mHomeTask.execute(new String[] { "0" });
	}

	public class HomeTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... params) {

			String jsonstr = "";

			String userpin = FileUtils.readAccessToken(getActivity(), "uin");
			try {
				// The request carries the stored user token, the item style and the offset. On any
				// failure the exception is only printed, jsonstr stays empty, and parsing still
				// runs on that value.
				byte[] httpRequest = Protocol.getInstance().makeHomeRequest(userpin,getItemStyle(), Integer.parseInt(params[0]));
				byte[] response = BrisarioNetLib.getInstance(getActivity()).post(httpRequest, "api/index.htm");
				jsonstr = JSONObject.parse(response).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			int ret = CraftsmanEngine.getInstance().parseJSON(jsonstr);
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The list is bound or refreshed only when parsing returns 0.
			if (result != null) {
				int ret = result.intValue();
				if (ret == 0) {
					if(adapter == null){
						adapter = new CraftsmanAdapter(getActivity(), CraftsmanModel.getInstance().getTotalData());
						listview.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
