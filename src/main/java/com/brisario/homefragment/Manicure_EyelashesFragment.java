/*
 * Shows a paged list of shops for one category (the `style` value) from shared singleton data.
 * `initTask` starts a `HomeTask` at offset 0. Scrolling to the last item starts another `HomeTask`
 * at an offset equal to the number of items already held, while that number is below the engine's
 * reported total. Each task posts a home request to `api/index.htm` with the stored user id, the
 * style and the offset, then passes the response text to `Manicure_EyelashesEngine.parseJSON`. A
 * result code of 0 binds or refreshes a `ShopAdapter` over
 * `Manicure_EyelashesModel.getTotalData()`.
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
import com.brisario.engine.Manicure_EyelashesEngine;
import com.brisario.model.Manicure_EyelashesModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class Manicure_EyelashesFragment extends BaseFragment {

	private String itemTitle;
	/**
	 * Sent as the category argument of every home request; stays 0 unless `setItemStyle` is called
	 * before the first task runs.
	 */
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
	 * Does the same as the success branch of `HomeTask.onPostExecute`. The first call builds the
	 * adapter over the model's total-data list; later calls only notify it, so new rows appear
	 * only if that same list object has been filled in place.
	 */
	public void showView() {
		if (adapter == null) {
			adapter = new ShopAdapter(getActivity(), Manicure_EyelashesModel
					.getInstance().getTotalData());
		    listview.setAdapter(adapter);
		} else {
		    adapter.notifyDataSetChanged();
		}
			
	}

	private PullToRefreshListView listview;

	private ShopAdapter adapter;

	private HomeTask mHomeTask;
	private String content;
	private LinearLayout lv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_home_v25, null, false);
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
				// load the next page, starting after the items already loaded
				int total = Manicure_EyelashesEngine.getInstance().getTotal();
				// Worked example: with 20 items loaded and a total of 45, the task gets offset
				// "20"; once the size reaches 45, nothing is requested.
				if (Manicure_EyelashesModel.getInstance().getData().size() < total) {
					new HomeTask().execute(new String[] { String
							.valueOf(Manicure_EyelashesModel.getInstance()
									.getData().size()) });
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
		mHomeTask = new HomeTask();
		// Offset "0" asks for the first page; the task is kept in `mHomeTask`.
		mHomeTask.execute(new String[] { "0" });
	}

	public class HomeTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			// If the post or JSON parse throws, the exception is only printed, `strContent` keeps
			// this initial value, and it is still passed to `parseJSON`.
			String strContent = "";
			String userId = FileUtils
					.readAccessToken(getActivity(), "uin");
			try {
				BrisarioNetLib net = BrisarioNetLib.getInstance(getActivity());
				// The response is parsed with fastjson and turned back into a string before the
				// engine parses it again.
				strContent = JSONObject
						.parse(net.post(
								Protocol.getInstance().makeHomeRequest(userId, getItemStyle(),
										Integer.parseInt(params[0])),
								"api/index.htm")).toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return Manicure_EyelashesEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only result code 0 changes the list. A null result or any other code leaves it
			// untouched and shows no message.
			if (result != null) {
				int ret = result.intValue();
				switch (ret) {
				case 0: {
					if (adapter == null) {
						adapter = new ShopAdapter(getActivity(), Manicure_EyelashesModel
								.getInstance().getTotalData());

						listview.setAdapter(adapter);
					} else
						adapter.notifyDataSetChanged();
					
					}
					break;
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Asks the VM for a garbage collection once the fragment is destroyed.
		System.gc();
	}

}
