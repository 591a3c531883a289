/*
 * Shows a paged list of shops for one category (`style`) from the `SpaModel` singleton. `initTask`
 * starts the first `HomeTask` at offset 0 and keeps it in `mHomeTask`. Scrolling to the last item
 * starts the next page only when more items exist and no task is still pending or running. Each
 * task posts a home request to `api/index.htm` and has `SpaEngine.parseJSON` handle the response.
 * Result code 0 binds or refreshes a `ShopAdapter` over the model's total-data list.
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
import com.brisario.engine.SpaEngine;
import com.brisario.model.SpaModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class SpaFragment extends BaseFragment {

	private String itemTitle;
	private int style = 0;

	public void setItemTitle(String title) {
		itemTitle = title;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemStyle(int position) {
		style = position;
	}

	public int getItemStyle() {
		return style;
	}

	/**
	 * The first call creates the adapter over `getTotalData()`; later calls only notify it, so the
	 * list must be updated in place for new rows to show.
	 */
	public void showView() {
		if (adapter == null) {
			adapter = new ShopAdapter(getActivity(), SpaModel
					.getInstance().getTotalData());
			listview.setAdapter(adapter);

		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private PullToRefreshListView listview;

	private ShopAdapter adapter;

	private LinearLayout lv;

	private HomeTask mHomeTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_v25, null, false);
		initView(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	protected void initView(View view) {
		lv = (LinearLayout) view.findViewById(R.id.main_pull_refresh_view);

		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// load the next page, starting after the items already loaded
				int total = SpaEngine.getInstance()
						.getTotal();
				// Example: with 10 of 30 items loaded and the previous task FINISHED, a task
				// starts with offset "10". While that task is pending or running, further
				// last-item callbacks are ignored.
				if (SpaModel
						.getInstance().getData().size() < total
						&& (mHomeTask == null || mHomeTask.getStatus() == AsyncTask.Status.FINISHED)) {

					// Replaced each time so the guard above always checks the most recent task.
					mHomeTask = new HomeTask();
					mHomeTask.execute(new String[] { String
							.valueOf(SpaModel.getInstance().getData()
									.size()) });

				}
			}

		});

	}

	protected void initData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
		MobclickAgent.onResume(getActivity());
	}

	protected void initTask() {
		// Kept in `mHomeTask` so scrolling cannot start a second request before this first page
		// finishes.
		mHomeTask = new HomeTask();
		mHomeTask.execute(new String[] { "0" });
	}

	public class HomeTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Stays empty if the post or parse throws, and is still handed to `parseJSON`.
			String strContent = "";
			String userId = FileUtils.readAccessToken(getActivity(), "uin");
			try {
				BrisarioNetLib net = BrisarioNetLib.getInstance(getActivity());
				strContent = JSONObject
						.parse(net.post(
								Protocol.getInstance().makeHomeRequest(userId,
										getItemStyle(),
										Integer.parseInt(params[0])),
								"api/index.htm")).toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return SpaEngine.getInstance().parseJSON(
					strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only code 0 updates the list; other codes and null are ignored without a message.
			if (result != null) {
				int ret = result.intValue();
				switch (ret) {
				case 0: {
					if (adapter == null) {
						adapter = new ShopAdapter(getActivity(),
								SpaModel.getInstance()
										.getTotalData());

						listview.setAdapter(adapter);
					} else
						adapter.notifyDataSetChanged();
				}
					break;
				}
			}
		}
	}
}
