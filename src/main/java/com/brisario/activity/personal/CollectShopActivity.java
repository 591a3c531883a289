/*
 * Lists the user's collected shops and removes one on request from a long-press menu. initData
 * starts CollectTask with the stored uin and type "2", and that task posts get_collect.htm in the
 * background and lets CollectShopEngine parse it. When the result is 0, the rows come from
 * CollectShopModel and fill lv, or the "暂无收藏" panel appears. The menu's delete entry sends
 * collect.htm through DeleteCollectTask, which removes the snapshotted row, writes a marker keyed
 * by shop id and rebinds the list. selectedPosition links the long press to the delete, so the
 * menu must be built before a delete can start.
 */
package com.brisario.activity.personal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.activity.R;
import com.brisario.adapter.CollectShopAdapter;
import com.brisario.engine.CollectShopEngine;
import com.brisario.engine.RetEngine;
import com.brisario.item.CollectShopInfo;
import com.brisario.model.CollectShopModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class CollectShopActivity extends BaseActivity {

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_network)
	Button btn_network;

	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;

	/**
	 * Reused for both the offline notice and the empty-list notice.
	 */
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;

	@ViewInject(id = R.id.tv_network)
	TextView tv_network;

	@ViewInject(id = R.id.iv_network)
	ImageView iv_network;

	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;

	@ViewInject(id = R.id.lv)
	ListView lv;
	/**
	 * Arguments for CollectTask: the stored uin and the shop type "2".
	 */
	private String param0;
	private String param1;

	/**
	 * Replaced on every successful load or delete, and null until the first list is shown.
	 */
	CollectShopAdapter adapter;

	/**
	 * Filled from CollectShopModel on a successful load; read by position in the menu handlers and
	 * the delete task.
	 */
	private ArrayList<CollectShopInfo> data;

	/**
	 * Item id of the single "删除" menu entry.
	 */
	private static final int ITEM1 = 1;

	/**
	 * Index into data of the last long-pressed row. The delete request reads it when it starts.
	 */
	private int selectedPosition = 0;
	/**
	 * Request fields for the current delete; flag is always "2" here.
	 */
	private String uin;
	private String type;
	private String itemId;
	private String flag;

	@Override
	protected void initData() {

		tv_center.setText("门店收藏");
		btn_left.setImageResource(R.drawable.return_btn_bg);
		param0 = FileUtils.readAccessToken(myContext, "uin");
		param1 = "2";

		// Makes a long press on a row open the menu built in onCreateContextMenu.
		registerForContextMenu(lv);
		lv.setOnCreateContextMenuListener(this);

		// Runs asynchronously; the list is bound in onPostExecute.
		new CollectTask().execute(param0, param1);
	}

	/**
	 * 记录所选条目的位置，长按条目后创建对应菜单
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// 通过AdapterContextMenuInfo获取所选条目在adapter中的位置

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		selectedPosition = info.position;

		// The shop's title becomes the menu header, taken from data by the recorded position.
		menu.setHeaderTitle(data.get(selectedPosition).title);
		menu.add(Menu.NONE, ITEM1, Menu.NONE, "删除");

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * 菜单选项事件
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case ITEM1:
			uin = FileUtils.readAccessToken(myContext, "uin");
			// "2" matches the shop type used in initData.
			type = "2";
			// The delete task keeps its own copy of this row and itemId when it starts.
			itemId = data.get(selectedPosition).shopid;
			flag = "2";
			// Values go out as uin, type, shopid and flag, in that order.
			new DeleteCollectTask().execute(uin, type, itemId, flag);
			handled = true;
			break;
		}
		return handled;
	}

	/**
	 * Only btn_left (closes) and btn_network (opens settings) act; btn_right is routed here but
	 * ignored.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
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

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
	}

	public class CollectTask extends AsyncTask<String, Void, Integer> {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			// Shows a loading dialog kept in pd until the result arrives.
			showDialog(getString(R.string.loading), myContext);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Integer doInBackground(String... params) {
			// Any exception from the post or the parse leaves this empty, and it is parsed anyway.
			String strContent = "";

			try {
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().makeGetCollectRequest(
										params[0], params[1]),
								"get_collect.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Code 0 leads onPostExecute to read the rows from CollectShopModel.
			return CollectShopEngine.getInstance().parseJSON(strContent);

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// With a null result nothing on screen changes.
			if (result != null) {
				if (pd != null) {
					pd.dismiss();
				}
				switch (result) {
				case 0:
					data = CollectShopModel.getInstance().getData();
					// An empty list swaps in the blank image and hides btn_network.
					if (data.isEmpty()) {
						no_network.setVisibility(View.VISIBLE);
						btn_network.setVisibility(View.GONE);
						iv_network.setImageResource(R.drawable.public_img_default_blank);
						tv_network.setText("暂无收藏");
					} else {
						no_network.setVisibility(View.GONE);
						btn_network.setVisibility(View.GONE);
						adapter = new CollectShopAdapter(myContext, data);
						lv.setAdapter(adapter);
					}
					break;

				// Nonzero codes show BrisarioApplication.errorMsg.
				default:
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}

	}

	public class DeleteCollectTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Snapshot of the row and shop id taken when the task starts.
		 */
		private CollectShopInfo deletedShop;
		private String deletedId;

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			// Taken on the UI thread inside execute(), so later long presses cannot change which
			// shop is removed.
			deletedShop = data.get(selectedPosition);
			deletedId = itemId;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";

			try {
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().makeCollectRequest(
										params[0], params[1], params[2],
										params[3]), "collect.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// RetEngine returns the plain result code of the collect call.
			return RetEngine.getInstance().parseJSON(strContent);

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {

				switch (result) {
				case 0:
					// Removes the row that was selected when this request was sent.
					data.remove(deletedShop);
					// For shop id "7", this writes "-1" under the key "shop7".
					FileUtils.writeAccessToken(myContext, "shop" + deletedId, "-1");
					// The list is rebound with a new adapter over the shortened data.
					adapter = new CollectShopAdapter(myContext, data);
					lv.setAdapter(adapter);
					if (data.isEmpty()) {
						no_network.setVisibility(View.VISIBLE);
						btn_network.setVisibility(View.GONE);
						iv_network.setImageResource(R.drawable.public_img_default_blank);
						tv_network.setText("暂无收藏");
					}
					Toast.makeText(myContext, "删除成功!", Toast.LENGTH_SHORT).show();
					break;

				default:
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_personal_collect_shop);
		myContext = this;

		// The panel is set from connectivity only here, when the screen is created.
		if (TANetWorkUtil.isNetworkAvailable(myContext)) {
			no_network.setVisibility(View.GONE);
		} else {
			no_network.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		// Only refreshes once a list has been shown, and checks CollectShopModel's list for
		// emptiness.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			if (CollectShopModel.getInstance().getData().isEmpty()) {
				no_network.setVisibility(View.VISIBLE);
				btn_network.setVisibility(View.GONE);
				iv_network.setImageResource(R.drawable.public_img_default_blank);
				tv_network.setText("暂无收藏");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

}
