/*
 * Shows a pull-to-refresh list of nearby services filtered by a category, loaded off the UI thread
 * by ScreenTask. Each load passes a category string and page "1" to Protocol's LBS request,
 * fetches it through BrisarioNetLib, passes the text to initCache under a per-category key, then
 * parses it into the shared NearbyModel singleton on the UI thread. The category dialog from
 * showView, the map button, the pull gesture and the no-network image all start new loads. The
 * centre text records the current category and is read back by the pull refresh and the map
 * screen, while BrisarioApplication's static type, errorMsg and mapcenter_title carry state
 * between screens.
 */
package com.brisario.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseFragment;
import com.brisario.activity.MapActivity;
import com.brisario.activity.R;
import com.brisario.adapter.NearbyAdapter;
import com.brisario.engine.NearbyEngine;
import com.brisario.model.NearbyModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class NearbyFragment extends BaseFragment {

	/**
	 * The no-network panel: its image doubles as a retry button, while its button is hidden in
	 * both the empty-result and the error cases.
	 */
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;

	@ViewInject(id = R.id.iv_network)
	ImageView iv_network;

	@ViewInject(id = R.id.tv_network)
	TextView tv_network;

	@ViewInject(id = R.id.btn_network)
	Button btn_network;

	/**
	 * Set to Mode.BOTH in onViewCreated, yet every refresh asks for page 1, so pulling from either
	 * end reruns the same first-page request.
	 */
	private PullToRefreshListView lv_nearby;
	private TextView tv_center;
	private TextView tv_left;
	private TextView tv_right;
	private ImageView btn_left;
	private ImageView btn_right;
	/**
	 * Points first at the fragment layout's title view and is replaced by the dialog's title view
	 * each time showView runs.
	 */
	private TextView title;
	private Button btn_one;
	private Button btn_two;
	private Button btn_three;
	private Button btn_four;

	protected ProgressDialog pd = null;

	/**
	 * Created once on the first successful non-empty load over NearbyModel's data list; later
	 * loads only notify it, and onResume treats a non-null adapter as a sign that a load has
	 * finished.
	 */
	private NearbyAdapter adapter;
	/**
	 * Holds only the first load from initTask; loads started by clicks and pulls are not stored,
	 * so onDestroy can cancel only this one.
	 */
	private ScreenTask mScreenTask;

	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	/**
	 * Kept across recreation by onSaveInstanceState and onRestoreInstanceState, whose restore
	 * defaults match these initial values.
	 */
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	public NearbyFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nearby, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The annotated fields are assigned again straight from the inflated view, so they are set
		// before initData, setListener and the first load use them.
		no_network = (LinearLayout) view.findViewById(R.id.no_network);
		iv_network = (ImageView) view.findViewById(R.id.iv_network);
		tv_network = (TextView) view.findViewById(R.id.tv_network);
		btn_network = (Button) view.findViewById(R.id.btn_network);

		btn_right = (ImageView) view.findViewById(R.id.btn_right);
		btn_left = (ImageView) view.findViewById(R.id.btn_left);

		tv_left = (TextView) view.findViewById(R.id.tv_left);
		tv_center = (TextView) view.findViewById(R.id.tv_center);
		tv_right = (TextView) view.findViewById(R.id.tv_right);

		title = (TextView) view.findViewById(R.id.title);

		lv_nearby = (PullToRefreshListView) view.findViewById(R.id.lv);
		lv_nearby.setMode(Mode.BOTH);
		initData();
		setListener();
		initTask();

	}

	protected void initData() {
		tv_left.setText("");
		// The centre text is the fragment's record of the chosen category: showView, the pull
		// refresh and the map button all read it back.
		tv_center.setText("全部");
		tv_right.setText("");
		btn_left.setImageResource(R.drawable.style_bg);
		btn_right.setImageResource(R.drawable.map_bg);
	}

	protected void initTask() {
		mScreenTask = new ScreenTask();
		// Params are category then page: the empty category with page 1 is the unfiltered first
		// page, cached under cache_nearby_dir0.
		mScreenTask.execute(EmptyStr, "1");
	}

	protected void showView() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.Dialog_Fullscreen);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog, null, false);

		dialog.setContentView(view);
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		btn_one = (Button) view.findViewById(R.id.btn_one);
		btn_two = (Button) view.findViewById(R.id.btn_two);
		btn_three = (Button) view.findViewById(R.id.btn_three);
		btn_four = (Button) view.findViewById(R.id.btn_four);
		title = (TextView) view.findViewById(R.id.title);
		// Highlights the entry matching the current centre text; if it matches none of the five
		// style strings, for example a title taken from the map in onResume, nothing is
		// highlighted.
		if (tv_center.getText().toString().equals(getString(R.string.style0))) {
			title.setBackgroundResource(R.drawable.class_img_btn_all_hl);
		} else if (tv_center.getText().toString()
				.equals(getString(R.string.style1))) {
			btn_one.setBackgroundResource(R.drawable.class_img_btn_hair_hl);
		} else if (tv_center.getText().toString()
				.equals(getString(R.string.style2))) {
			btn_two.setBackgroundResource(R.drawable.class_img_btn_manicure_hl);
		} else if (tv_center.getText().toString()
				.equals(getString(R.string.style3))) {
			btn_three.setBackgroundResource(R.drawable.class_img_btn_eyelash_hl);
		} else if (tv_center.getText().toString()
				.equals(getString(R.string.style4))) {
			btn_four.setBackgroundResource(R.drawable.class_img_btn_spa_hl);
		}
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tv_center.setText(getString(R.string.style0));
				// Choosing "all" leaves BrisarioApplication.type unchanged.
				new ScreenTask().execute(EmptyStr, "1");
			}
		});

		// Tapping the dialog's root view outside the buttons closes it without starting a load.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tv_center
						.setText(getResources().getString(R.string.style1));
				// doInBackground maps this exact string back to category 1, so the choice is
				// cached under cache_nearby_dir1, matching the type set just after.
				new ScreenTask().execute("美发", "1");
				BrisarioApplication.type = 1;
			}
		});

		btn_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tv_center
						.setText(getResources().getString(R.string.style2));
				new ScreenTask().execute("美甲", "1");
				BrisarioApplication.type = 2;
			}
		});

		btn_three.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tv_center
						.setText(getResources().getString(R.string.style3));
				new ScreenTask().execute("美睫", "1");
				BrisarioApplication.type = 3;
			}
		});

		btn_four.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tv_center
						.setText(getResources().getString(R.string.style4));
				new ScreenTask().execute("spa", "1");
				BrisarioApplication.type = 4;
			}
		});
	}

	/**
	 * Takes two params, the category string and the page number, and returns the fetched or cached
	 * text for onPostExecute to parse.
	 */
	public class ScreenTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// This loading dialog is dismissed in onPostExecute only after the null-result and
			// detached checks pass.
			showDialog(getString(R.string.loading), getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			// If the request or the parse throws, strContent stays EmptyStr and initCache receives
			// that value with the category key.
			String strContent = EmptyStr;
			String url = Protocol.getInstance().makeLBSRequest(params[0],
					params[1]);
			try {
				BrisarioNetLib.getInstance(getActivity());
				// The body is parsed and re-serialised with fastjson, so a body that is not valid
				// JSON lands in the catch.
				strContent = JSONObject.parse(BrisarioNetLib.get(url)).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// each category is cached under its own key
			int category = 0;
			// Exact match only: a pull refresh lowercases the centre text, so "spa" maps to 4,
			// while any string not among the four falls to 0.
			if (params[0].equals("美发")) {
				category = 1;
			} else if (params[0].equals("美甲")) {
				category = 2;
			} else if (params[0].equals("美睫")) {
				category = 3;
			} else if (params[0].equals("spa")) {
				category = 4;
			}
			// Example: choosing the third category sends its string, category becomes 3, and the
			// key is cache_nearby_dir3.
			strContent = initCache(strContent, "cache_nearby_dir" + category);

			return strContent;
		}

		@Override
		protected void onPostExecute(String strContent) {
			// Parsed here, on the UI thread: the parse refills the list that the adapter shows.
			Integer result = NearbyEngine.getInstance().parseScreenJSON(strContent);
			// A screen that has closed meanwhile is left alone.
			if (result == null || getActivity() == null) {
				return;
			}
			dissmissDialog();
			// Ends the pull-to-refresh spinner for every load, including ones not started by a
			// pull.
			lv_nearby.onRefreshComplete();
			// Result 0 is handled as a successful parse, and an empty model then shows the
			// blank-result panel instead of the list; every other value goes to the error branch.
			switch (result) {
			case 0:
				if (NearbyModel.getInstance().getData().isEmpty()) {
					no_network.setVisibility(View.VISIBLE);
					btn_network.setVisibility(View.GONE);
					iv_network.setImageResource(R.drawable.public_img_default_blank);
					tv_network.setText("没有找到你想要的服务");
				} else {
					no_network.setVisibility(View.GONE);
					if (adapter == null) {
						adapter = new NearbyAdapter(getActivity(),
								NearbyModel.getInstance().getData());
						lv_nearby.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				// errorMsg is a static not set in this file; the system-error code only shows a
				// toast and keeps what is on screen, while any other error covers the list with
				// the refresh panel.
				if (BrisarioApplication.errorMsg
						.equals("RESULT_ID_SYSTEM_ERROR")) {
					Toast.makeText(getActivity(), "网络请求超时!",
							Toast.LENGTH_SHORT).show();
				} else {
					no_network.setVisibility(View.VISIBLE);
					btn_network.setVisibility(View.GONE);
					iv_network.setImageResource(R.drawable.default_img_refresh);
					tv_network.setText("天狗吃了wifi哦");
				}
				break;
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The panels are only touched once a first load has finished; returning from MapActivity
		// can leave a title in mapcenter_title, which is cleared after use so it is applied once.
		if (adapter != null) {
			if (NearbyModel.getInstance().getData().isEmpty() ) {
				no_network.setVisibility(View.VISIBLE);
				btn_network.setVisibility(View.GONE);
				iv_network.setImageResource(R.drawable.public_img_default_blank);
				tv_network.setText("没有找到你想要的服务");
			} else {
				no_network.setVisibility(View.GONE);
				if (BrisarioApplication.mapcenter_title != null) {
					tv_center.setText(BrisarioApplication.mapcenter_title);
					BrisarioApplication.mapcenter_title = null;
					adapter.notifyDataSetChanged();
				}
			}
		}
		// 友盟分析
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(getActivity());
	}

	/**
	 * The bundle must be non-null; a bundle without the keys leaves false and true, the same
	 * values as the field initialisers.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL,
				false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING,
				true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}

	@Override
	public void onPause() {
		Log.d(getTag(), "onPause");
		super.onPause();
		// 友盟分析
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(getActivity());
	}

	/**
	 * One listener shared by the left, right and retry views, told apart by view id.
	 */
	private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				MobclickAgent.onEvent(getActivity(), "style_button_click");
				showView();
				break;
			case R.id.btn_right:
				MobclickAgent.onEvent(getActivity(), "map_button_click");
				Intent i = new Intent(getActivity(), MapActivity.class);
				Bundle b = new Bundle();
				// MapActivity receives the current centre text as centerTitle plus a fixed
				// mylocation value; on return onResume may overwrite the centre text from
				// mapcenter_title.
				b.putString("centerTitle", tv_center.getText().toString());
				b.putString("mylocation", "3");
				i.putExtras(b);
				startActivity(i);
				break;
			case R.id.iv_network:
				no_network.setVisibility(View.GONE);
				// Retry always loads the unfiltered first page, even if a category was selected,
				// and the centre text is left as it was.
				new ScreenTask().execute(EmptyStr, "1");
				break;
			default:
				break;
			}
		}
	};

	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		iv_network.setOnClickListener(onClick);
		lv_nearby.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// A pull reloads the category the centre text shows: 全部 is the empty category,
				// and SPA is sent as "spa".
				String style = tv_center.getText().toString();
				// If the centre holds a map title set in onResume, that title is lowercased and
				// sent as the category, and doInBackground maps it to key 0.
				new ScreenTask().execute(style.equals(getString(R.string.style0)) ? "" : style.toLowerCase(), "1");

			}
		});
	}

	@Override
	public void onDestroy() {
		// Empties the shared NearbyModel singleton, which otherwise keeps its rows after this
		// fragment is gone.
		if(NearbyModel.getInstance() != null){
			NearbyModel.getInstance().clear();
		}
		// cancel(true) may interrupt the background fetch, and a cancelled AsyncTask does not run
		// onPostExecute.
		if (mScreenTask != null
				&& mScreenTask.getStatus() != AsyncTask.Status.FINISHED) {
			mScreenTask.cancel(true);
			mScreenTask = null;
		}
		super.onDestroy();
		System.gc();
	}
}
