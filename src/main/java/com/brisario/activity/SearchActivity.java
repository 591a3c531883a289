/*
 * Runs a search screen that first fetches hot product keywords and then hot shop keywords from the
 * server, and shows them in a grid above a list of past queries kept in SQLite. Running a query
 * (from the box, a hot keyword, a history row or a tab) starts SearchTask, which builds a URL
 * through Protocol, fetches it with BrisarioNetLib and parses it with SearchEngine into the
 * SearchModel, HairModel or CraftsmanModel singletons. The activity then binds an adapter over the
 * matching list. searchType (0 product, 1 shop, 2 employee) is the shared state that picks the
 * request name, parser and adapter. setStatus switches between the hot/history view and the result
 * view, and SearchMoreTask appends later pages to the list already bound.
 */
package com.brisario.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.adapter.ProductAdapter;
import com.brisario.adapter.SearchCraftsmanAdapter;
import com.brisario.adapter.SearchShopV2Adapter;
import com.brisario.engine.HotEngine;
import com.brisario.engine.ProductEngine;
import com.brisario.engine.SearchEngine;
import com.brisario.item.SearchHistoryInfo;
import com.brisario.item.SearchInfo;
import com.brisario.model.CraftsmanModel;
import com.brisario.model.HairModel;
import com.brisario.model.HistoryModel;
import com.brisario.model.HotModel;
import com.brisario.model.NearbyModel;
import com.brisario.model.SearchModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.sqlite.MySQLiteOpenHelper;
import com.brisario.widget.MyGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class SearchActivity extends BaseActivity{
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_clear)
	TextView tv_clear;
	@ViewInject(id = R.id.btn_search)
	TextView btn_search;
	@ViewInject(id = R.id.tv_shopTab)
	TextView tv_shopTab;
	@ViewInject(id = R.id.tv_techTab)
	TextView tv_techTab;
	@ViewInject(id = R.id.tv_goodTab)
	TextView tv_goodTab;
	@ViewInject(id = R.id.tab_bottom_line)
	LinearLayout tab_bottom_line;
	@ViewInject(id = R.id.iv_cancel)
	ImageView iv_cancel;
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;
	@ViewInject(id = R.id.btn_network)
	Button btn_network;
	@ViewInject(id = R.id.tv_noresult)
	TextView tv_noresult;
	@ViewInject(id = R.id.et_search_key)
	EditText et_search_key;
	@ViewInject(id = R.id.tv_network)
	TextView tv_network;
	@ViewInject(id = R.id.iv_network)
	ImageView iv_network;
	@ViewInject(id = R.id.ll_goodTab)
	LinearLayout ll_goodTab;
	@ViewInject(id = R.id.ll_shopTab)
	LinearLayout ll_shopTab;
	@ViewInject(id = R.id.ll_techTab)
	LinearLayout ll_techTab;
	@ViewInject(id = R.id.tab)
	LinearLayout ll_tab;
	@ViewInject(id = R.id.history_line)
	LinearLayout history_line;
	@ViewInject(id = R.id.top_history_line)
	LinearLayout top_history_line;
	
	/**
	 * Each adapter is rebuilt by every SearchTask of its type; SearchMoreTask only calls
	 * notifyDataSetChanged on the one matching searchType, so that adapter must already have been
	 * set by an earlier search of that type.
	 */
	private ProductAdapter product_adapter;
	private SearchShopV2Adapter shopAdapter;
	private SearchCraftsmanAdapter techer_adapter;
	private Context myContext;
	private MyGridView gv;
	private PullToRefreshListView lv;
	HotAdapter hotadapter;

	public ArrayList<SearchInfo> data = new ArrayList<SearchInfo>();
	/**
	 * Opens "search_history.db" at version 1; its "Student" table holds one row with a "name"
	 * column for each submitted query.
	 */
	private MySQLiteOpenHelper sqlHelper;
	/**
	 * 0 = product, 1 = shop, 2 = employee. The default of 1 means a search from the box goes to
	 * shops until another tab is chosen.
	 */
	private int searchType=1;
	/**
	 * True from SearchMoreTask.onPreExecute until its onPostExecute, so onLastItemVisible starts
	 * no second page request in that window.
	 */
	private boolean loadingMore = false;
	/**
	 * Sent as the fourth search parameter on every request; the search button resets it to empty,
	 * and tab switches keep its current value.
	 */
	String sortfield = "";
	HistoryAdapter historyAdapter;
	public ArrayList<SearchHistoryInfo> history = new ArrayList<SearchHistoryInfo>();

	private ListView history_lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		myContext = this;
		// Only creates the helper; the database is opened later by getWritableDatabase in the
		// click handlers and querySearchRecord.
		sqlHelper = new MySQLiteOpenHelper(SearchActivity.this, "search_history.db", null,1);
	}

	@Override
	protected void initData() {
		gv = (MyGridView) findViewById(R.id.gv);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		history_lv=(ListView) findViewById(R.id.history_lv);
		// Only pulling from the end is enabled; further pages come from the last-item listener,
		// not from a pull gesture.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Empties the shared result singletons so results left from an earlier visit are not
		// shown.
		SearchModel.getInstance().getSearch().clear();
		NearbyModel.getInstance().getData().clear();
		// Starts the chain ProductHotTask, then ShopHotTask; the hot grid and history list are
		// bound only when both succeed.
		initiate_request("product");
		// Starts in the hot/history view with the result list and tabs hidden.
		setStatus(0, 1);

	}

	/**
	 * lvstatus and gvstatus are 0 to hide and any other value to show. The second block runs last,
	 * so it decides ll_tab and tab_bottom_line: setStatus(0, 1) ends with tabs hidden and the grid
	 * and history shown, while setStatus(1, 0) ends with tabs and the result list shown and the
	 * grid, history and clear button hidden.
	 */
	private void setStatus(int lvstatus, int gvstatus) {
		if (lvstatus == 0) {
			lv.setVisibility(View.GONE);
			ll_tab.setVisibility(View.GONE);
			tab_bottom_line.setVisibility(View.GONE);
		} else {
			lv.setVisibility(View.VISIBLE);
			ll_tab.setVisibility(View.VISIBLE);
			tab_bottom_line.setVisibility(View.VISIBLE);
			tv_clear.setVisibility(View.GONE);
			top_history_line.setVisibility(View.GONE);
			history_line.setVisibility(View.GONE);
		}

		if (gvstatus == 0) {
			gv.setVisibility(View.GONE);
			history_lv.setVisibility(View.GONE);
			history_line.setVisibility(View.GONE);
			ll_tab.setVisibility(View.VISIBLE);
			tab_bottom_line.setVisibility(View.VISIBLE);
		} else {
			gv.setVisibility(View.VISIBLE);
			history_lv.setVisibility(View.VISIBLE);
			history_line.setVisibility(View.VISIBLE);
			top_history_line.setVisibility(View.VISIBLE);
			ll_tab.setVisibility(View.GONE);
			tab_bottom_line.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		btn_search.setOnClickListener(onClick);
		btn_left.setOnClickListener(onClick);
		tv_clear.setOnClickListener(onClick);
		// Setting a new listener replaces the shared one given to btn_left above, so the back
		// button only closes the screen.
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		ll_techTab.setOnClickListener(onClick);
		ll_shopTab.setOnClickListener(onClick);
		ll_goodTab.setOnClickListener(onClick);
		iv_cancel.setOnClickListener(onClick);

		// Load the next page (10 items per page) when the list end is reached
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// One next page at a time: the end can be reached again before it arrives.
				if (loadingMore)
					return;
				if (searchType==0) {
					ProductEngine.getInstance().getTotal();
					// A new page is asked for only when the loaded count is a nonzero multiple of
					// 10, meaning the last page came back full. For example, 20 loaded items
					// request page 20/10+1 = 3; 15 items mean a short last page, so nothing more
					// is fetched.
					if (SearchModel.getInstance().getProduct().size()%10==0&&SearchModel.getInstance().getProduct().size()!=0) {
						String name = "product";
						new SearchMoreTask().execute(et_search_key.getText().toString(), name,(SearchModel.getInstance().getProduct().size() / 10+1) + "",sortfield);
					}
				}else if (searchType==1) {
					// Same page rule for shops, counted over HairModel's shop list.
					if (HairModel.getInstance().getShopData().size()%10==0&&HairModel.getInstance().getShopData().size()!=0) {
						String name = "shop";
						new SearchMoreTask().execute(et_search_key.getText().toString(), name, (HairModel.getInstance().getShopData().size() / 10+1) + "",sortfield);
					}
				}else if (searchType==2) {
					// Same page rule for employees, counted over CraftsmanModel's search list.
					if (CraftsmanModel.getInstance().getSearchData().size()%10==0&&CraftsmanModel.getInstance().getSearchData().size()!=0) {
						String name = "employee";
						new SearchMoreTask().execute(et_search_key.getText().toString(), name,(CraftsmanModel.getInstance().getSearchData().size() / 10+1) + "",sortfield);
					}
				}
			}
		});
	}

	/**
	 * Hides the keyboard only when some view has focus, since the window token comes from that
	 * view.
	 */
	private void hideInputMethod() {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void initiate_request(String type) {
		new ProductHotTask().execute(type);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String name = "";
			switch (v.getId()) {
				case R.id.ll_shopTab:
					// The chosen tab's label turns dark and the other two grey; the current
					// keyword is then searched again from page 1 for the new type.
					tv_techTab.setTextColor(Color.parseColor("#888888"));
					tv_shopTab.setTextColor(Color.parseColor("#121313"));
					tv_goodTab.setTextColor(Color.parseColor("#888888"));
					searchType=1;
					new SearchTask().execute(et_search_key.getText().toString(), "shop","1",sortfield);
					break;

				case R.id.ll_goodTab:
					tv_techTab.setTextColor(Color.parseColor("#888888"));
					tv_shopTab.setTextColor(Color.parseColor("#888888"));
					tv_goodTab.setTextColor(Color.parseColor("#121313"));
					searchType=0;
					new SearchTask().execute(et_search_key.getText().toString(), "product","1",sortfield);
					break;

				case R.id.ll_techTab:
					tv_techTab.setTextColor(Color.parseColor("#121313"));
					tv_shopTab.setTextColor(Color.parseColor("#888888"));
					tv_goodTab.setTextColor(Color.parseColor("#888888"));
					searchType=2;
					new SearchTask().execute(et_search_key.getText().toString(), "employee","1",sortfield);
					break;
					

				// Clears the keyword, reloads history from the database and returns to the
				// hot/history view.
				case R.id.iv_cancel:
					et_search_key.setText("");
					querySearchRecord();
					tv_noresult.setVisibility(View.GONE);
					// historyAdapter stays null until ShopHotTask succeeds, so the notify is
					// skipped before then.
					if (historyAdapter != null) {
						historyAdapter.notifyDataSetChanged();
					}
					setStatus(0, 1);
					break;
					

				case R.id.btn_search:
					// A new search from the box always starts unsorted.
					sortfield="";
					SearchHistoryInfo info = new SearchHistoryInfo();
					// If searchType were outside 0 to 2, name would stay empty.
					if (searchType == 0) {
						name = "product";
					} else if (searchType == 1) {
						name = "shop";
					} else if (searchType == 2) {
						name = "employee";
					}
					info.name=et_search_key.getText().toString();
					info.setUserName(et_search_key.getText().toString());
					// The keyword is written as entered, so repeated and empty queries each add
					// their own row.
					SQLiteDatabase db = sqlHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("name", et_search_key.getText().toString());
					db.insert("Student", null, values);
					new SearchTask().execute(et_search_key.getText().toString(), name,"1",sortfield);
					break;
					
				case R.id.tv_clear:
					// Deletes every history row, then reloads the now empty list so the header and
					// clear button are hidden.
					SQLiteDatabase delete_db = sqlHelper.getWritableDatabase();
					delete_db.delete("Student", null, null);
					querySearchRecord();
					if (historyAdapter != null) {
						historyAdapter.notifyDataSetChanged();
					}
					break;
			}
		}
	};

	public class SearchTask extends AsyncTask<String, Void, Integer> {
		/**
		 * The field initializer runs when the task is created on the UI thread, so type holds
		 * searchType from that moment.
		 */
		private final int type = searchType;

		@Override
		protected void onPreExecute() {
			// Opens the progress dialog held in pd; onPostExecute dismisses it.
			showDialog(getString(R.string.searching), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {


			String strContent = "";
			// Only spaces are escaped before the keyword goes into the URL; other characters pass
			// through unchanged.
			String s = params[0].replace(" ", "%20");
			String url = Protocol.getInstance().makeSearchRequest(s, params[1],params[2],params[3]);
			try {
				// The instance is set up with the context before the static get is used.
				BrisarioNetLib.getInstance(myContext);
				String str = BrisarioNetLib.get(url);
				// The response is parsed and written back as text. On any exception, including a
				// failed request, strContent stays "" and that empty text goes to the parser.
				Object jsonObject = JSONObject.parse(str);
				strContent = jsonObject.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The parser follows the searchType captured when the task was created, so a tab switch
			// in between does not change it. SearchMoreTask passes true here instead of false.
			return (type==0)?SearchEngine.getInstance().parseProductJSON(strContent,false):((type==1)?SearchEngine.getInstance().parseShopJSON(strContent,false):SearchEngine.getInstance().parseCraftsmanJSON(strContent,false));
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Only a non-null result dismisses the dialog and updates the screen.
			if (result != null) {
				if (pd != null) {
					pd.dismiss();
				}
				int ret = result.intValue();
				hideInputMethod();
				// 0 means success. Any other value shows BrisarioApplication.errorMsg. If the search
				// finds nothing, the no-result note is shown along with the recommended list for
				// that type.
				if (ret == 0) {
					setStatus(1, 0);
					// The branch reads searchType when the task finishes, while the parser used
					// the type captured at creation.
					if (searchType==0) {
						if (SearchModel.getInstance().getProduct().isEmpty()) {
							no_network.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
							tv_noresult.setVisibility(View.VISIBLE);
							// A fresh adapter is bound on each search, and later pages are added
							// to its list.
							product_adapter = new ProductAdapter(myContext,SearchModel.getInstance().getRecommendProduct());
							lv.setAdapter(product_adapter);
						} else {
							no_network.setVisibility(View.GONE);
							tv_noresult.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
							product_adapter = new ProductAdapter(myContext, SearchModel.getInstance().getProduct());
							lv.setAdapter(product_adapter);

						}
					}else if (searchType==1) {
						if (HairModel.getInstance().getShopData().isEmpty()) {
							tv_noresult.setVisibility(View.VISIBLE);
							no_network.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
							shopAdapter = new SearchShopV2Adapter(myContext, HairModel.getInstance().getShopRecommendData());
							lv.setAdapter(shopAdapter);
						} else {
							no_network.setVisibility(View.GONE);
							tv_noresult.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
							tv_noresult.setVisibility(View.GONE);
							shopAdapter = new SearchShopV2Adapter(myContext, HairModel.getInstance().getShopData());
							lv.setAdapter(shopAdapter);
						}
					}else if (searchType==2) {
						if (CraftsmanModel.getInstance().getSearchData().isEmpty()) {
							tv_noresult.setVisibility(View.VISIBLE);
							no_network.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
							techer_adapter = new SearchCraftsmanAdapter(myContext, CraftsmanModel.getInstance().getSearchRecommendData());
							lv.setAdapter(techer_adapter);
						} else {
							no_network.setVisibility(View.GONE);
							tv_noresult.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
							techer_adapter = new SearchCraftsmanAdapter(myContext, CraftsmanModel.getInstance().getSearchData());
							lv.setAdapter(techer_adapter);

						}
					}
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * Refills HistoryModel's list from every row of the "Student" table, in the order the query
	 * returns them, then shows or hides the history header and clear button to match. Callers
	 * notify historyAdapter afterwards so the list view redraws.
	 */
	private void querySearchRecord() {
		HistoryModel.getInstance().getList().clear();
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		Cursor cursor = db.query("Student", null, null, null, null, null,null);
		while (cursor.moveToNext()) {
			HistoryModel.getInstance().getList().add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		if (HistoryModel.getInstance().getList().isEmpty()) {
			history_line.setVisibility(View.GONE);
			top_history_line.setVisibility(View.GONE);
			tv_clear.setVisibility(View.GONE);
		}else{
			history_line.setVisibility(View.VISIBLE);
			top_history_line.setVisibility(View.VISIBLE);
			tv_clear.setVisibility(View.VISIBLE);
		}
	}
	
	public class SearchMoreTask extends AsyncTask<String, Void, String> {
		/**
		 * Captured on creation, as in SearchTask, so the parser matches the request that was sent.
		 */
		private final int type = searchType;

		@Override
		protected void onPreExecute() {
			loadingMore = true;
		}

		@Override
		protected String doInBackground(String... params) {
			String strContent = "";
			// Spaces in the keyword become %20, as in SearchTask.
			String s = params[0].replace(" ", "%20");
			String url = Protocol.getInstance().makeSearchRequest(s, params[1],params[2],params[3]);
			try {
				BrisarioNetLib.getInstance(myContext);
				String str = BrisarioNetLib.get(url);
				Object jsonObject = JSONObject.parse(str);
				strContent = jsonObject.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return strContent;
		}

		@Override
		protected void onPostExecute(String strContent) {
			loadingMore = false;
			// The page is added to the shown list here, on the UI thread, before the list is told.
			Integer result = (type==0)?SearchEngine.getInstance().parseProductJSON(strContent,true):((type==1)?SearchEngine.getInstance().parseShopJSON(strContent,true):SearchEngine.getInstance().parseCraftsmanJSON(strContent,true));

			if (result != null) {
				if (pd != null) {
					pd.dismiss();
				}
				int ret = result.intValue();
				hideInputMethod();
				if (ret == 0) {
					// Notifies the adapter bound by the last SearchTask of this type, whose list
					// the parser has just extended.
					if (searchType==0) {
						product_adapter.notifyDataSetChanged();
					}else if (searchType==1) {
						shopAdapter.notifyDataSetChanged();
					}else if (searchType==2) {
						techer_adapter.notifyDataSetChanged();
					}
					
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}

			}

		}
	}

	/**
	 * Fetches the hot product keywords. Only a result of 0 starts ShopHotTask; any other value
	 * shows the error toast and ends the chain.
	 */
	public class ProductHotTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String url = "";
			String strContent = "";

			url = Protocol.getInstance().makeHotRequest(params[0]);

			try {
				BrisarioNetLib.getInstance(myContext);
				String str = BrisarioNetLib.get(url);
				Object jsonObject = JSONObject.parse(str);
				strContent = jsonObject.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Whatever the fetch produced, including "", goes to HotEngine's product parser, and
			// its return code decides the next step.
			return HotEngine.getInstance().parseProductJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				int ret = result.intValue();
				if (ret == 0) {
					new ShopHotTask().execute("shop");
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public class ShopHotTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String url = "";
			String strContent = "";

			// Requests the "shop" hot list that ProductHotTask passed in.
			url = Protocol.getInstance().makeHotRequest(params[0]);

			try {
				BrisarioNetLib.getInstance(myContext);
				String str = BrisarioNetLib.get(url);
				Object jsonObject = JSONObject.parse(str);
				strContent = jsonObject.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return HotEngine.getInstance().parseShopJSON(strContent, myContext);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				int ret = result.intValue();
				if (ret == 0) {
					// The grid is rebuilt from HotModel's product list: the data list is emptied,
					// then the product entries are copied in.
					HotModel.getInstance().getData().clear();
					HotModel.getInstance().getData().addAll(HotModel.getInstance().getProduct());
					hotadapter = new HotAdapter(myContext, HotModel.getInstance().getData());
					gv.setAdapter(hotadapter);
					// History is loaded and its adapter bound only here, after both hot requests
					// returned 0; on failure the grid and history list stay without adapters.
					querySearchRecord();
					historyAdapter= new HistoryAdapter(myContext,HistoryModel.getInstance().getList());
					history_lv.setAdapter(historyAdapter);
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Shows hot keywords as tappable labels. A tap empties the shared search and nearby data and
	 * runs a page-1 search for that keyword under the current type, without saving it to history.
	 */
	public class HotAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<String> data;

		public HotAdapter(Context context, ArrayList<String> arr) {
			this.mContext = context;
			this.data = arr;
		}

		@Override
		public int getCount() {
			return this.data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return this.data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.mContext).inflate(R.layout.activity_hot_grid_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.btn = (TextView) convertView.findViewById(R.id.btn);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.btn.setText(this.data.get(position));
			// The label's id is set to its position each time it is bound, so a recycled view maps
			// back to the keyword now shown.
			viewHolder.btn.setId(position);
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					SearchModel.getInstance().getSearch().clear();
					NearbyModel.getInstance().getData().clear();
					String name = "";
					// This local empty sortfield is the one sent; the activity field is left
					// unchanged.
					String sortfield="";
					TextView btn = (TextView) v;
					int idx = btn.getId();
					// Puts the tapped keyword in the box, so a later tab switch or next-page
					// request uses it.
					et_search_key.setText(btn.getText());
					if (searchType==0) {
						name = "product";
					}else if (searchType==1) {
						name = "shop";
					}else{
						name = "employee";
					}
					new SearchTask().execute(data.get(idx), name,"1",sortfield);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			private TextView btn;
		}
	}
	
	/**
	 * Lists past queries. A tap reruns the query under the current type from page 1, as the hot
	 * grid does.
	 */
	public class HistoryAdapter extends BaseAdapter {

		private Context mContext;
		private List<String> data;

		public HistoryAdapter(Context context, List<String> list) {
			this.mContext = context;
			this.data = list;
		}

		@Override
		public int getCount() {
			// Shows at most the first 10 rows; with 14 stored queries, positions 0 to 9 are
			// listed.
			return (data.size() <= 10) ? data.size() : 10;
		}

		@Override
		public Object getItem(int arg0) {
			return this.data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.mContext).inflate(R.layout.activity_history_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tv_history = (TextView) convertView.findViewById(R.id.tv_history);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_history.setText(this.data.get(position));
			// The id carries the position that the click handler uses to index data.
			viewHolder.tv_history.setId(position);
			viewHolder.tv_history.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					SearchModel.getInstance().getSearch().clear();
					NearbyModel.getInstance().getData().clear();
					String name = "";
					String sortfield="";
					TextView btn = (TextView) v;
					int idx = btn.getId();
					et_search_key.setText(btn.getText());
					if (searchType==0) {
						name = "product";
					}else if (searchType==1) {
						name = "shop";
					}else{
						name = "employee";
					}
					// Concatenating "" makes sure a String is passed to execute.
					new SearchTask().execute(data.get(idx)+"", name,"1",sortfield);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			private TextView tv_history;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is keyed on the class name and paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the page started in onResume so each visit is counted once.
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
	
	private void isEmpty() {
		no_network.setVisibility(View.VISIBLE);
		btn_network.setVisibility(View.GONE);
		iv_network.setImageResource(R.drawable.default_img_bg_logo);
		tv_network.setText("没有找到你想要的服务");
		lv.setVisibility(View.GONE);
	}
}
