/*
 * Shows nearby shops, with a category picker built on an expandable list. Tapping `ll_screen`
 * hides the shop list, shows the picker and runs `StyleTask`, which posts a style request to
 * `api/types.htm`. On code 0 it installs a new `ExpandableAdapter` with one group per `StyleModel`
 * entry and shows the `rl_off` bar. Tapping a group stores its index in `selectPosition` and runs
 * `NearTask` with that entry's category id. `NearTask` fetches shops with a GET; on code 0,
 * `showView` shows them or an empty state and returns to the list. The `iv_off` button reloads
 * shops for the category at `selectPosition`, so the picker and that button share this index.
 */
package com.brisario.homefragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseFragment;
import com.brisario.activity.R;
import com.brisario.adapter.NearShopAdapter;
import com.brisario.engine.NearbyEngine;
import com.brisario.engine.StyleEngine;
import com.brisario.item.StyleInfo;
import com.brisario.model.FragmentNearModel;
import com.brisario.model.StyleModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import org.holoeverywhere.widget.ExpandableListView;

public class NearFragment extends BaseFragment {

	private String itemTitle;
	private int style = 0;
	/**
	 * Index into `StyleModel` data of the chosen category. Because it starts at 0, the first group
	 * is marked and `iv_off` reloads the first category until another group is tapped.
	 */
	private int selectPosition = 0;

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
	 * Both branches end by hiding the `rl_off` bar, the picker and its divider line, and showing
	 * the shop list. So any successful `NearTask` returns the screen to list mode.
	 */
	public void showView() {

		if (FragmentNearModel.getInstance().getData().isEmpty()) {

			// The existing adapter is still notified when the data is empty, so rows from an
			// earlier category are cleared behind the empty panel.
			showEmpty();
			if (shopAdapter != null)
				shopAdapter.notifyDataSetChanged();

		} else {
			no_network.setVisibility(View.GONE);
			if (shopAdapter == null) {

				shopAdapter = new NearShopAdapter(getActivity(),
						FragmentNearModel.getInstance().getData());

				listview.setAdapter(shopAdapter);
			} else {
				shopAdapter.notifyDataSetChanged();
			}
		}
		rl_off.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);

		expandableListView.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		
	}

	private PullToRefreshListView listview;

	public NearShopAdapter shopAdapter;

	private String content;
	private LinearLayout lv, line, ll_screen;
	private ExpandableListView expandableListView;
	private RelativeLayout rl_off;
	private ExpandableAdapter expandableAdapter;
	private ImageView iv_off, iv_network;
	private Button btn_network;
	private LinearLayout no_network;
	private TextView tv_network;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, `inflate` ignores `attachToRoot`, so the view is returned unattached,
		// as in the other fragments.
		View view = inflater.inflate(R.layout.fragment_near, null, true);
		initView(view);
		setListener();
		return view;
	}

	/**
	 * Reuses the no-network panel as a no-results state: it hides the retry button and swaps the
	 * image and text.
	 */
	private void showEmpty() {
		no_network.setVisibility(View.VISIBLE);
		btn_network.setVisibility(View.GONE);
		iv_network.setImageResource(R.drawable.default_img_bg_logo);
		tv_network.setText("页面无结果");
	}

	protected void initView(View view) {
		lv = (LinearLayout) view.findViewById(R.id.main_pull_refresh_view);
		rl_off = (RelativeLayout) view.findViewById(R.id.rl_off);
		no_network = (LinearLayout) view.findViewById(R.id.no_network);
		btn_network = (Button) view.findViewById(R.id.btn_network);
		iv_network = (ImageView) view.findViewById(R.id.iv_network);
		tv_network = (TextView) view.findViewById(R.id.tv_network);
		line = (LinearLayout) view.findViewById(R.id.line);

		expandableListView = (ExpandableListView) view
				.findViewById(R.id.expandable_lv);
		expandableListView.setGroupIndicator(null); // 隐藏分组前面的指示图标
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		iv_off = (ImageView) view.findViewById(R.id.iv_off);

		// The bar stays hidden until a `StyleTask` succeeds.
		rl_off.setVisibility(View.GONE);

		listview.setMode(PullToRefreshBase.Mode.BOTH);
		// The last-item callback is empty, so this list never loads further pages.
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}

		});

		ll_screen = (LinearLayout) view.findViewById(R.id.ll_screen);

		listview.setVisibility(View.VISIBLE);

	}

	protected void setListener() {
		// Requires `StyleModel` to hold an entry at `selectPosition`; otherwise `get` throws.
		iv_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listview.setVisibility(View.VISIBLE);
				expandableListView.setVisibility(View.GONE);
				line.setVisibility(View.GONE);

				String id = ((StyleInfo) StyleModel.getInstance().getData()
						.get(selectPosition)).categoryid;
				rl_off.setVisibility(View.GONE);
				new NearTask().execute(new String[] { id });

			}
		});

		// Categories are fetched again on every tap, and the list stays hidden until a category
		// request succeeds and `showView` runs.
		ll_screen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listview.setVisibility(View.GONE);
				expandableListView.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				new StyleTask().execute(new String[] {});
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
	}

	public class NearTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			String request = Protocol.getInstance().makeNearbyRequest(
					params[0]);
			try {
				BrisarioNetLib net = BrisarioNetLib.getInstance(getActivity());

				// Sends the full request built by `makeNearbyRequest` as a GET, unlike
				// `StyleTask`, which posts to a path.
				strContent = JSONObject.parse(net.get(request)).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return NearbyEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				int ret = result.intValue();
				// Code 0 redraws through `showView`. Any other code shows
				// `BrisarioApplication.errorMsg` as a toast, and a null result does nothing.
				switch (ret) {
				case 0: {
					showView();
				}
					break;
				default: {
					Toast.makeText(getActivity(),
							BrisarioApplication.errorMsg, Toast.LENGTH_SHORT)
							.show();
				}
					break;
				}
			}
		}
	}

	public class StyleTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			// User id read from the stored access token under key `uin`.
			String userId = FileUtils.readAccessToken(getActivity(), "uin");
			try {
				BrisarioNetLib net = BrisarioNetLib.getInstance(getActivity());
				strContent = JSONObject.parse(
						net.post(Protocol.getInstance()
								.makeStyleRequest(userId), "api/types.htm"))
						.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return StyleEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				int ret = result.intValue();
				switch (ret) {
				case 0: {
					// A fresh adapter is created on each success. It reads `StyleModel` live, so
					// it shows whatever the latest parse left there.
					rl_off.setVisibility(View.VISIBLE);
					expandableAdapter = new ExpandableAdapter();

					expandableListView.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);

					expandableListView.setAdapter(expandableAdapter);
				}
					break;
				default: {
					Toast.makeText(getActivity(),
							BrisarioApplication.errorMsg, Toast.LENGTH_SHORT)
							.show();
				}
					break;
				}
			}
		}
	}

	/**
	 * Groups are the `StyleModel` entries. `getChildrenCount` returns 0, so groups have no
	 * children to expand, and each group row acts as a selectable item.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {

		@Override
		public String getChild(int groupPosition, int childPosition) {
			// Returns the group's name whatever `childPosition` is.
			return ((StyleInfo) StyleModel.getInstance().getData().get(groupPosition)).name;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 0;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

			// Inflates a new row on every call instead of reusing `convertView`; its click
			// listener does nothing.
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.expandable_list_row_child, null, false);
			TextView text1 = (TextView) v.findViewById(R.id.text1);
			text1.setText(getChild(groupPosition, childPosition).toString());

			TextView tv_status = (TextView) v.findViewById(R.id.tv_status);

			RelativeLayout rl_child = (RelativeLayout) v
					.findViewById(R.id.rl_child);

			rl_child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

				}
			});
			return v;

		}

		@Override
		public String getGroup(int groupPosition) {
			return ((StyleInfo) StyleModel.getInstance().getData().get(groupPosition)).name;

		}

		@Override
		public int getGroupCount() {

			StyleModel.getInstance().getData().size();
			// Read on each call, so the group count follows the latest `StyleTask` result.
			return StyleModel.getInstance().getData().size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which `hasStableIds` reports as stable.
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.near_expandable_list_row_group, null, false);
			TextView text1 = (TextView) v.findViewById(R.id.text1);

			final TextView tv_status = (TextView) v.findViewById(R.id.tv_status);

			final RelativeLayout rl_group = (RelativeLayout) v
					.findViewById(R.id.rl_group);
			// the view id carries the group position for the click handler
			rl_group.setId(groupPosition);
			// Marks only the selected category. A tap does not notify this adapter, so the mark
			// moves the next time the picker is opened and `StyleTask` installs a new adapter.
			if (groupPosition == selectPosition) {
				tv_status.setVisibility(View.VISIBLE);
			} else {
				tv_status.setVisibility(View.GONE);
			}

			// Example: tapping group 2 sets `selectPosition` to 2, passes 2 to
			// `shopAdapter.setPage` when an adapter exists, and loads shops for entry 2's
			// `categoryid`.
			rl_group.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					listview.setVisibility(View.VISIBLE);
					expandableListView.setVisibility(View.GONE);

					selectPosition = rl_group.getId();
					String id = ((StyleInfo) StyleModel.getInstance().getData()
							.get(groupPosition)).categoryid;
					if (shopAdapter != null)
						shopAdapter.setPage(selectPosition);
					new NearTask().execute(new String[] { id });

				}
			});
			getGroup(groupPosition).toString();
			text1.setText(getGroup(groupPosition).toString());
			return v;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Requests a garbage collection after destruction.
		System.gc();
	}

}
