/*
 * Screen that lists a shop's entries, fetched over the network into a pull-to-refresh list.
 * onCreate shows or hides a no-network banner based on current connectivity. initData sets the
 * title bar, reads the shop id from the launching intent and starts ProductTechTask. The task
 * posts the request in the background and hands the response text to TechEngine for an integer
 * result code. onPostExecute then binds the list held by the TechModel singleton through
 * MyTechAdapter.
 */
package com.brisario.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.adapter.MyTechAdapter;
import com.brisario.engine.TechEngine;
import com.brisario.model.TechModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class TecherActivity extends BaseActivity {

	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;

	@ViewInject(id = R.id.tv_right)
	TextView tv_right;

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;

	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;

	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;

	@ViewInject(id = R.id.btn_network)
	Button btn_network;

	@ViewInject(id = R.id.lv)
	PullToRefreshListView lv;
	
	/**
	 * Stays null when the intent carries no extras; the null is then passed unchanged into the
	 * request.
	 */
	private String shopId;
	private MyTechAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		myContext = this;
		if (TANetWorkUtil.isNetworkAvailable(myContext)) {
			no_network.setVisibility(View.GONE);
		} else {
			no_network.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the "shopid" extra; without any extras shopId keeps its previous value.
	 */
	private void getBuddle() {
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			shopId = b.getString("shopid");
		}
	}

	@Override
	protected void initData() {
		tv_left.setText("");
		tv_center.setText(getString(R.string.techer));
		tv_right.setText("");
		btn_left.setImageResource(R.drawable.return_btn_bg);

		// Only the bottom end of the list can be pulled.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Must run before the task starts so that params[0] holds the shop id.
		getBuddle();
		new ProductTechTask().execute(shopId);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses the class name and is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_left:
				finish();
				break;

			// The right button also just closes the screen.
			case R.id.btn_right:
				finish();
				break;
			case R.id.btn_network:
				gosetting();
				break;
			default:
				break;
			}
		}
	};
	
	public class ProductTechTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Integer doInBackground(String... params) {
			// If the request or parsing throws, this empty string is still handed to parseJSON,
			// which alone decides the result code.
			String strContent = "";
			try {
				// The response is parsed as JSON and serialized back to text before TechEngine
				// reads it.
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().make_shop_techRequest(
										params[0]), "get_shop_tech.htm")).toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return TechEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null result shows nothing; 0 binds the parsed list; any other code shows the
			// shared BrisarioApplication.errorMsg.
			if (result != null) {
				if (result == 0) {
					// A fresh adapter is built on each successful completion from the list
					// TechModel holds at that moment.
					adapter = new MyTechAdapter(myContext, TechModel
							.getInstance().getData());
					lv.setAdapter(adapter);
				} else {
					Toast.makeText(myContext,
							BrisarioApplication.errorMsg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

	}
}
