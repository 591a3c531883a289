/*
 * Shows a product list filtered by a two-level category and label choice and by a sort order,
 * loading pages from the server in the background. Two header tabs swap one shared list (rootList)
 * between the category grid and the five sort options. Picking either one clears the model's
 * product lists, hides the chooser and starts a ScreenTask from offset 0. The fields xPosition,
 * yPosition and sortType hold the current selection and are read by every request, including the
 * next-page request fired when the last row becomes visible. initTask fetches the first page, and
 * each ScreenTask then refreshes the ProductAdapter bound to ChoiceModel's total data.
 */
package com.brisario.homefragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BaseFragment;
import com.brisario.activity.R;
import com.brisario.adapter.CategoryListAdapter;
import com.brisario.adapter.ProductAdapter;
import com.brisario.engine.ProductEngine;
import com.brisario.item.ClassifyInfo;
import com.brisario.item.LabelsInfo;
import com.brisario.model.ChoiceModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.SetListViewHeight;
import com.brisario.widget.MyGridView;
import com.brisario.widget.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类
 *
 */
public class ChoiceFragment extends BaseFragment {
	
	/**
	 * Sent as the style argument of every ScreenTask request, read through getItemStyle on the
	 * background thread.
	 */
	private int style = 0;
	private String itemTitle ;
	private PullToRefreshListView listview;
	private String content;
	private ProductAdapter adapter;
	private LinearLayout ll_all,ll_default,ll_bottom;
	private ImageView iv_off;
	private TextView tv_all,tv_default;
	/**
	 * Index of the selected category row in ChoiceModel's classify data; with yPosition it names
	 * the selected label. Both start at 0, so requests use the first label of the first category
	 * until the user picks one. Sort picks and paging index the classify data with them, so that
	 * list must hold at least one category with one label by then.
	 */
	private int xPosition = 0;
	private int yPosition = 0;
	/**
	 * Row index most recently bound by ListAdapter.getView.
	 */
	private int xListPosition = 0;
	private MyListView rootList ;
	private ListAdapter listAdapter;
	private CategoryListAdapter defaultAdapter;
	private ArrayList<HashMap<String, Object>> itemList;
	private int defaultIndex = 0;
	/**
	 * Sort option labels in display order; a row's position is turned into the server sort code in
	 * the rootList click handler.
	 */
	private String[] firstItem = {"默认排序", "价格最低", "价格最高",  "距离最近", "销量最高"};
	private RelativeLayout lv;
	private ScreenTask task;
	private LinearLayout ly_search;
	/**
	 * Records which chooser rootList is showing: "all" for categories or "default" for sort
	 * options.
	 */
	private String type = "all";
	/**
	 * Server sort code of the current choice, kept across category picks so a new category reuses
	 * the chosen order.
	 */
	private int sortType = 0;
	private String empty = "";
	/**
	 * Static, so it is shared by every instance; see isFastClick.
	 */
	private static long lastClickTime = 0;
	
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
	 * Rebinds the product list to ChoiceModel's total data, resets the visible selection to the
	 * first category and label and the first sort row, and closes any open chooser. The adapter is
	 * created once and afterwards only notified, since it is given the model list itself.
	 */
	public void showView() {
		if (adapter == null) {
			adapter = new ProductAdapter(getActivity(), ChoiceModel.getInstance().getTotalData());
			listview.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
		xPosition = 0;
		yPosition = 0;
		tv_all.setText("全部分类");
		tv_all.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tv_default.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		tv_default.setText("默认排序");
		ll_bottom.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		rootList.setVisibility(View.GONE);
		if (defaultAdapter != null) {
			defaultAdapter.setPosition(0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choice, null, false);
		initView(view);
		return view;
	}

	protected void initView(View view) {
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		iv_off = (ImageView) view.findViewById(R.id.iv_off);
		tv_default = (TextView) view.findViewById(R.id.tv_default);
		tv_all = (TextView) view.findViewById(R.id.tv_all);
		rootList = (MyListView) view.findViewById(R.id.rootcategory);
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		ll_bottom.setVisibility(View.GONE);
		
		// Handles a pick in the shared chooser list. It takes the category and label from the
		// current xPosition and yPosition, so changing the sort keeps the chosen category.
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int pos, long arg3) {
				String  categoryid = ChoiceModel.getInstance().getClassifylData().get(xPosition).categoryid;
				String  labelId = ChoiceModel.getInstance().getClassifylData().get(xPosition).label.get(yPosition).categoryid;
				ll_bottom.setVisibility(View.GONE);
				// Both model lists are emptied before the request, so results start again from
				// offset 0 and the paging check compares against a fresh count.
				ChoiceModel.getInstance().getRecommendData().clear();
				ChoiceModel.getInstance().getTotalData().clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				type = "default";
				if (defaultAdapter != null) {
					defaultAdapter.setPosition(pos);
					defaultAdapter.notifyDataSetChanged();
				}
				listview.setVisibility(View.VISIBLE);
				rootList.setVisibility(View.GONE);
				String  selectTab = firstItem[pos];
				tv_default.setText(selectTab);
				sortType = 0;
				// Rows 0 to 2 pass their position through unchanged; rows 3 and 4 become server
				// codes 5 and 3, so picking row 4 sends sort "3".
				if (pos == 3) {// 距离最近对应的是服务端 5
					sortType = 5;
				}else if(pos == 4){ // 销量最高对应的是服务端 3
					sortType = 3;
				}else{
					sortType = pos;
				}
				// Arguments in order: offset, sort code, category id, label id.
				new ScreenTask().execute(new String[]{"0",sortType+"",categoryid,labelId});
			}
		});
		
		lv = (RelativeLayout) view.findViewById(R.id.main_pull_refresh_view);
		ly_search = (LinearLayout) view.findViewById(R.id.ly_search);
		ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
		ll_default = (LinearLayout) view.findViewById(R.id.ll_default);
		
		ll_default.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = "default";
				ll_bottom.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				rootList.setVisibility(View.VISIBLE);
				tv_all.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tv_default.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				showDefaultView();
			}
		});
		
		ll_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = "all";
				ll_bottom.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				rootList.setVisibility(View.VISIBLE);
				tv_all.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tv_default.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				showAllView();
				
			}
		});
		
		iv_off.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ll_bottom.setVisibility(View.GONE);
				rootList.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
		});
		
		
		// Pulling works in both directions, but paging is driven by the last-visible listener
		// below.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// isFastClick drops events within one second of the last accepted one, so repeated
				// last-row events do not launch overlapping page requests.
				if (isFastClick()) {
					return;
				}
				int totalsize = ProductEngine.getInstance().getTotal();
				// The next page's offset is the number of products already held; with 20 held and
				// a server total of 45, offset 20 is requested. Once the count reaches the total,
				// a toast reports completion instead.
				if (ChoiceModel.getInstance().getTotalData().size() < totalsize) {
					 String  categoryid = ChoiceModel.getInstance().getClassifylData().get(xPosition).categoryid;
					 String  labelId = ChoiceModel.getInstance().getClassifylData().get(xPosition).label.get(yPosition).categoryid;
					 new ScreenTask().execute(new String[]{ChoiceModel.getInstance().getTotalData().size()+"",empty+sortType,categoryid,labelId});
				}else{
					Toast.makeText(getActivity(), "加载完成", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}
	
	/**
	 * Returns true when less than 1000 ms have passed since the last call that returned false;
	 * only accepted calls move lastClickTime. With an accepted call at 0 ms, a call at 600 ms is
	 * rejected and one at 1100 ms is accepted, because the window is measured from 0, not 600.
	 * Synchronized on the class because the timestamp is static.
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		if ( time - lastClickTime < 1000) {   
			return true;   
		}   
		lastClickTime = time; 
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(getActivity()); // 统计时长
	}
	
	protected void initData() {
		
	}
	
	/**
	 * Clears the model so no earlier rows remain, then loads the first page with offset 0, sort
	 * code 0 and empty category and label ids.
	 */
	protected void initTask() {
		ChoiceModel.getInstance().getRecommendData().clear();
		ChoiceModel.getInstance().getTotalData().clear();
		task = new ScreenTask();
		task.execute("0","0","","");
	}
	
	@Override
	public void onDestroy() {
		// Only the task started by initTask is held in task; ScreenTasks started by picks or
		// paging are not cancelled here.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
			task = null;
		}
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * Builds a fresh ListAdapter over the classify data each time the tab opens, then sizes
	 * rootList to its rows.
	 */
	private void showAllView(){
		listAdapter = new ListAdapter(getActivity(), ChoiceModel.getInstance().getClassifylData());
		rootList.setAdapter(listAdapter);
		SetListViewHeight.setListViewHeightBasedOnChildren(rootList);
	}
    
	private void showDefaultView(){
		// Rebuilds the sort rows as maps with a "name" key, the form CategoryListAdapter is given,
		// and replaces defaultAdapter each time the tab opens.
		itemList = new ArrayList<HashMap<String,Object>>();
		for (int i = 0; i <  firstItem.length; i++) {
			HashMap<String,Object> items = new HashMap<String, Object>();
			items.put("name", firstItem[i]);
			itemList.add(items);
		}
		
		defaultAdapter = new CategoryListAdapter(getActivity(), itemList);
		rootList.setAdapter(defaultAdapter);
		SetListViewHeight.setListViewHeightBasedOnChildren(rootList);
	}
	
	/**
	 * One row per category: a title and a grid of that category's labels. Each bind creates a new
	 * GridAdapter carrying the row index, which its buttons need in order to report their
	 * category.
	 */
	public class ListAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<ClassifyInfo> data;
		private ArrayList<Button>  btnArray = new ArrayList<Button>();

		public ListAdapter(Context c, ArrayList<ClassifyInfo> arr) {
			mContext = c;
			data = arr;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_choice_list_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
				viewHolder.gv_item = (MyGridView) convertView.findViewById(R.id.gv_item);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.tv_item.setText(data.get(position).name);
			
			xListPosition = position;
			// The row index is passed in directly rather than read later from xListPosition,
			// because that field is overwritten as further rows bind.
			GridAdapter cla = new GridAdapter(getActivity(), data.get(position).label, position);
			viewHolder.gv_item.setAdapter(cla);
			return convertView;
		}

		public class ViewHolder {
			private TextView tv_item;
			private MyGridView gv_item;
		}

	}
	
	/**
	 * Renders one category's labels as buttons; listIndex is the category row this grid belongs
	 * to.
	 */
	public class GridAdapter extends BaseAdapter {
        
		private Context mContext;
		private ArrayList<LabelsInfo> data;
		private int listIndex = 0;
        public GridAdapter(Context c,ArrayList<LabelsInfo> arr,int aIndex){
        	mContext = c;
        	data = arr;
        	listIndex = aIndex;
        }
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_choice_grid_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.btn = (Button) convertView.findViewById(R.id.btn);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			 viewHolder.btn.setText(data.get(position).name);
			// Only the button whose category row and label position both match the current
			// selection is drawn black with white text; all others get a white rectangle with a 3
			// px black border.
			if (xPosition == listIndex && yPosition == position) {
				viewHolder.btn.setBackgroundColor(Color.parseColor("#000000"));
				viewHolder.btn.setTextColor(Color.parseColor("#ffffff"));
			}else{
				GradientDrawable bgNormal = new GradientDrawable();
				bgNormal.setShape(GradientDrawable.RECTANGLE);
				bgNormal.setStroke(3, Color.BLACK);
				bgNormal.setColor(Color.WHITE);
				viewHolder.btn.setBackgroundDrawable(bgNormal);
			}
			
			// Position and row index are stored on the button at every bind, so recycled views
			// carry current values; the click handler reads them back as y and x.
			viewHolder.btn.setId(position);
			viewHolder.btn.setTag(listIndex);
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Button btn = (Button) v;
					int y = btn.getId();
					int x = (Integer) btn.getTag();
					yPosition = y;
					xPosition = x;
					// Clearing the lists and notifying the adapter empties the visible list at
					// once; the request then starts at offset 0 with the current sort code.
					ChoiceModel.getInstance().getRecommendData().clear();
					ChoiceModel.getInstance().getTotalData().clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					String  selectTab = ChoiceModel.getInstance().getClassifylData().get(x).label.get(y).name;
					tv_all.setText(selectTab);
					ll_bottom.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					rootList.setVisibility(View.GONE);
					new ScreenTask().execute(new String[]{"0",sortType+"",ChoiceModel.getInstance().getClassifylData().get(x).categoryid,ChoiceModel.getInstance().getClassifylData().get(x).label.get(y).categoryid});
				}
			});
			return convertView;
		}
		
		public class ViewHolder {
			private Button btn;
		}

	}
	
	/**
	 * Fetches one page of products. Its parameters are offset, sort code, category id and label
	 * id, all as strings.
	 */
	public class ScreenTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... params) {

			String jsonstr = "";

			String userpin = FileUtils.readAccessToken(getActivity(), "uin");
			try {
				// A non-numeric offset throws inside the try, so, like a network or JSON failure,
				// it makes the task return null.
				byte[] httpRequest = Protocol.getInstance().makeHomeScreenRequest(userpin, getItemStyle(),Integer.parseInt(params[0]),params[1],params[2],params[3]);
				byte[] response = BrisarioNetLib.getInstance(getActivity()).post(httpRequest,"api/index.htm");
				jsonstr = JSONObject.parse(response).toString();
				
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			// --------------------------解析数据----------------------------------
			String memoryPath = Environment.getExternalStorageDirectory() + "/" + "choice21" + ".txt";
			FileUtils.saveFile(jsonstr, memoryPath);
			int ret = ProductEngine.getInstance().parseJSON(jsonstr);
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null result means the request failed; getActivity is checked because the fragment
			// may have been detached while the task ran.
			if (result == null) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			if (result != null) {
				int ret = result.intValue();
				// Only a parse result of 0 refreshes the list; any other value leaves it unchanged
				// and shows no message.
				if (ret == 0) {
					if(adapter == null){
						adapter = new ProductAdapter(getActivity(), ChoiceModel.getInstance().getTotalData());
						listview.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}	
				}
			}
		}
	}

}
