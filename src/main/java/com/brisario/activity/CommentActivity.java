/*
 * Shows the comments for one item, identified by the "id" and "type" intent extras, as a list that
 * keeps loading more as the user scrolls. Each CommentTask posts a request, and CommentListEngine
 * parses the reply into the shared list held by the CommentListModel singleton. The first page is
 * requested with "0" as the third parameter. Later pages pass the comment_time of the last loaded
 * comment when the end of the list becomes visible. An empty first page shows the reused
 * no_network panel as an empty state, and onDestroy empties the shared list.
 */
package com.brisario.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.adapter.CommentAdapter;
import com.brisario.adapter.CommentImageAdapter;
import com.brisario.adapter.ViewPaperAdapter;
import com.brisario.engine.CommentListEngine;
import com.brisario.item.CommentListInfo;
import com.brisario.model.CommentListModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.widget.CustomViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @description:全部评论
 * 
 */
public class CommentActivity extends BaseActivity {

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;

	CommentAdapter adapter;

	@ViewInject(id = R.id.lv)
	PullToRefreshListView lv;

	GridView gridView;
	private String id;
	/**
	 * Defaults to "1" and keeps that value when the intent has no "type" extra.
	 */
	private String type = "1";
	/**
	 * Set before a follow-up page request and cleared in onPostExecute, so the scroll listener
	 * starts only one such request at a time.
	 */
	private boolean loading;

	@ViewInject(id = R.id.iv_network)
	ImageView iv_network;
	@ViewInject(id = R.id.tv_network)
	TextView tv_network;
	@ViewInject(id = R.id.btn_network)
	Button btn_network;
	
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;

	/**
	 * viewpager
	 */

	private List<View> mViewPicture;
	private CustomViewPager mAlbumViewPager, mViewPager;
	private ViewPaperAdapter mAdapter;

	private CommentImageAdapter gridImageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		myContext = CommentActivity.this;

		// Only switches the panel; it does not decide whether a request is sent.
		if (TANetWorkUtil.isNetworkAvailable(myContext)) {
			no_network.setVisibility(View.GONE);

		} else {
			no_network.setVisibility(View.VISIBLE);

		}

	}
	
	private void getBuddle(){
		Bundle bundle = getIntent().getExtras();
		if(bundle!= null){
			id = bundle.getString("id");
			// getString with a default returns "1" when the key is missing or maps to null.
			type = bundle.getString("type", type);
		}
	}

	@Override
	protected void initData() {

		gridView = (GridView) findViewById(R.id.myGrid);

		tv_center.setText(getString(R.string.comment));
		btn_left.setImageResource(R.drawable.return_btn_bg);

		// Pulling works only from the bottom. Paging itself is driven by the last-item-visible
		// listener.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		getBuddle();
		new CommentTask().execute(id, type, "0");

	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);

		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Pages are taken to hold 10 comments. With 20 loaded, another page is requested;
				// with 23, the last page was short, so loading stops; with 0, nothing is
				// requested.
				if (!loading && CommentListModel.getInstance().getAllData().size() % 10 == 0
						&& CommentListModel.getInstance().getAllData().size() != 0) {
					loading = true;
					new CommentTask().execute(
							id,
							type,
							((CommentListInfo) CommentListModel.getInstance().getAllData()
									.get(CommentListModel.getInstance()
											.getAllData().size() - 1)).comment_time);

				}
			}

		});

	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:

				finish();

				break;
			case R.id.btn_right:

				finish();
				break;
				case R.id.btn_network:
					gosetting();
				default:
				break;
			}

		}

	};

	public class CommentTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			// If the request throws, strContent stays "" and parseJSON still runs on it.
			String strContent = "";
			try {
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().makeCommentRequest(
										params[0], params[1], params[2]),
								"get_comment_list.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return CommentListEngine.getInstance().parseJSON(strContent);

		}

		@Override
		protected void onPostExecute(Integer result) {
			// Cleared first, whatever the result, so a failed page can be requested again by
			// scrolling to the end.
			loading = false;
			if (result != null) {
				if (result == 0) {
					if (adapter == null) {
						// When the list is empty, adapter stays null, so a later successful result
						// takes this branch again.
						if(CommentListModel.getInstance().getAllData().isEmpty()){//没有数据
							showEmpty();
						}else{
						adapter = new CommentAdapter(myContext, CommentListModel
								.getInstance().getAllData());
						lv.setAdapter(adapter);
					}
					} else {
						// Once the adapter exists, later pages only notify it that the data
						// changed.
						adapter.notifyDataSetChanged();
					}
				}else{
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Reuses the no-network panel as the empty state, hiding its settings button and swapping the
	 * image and text.
	 */
	private void showEmpty(){

		no_network.setVisibility(View.VISIBLE);
		btn_network.setVisibility(View.GONE);
		iv_network.setImageResource(R.drawable.default_img_bg_logo);
		tv_network.setText("暂无数据");
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Without this the shared list would keep the old pages, and the next visit would page
		// from them.
		CommentListModel.getInstance().getAllData().clear();

		System.gc();
	}

	/**
	 * 相册页切换监听器
	 * */
	private final class AlbumPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * All three paging callbacks are empty, so switching pages triggers nothing.
		 */
		public void onPageSelected(int position) {

		}
	}
}
