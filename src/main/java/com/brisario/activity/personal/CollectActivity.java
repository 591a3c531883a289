/*
 * Shows the signed-in user's saved shops, products and craftsmen in one ListView, with three tabs
 * to switch among them and a long-press menu to delete an entry. Each tab stores its type code in
 * param1 ("1" product, "2" shop, "3" craftsman) and starts an AsyncTask that posts to
 * get_collect.htm. The matching engine parses the reply, and on result 0 the matching show method
 * binds that model singleton's collect list to the ListView. A delete posts to collect.htm for an
 * item and type captured when the task is created, then removes the item from its model list on
 * success. param1 is shared by the click handler, the context menu, the delete task and the show
 * methods, and initData sets it before any row can be long-pressed.
 */
package com.brisario.activity.personal;

import android.graphics.Color;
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
import com.brisario.adapter.CollectCraftsmanV2Adapter;
import com.brisario.adapter.CollectProductAdapter;
import com.brisario.adapter.CollectShopV2Adapter;
import com.brisario.engine.CraftsmanEngine;
import com.brisario.engine.HairEngine;
import com.brisario.engine.ProductEngine;
import com.brisario.engine.RetEngine;
import com.brisario.item.CraftsmanInfo;
import com.brisario.item.HairInfo;
import com.brisario.item.ProductInfo;
import com.brisario.model.ChoiceModel;
import com.brisario.model.CollectGoodModel;
import com.brisario.model.CraftsmanModel;
import com.brisario.model.HairModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class CollectActivity extends BaseActivity {
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;

	@ViewInject(id = R.id.iv_network)
	ImageView iv_network;

	@ViewInject(id = R.id.tv_network)
	TextView tv_network;

	@ViewInject(id = R.id.btn_network)
	Button btn_network;

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;

	@ViewInject(id = R.id.tv_left)
	TextView tv_left;

	@ViewInject(id = R.id.lv)
	ListView lv;

	@ViewInject(id = R.id.tv_center)
	TextView tv_center;

	@ViewInject(id = R.id.tv_right)
	TextView tv_right;

	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;

	/**
	 * Holds the user's "uin" token, read again from FileUtils before each request rather than
	 * cached once.
	 */
	private String param0;

	/**
	 * Type code of the tab now shown; onContextItemSelected uses it to pick which model list and
	 * which id field a deleted row belongs to.
	 */
	private String param1;

	private String isparam0;

	private String isparam1;

	private String isparam2;

	/**
	 * Set to "2" before each delete and sent as the fourth field of the collect request.
	 */
	private String isparam3;

	private CollectCraftsmanV2Adapter techer_adapter;

	private CollectShopV2Adapter shop_adapter;

	private CollectProductAdapter product_adapter;
	@ViewInject(id = R.id.ll_goodTab)
	LinearLayout ll_goodTab;
	@ViewInject(id = R.id.tv_goodTab)
	TextView tv_goodTab;
	@ViewInject(id = R.id.ll_shopTab)
	LinearLayout ll_shopTab;
	@ViewInject(id = R.id.tv_shopTab)
	TextView tv_shopTab;
	@ViewInject(id = R.id.ll_techTab)
	LinearLayout ll_techTab;
	@ViewInject(id = R.id.tv_techTab)
	TextView tv_techTab;

	/**
	 * Id of the only context menu entry; onContextItemSelected matches it to run a delete.
	 */
	private static final int ITEM1 = Menu.FIRST;

	/**
	 * Row index recorded in onCreateContextMenu and read when the menu item is chosen. It indexes
	 * the current tab's model list, so that list must not change between the long-press and the
	 * choice.
	 */
	private int selectedPosition = 0;

	/**
	 * One listener serves every button. Each tab case darkens its own label, greys the other two,
	 * resets param0 and param1, and starts that tab's load task.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_network:
				gosetting();
				break;
			case R.id.btn_left:
				finish();
				break;
			case R.id.ll_techTab:
				tv_techTab.setTextColor(Color.parseColor("#121313"));
				tv_shopTab.setTextColor(Color.parseColor("#888888"));
				tv_goodTab.setTextColor(Color.parseColor("#888888"));
				param0 = FileUtils.readAccessToken(myContext, "uin");
				param1 = "3";
				new CollectTecherTask().execute(new String[] { param0, param1 });
				break;
			case R.id.ll_goodTab:
				tv_techTab.setTextColor(Color.parseColor("#888888"));
				tv_shopTab.setTextColor(Color.parseColor("#888888"));
				tv_goodTab.setTextColor(Color.parseColor("#121313"));
				param0 = FileUtils.readAccessToken(myContext, "uin");
				param1 = "1";
				new CollectGoodTask().execute(new String[] { param0, param1 });
				break;
			case R.id.ll_shopTab:
				tv_techTab.setTextColor(Color.parseColor("#888888"));
				tv_shopTab.setTextColor(Color.parseColor("#121313"));
				tv_goodTab.setTextColor(Color.parseColor("#888888"));
				param0 = FileUtils.readAccessToken(myContext, "uin");
				param1 = "2";
				// Shop tab sends type "2", the same code initData uses for the first load.
				new CollectShopTask()
						.execute(new String[]{param0 ,
								param1 });
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		myContext = this;
		// Network state is checked only once, here. The no_network panel is later reused by the
		// show methods as the empty-list placeholder.
		if (TANetWorkUtil.isNetworkAvailable(myContext)) {

			no_network.setVisibility(View.GONE);
		} else {

			no_network.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initData() {
		// The screen opens on the shop tab: param1 becomes "2" and the shop list loads straight
		// away.
		tv_center.setText("我的收藏");
		btn_left.setImageResource(R.drawable.return_btn_bg);
		param0 = FileUtils.readAccessToken(myContext, "uin");
		param1 = "2";
		new CollectShopTask().execute(new String[]{param0 ,
				param1 });
		registerForContextMenu(lv);
		// Routes long-presses on lv to this activity's onCreateContextMenu, which records the
		// pressed row before the menu opens.
		lv.setOnCreateContextMenuListener(this);
	}


	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		// For ITEM1, reads the entry at selectedPosition from the model matching param1 and takes
		// its id (productid, shopid or employee_id). It then starts CollectTask with uin, type, id
		// and "2". If param1 matches none of the three codes, object stays null and id stays
		// empty, but the task is still sent.
		switch (aItem.getItemId()) {
		case ITEM1: {
			String uin = FileUtils.readAccessToken(myContext, "uin");
			isparam1 = "1";
			Object object=null ;
			String id="";
			if(param1.equals("1")){
				object = ChoiceModel.getInstance().getCollectData()
						.get(selectedPosition);
				id = ((ProductInfo)object).productid;
			}else if(param1.equals("2")){
				object = HairModel.getInstance().getCollectData()
						.get(selectedPosition);
				id = ((HairInfo)object).shopid;
			}else if(param1.equals("3")){
				object = CraftsmanModel.getInstance().getCollectData()
						.get(selectedPosition);
				id = ((CraftsmanInfo)object).employee_id;
			}
			
			isparam3 = "2";
			CollectTask task = new CollectTask();
			// Gives the task the exact object, so onPostExecute removes that entry even if the
			// user switches tabs before the reply arrives.
			task.taskItem = object;
			task.execute(new String[] { uin, param1, id,
					isparam3 });
			
			return true;
		}
		}
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {

		// The cast holds because lv is the only view registered for this menu; position is the
		// pressed row's adapter index.
		selectedPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;

		menu.add(0, ITEM1, 0, "删除");

		super.onCreateContextMenu(menu, view, menuInfo);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
		ll_techTab.setOnClickListener(onClick);
		ll_shopTab.setOnClickListener(onClick);
		ll_goodTab.setOnClickListener(onClick);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onDestroy() {
		// clear singleton list
		CollectGoodModel.getInstance().clear();
		super.onDestroy();
		System.gc();
	}

	/**
	 * For an empty list, clears the adapter and turns the no_network panel into a "no favourites"
	 * placeholder with the retry button hidden. Otherwise it builds a new adapter over the model's
	 * live list on every call. showProductList and showTechList follow the same pattern with their
	 * own model.
	 */
	private void showShopList() {
		if (HairModel.getInstance().getCollectData().isEmpty()) {
			this.lv.setAdapter(null);
			no_network.setVisibility(View.VISIBLE);
			btn_network.setVisibility(View.GONE);
			iv_network.setImageResource(R.drawable.default_img_bg_logo);
			tv_network.setText("暂无收藏");
		} else {
			no_network.setVisibility(View.GONE);
			btn_network.setVisibility(View.GONE);
			shop_adapter = new CollectShopV2Adapter(myContext, HairModel
					.getInstance().getCollectData());
			this.lv.setAdapter(shop_adapter);
		}
	}

	private void showProductList() {
		if (ChoiceModel.getInstance().getCollectData().isEmpty()) {
			this.lv.setAdapter(null);
			no_network.setVisibility(View.VISIBLE);
			btn_network.setVisibility(View.GONE);
			iv_network.setImageResource(R.drawable.default_img_bg_logo);
			tv_network.setText("暂无收藏");
		} else {
			no_network.setVisibility(View.GONE);
			btn_network.setVisibility(View.GONE);
			product_adapter = new CollectProductAdapter(myContext,
					ChoiceModel.getInstance().getCollectData());
			this.lv.setAdapter(product_adapter);
		}
	}

	private void showTechList() {
		if (CraftsmanModel.getInstance().getCollectData().isEmpty()) {
			this.lv.setAdapter(null);
			no_network.setVisibility(View.VISIBLE);
			btn_network.setVisibility(View.GONE);
			iv_network.setImageResource(R.drawable.default_img_bg_logo);
			tv_network.setText("暂无收藏");
		} else {
			no_network.setVisibility(View.GONE);
			btn_network.setVisibility(View.GONE);
			techer_adapter = new CollectCraftsmanV2Adapter(myContext,
					CraftsmanModel.getInstance().getCollectData());
			this.lv.setAdapter(techer_adapter);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());

		MobclickAgent.onPause(this);
	}

	/**
	 * Deletes one saved entry on the server, then mirrors the delete locally in the model list,
	 * the stored token and, if still shown, the ListView.
	 */
	public class CollectTask extends AsyncTask<String, Void, Integer> {

		/**
		 * The field initializer runs when onContextItemSelected calls new CollectTask() on the UI
		 * thread. The type is fixed at that moment, so later tab switches that change param1
		 * cannot send the result to the wrong list.
		 */
		private final String taskType = param1;

		private Object taskItem;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... params) {
			// Stays "" if the post or parse throws, including the null-pointer case when parse
			// returns null; RetEngine then parses the empty string. A null result skips all UI
			// work in onPostExecute.
			String strContent = "";
			try {
				Object temp = JSONObject.parse(BrisarioNetLib
						.getInstance(myContext).post(
								Protocol.getInstance().makeCollectRequest(
										params[0], params[1], params[2],
										params[3]), "collect.htm"));
				strContent = temp.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 0 means success; any other code shows BrisarioApplication.errorMsg as a toast.
			return RetEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				switch (result) {
				case 0:
					// The type and the item were captured when the delete began, so they name the
					// tab and row the delete began on.
					String type=taskType;
					if(type.equals("1")){
						// The id is read from the captured item.
						FileUtils
						.writeAccessToken(
								myContext,
								"product"
										+ ((ProductInfo) taskItem)
										.productid, "-1");

						// List.remove(Object) matches by equality rather than index, so the right
						// entry goes even if rows have shifted since the long-press.
						ChoiceModel
								.getInstance()
								.getCollectData()
								.remove(taskItem);
						// Redraws only when the user is still on the tab the delete began on;
						// otherwise the ListView holds another tab's adapter and must be left
						// alone.
						if (type.equals(param1)) showProductList();
					}else if(type.equals("2")){
						// Same steps for a shop: the token key is "shop" plus shopid, set to "-1",
						// then removal from HairModel's list.
						FileUtils
						.writeAccessToken(
								myContext,
								"shop"
										+ ((HairInfo) taskItem)
										.shopid, "-1");

						HairModel
								.getInstance()
								.getCollectData()
								.remove(taskItem);
						if (type.equals(param1)) showShopList();
					}else if(type.equals("3")){
						// Same steps for a craftsman: the token key is "tech" plus employee_id,
						// then removal from CraftsmanModel's list.
						FileUtils
						.writeAccessToken(
								myContext,
								"tech"
										+ ((CraftsmanInfo) taskItem)
										.employee_id, "-1");

						CraftsmanModel
								.getInstance()
								.getCollectData()
								.remove(taskItem);
						if (type.equals(param1)) showTechList();
					}

					Toast.makeText(myContext, "删除成功!", Toast.LENGTH_SHORT)
							.show();

					break;

				default:
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

	/**
	 * Loads the craftsman tab: posts uin and "3" to get_collect.htm and has CraftsmanEngine parse
	 * the reply; on 0, showTechList binds CraftsmanModel's collect list.
	 */
	public class CollectTecherTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				Object temp = JSONObject.parse(BrisarioNetLib
						.getInstance(myContext).post(
								Protocol.getInstance().makeGetCollectRequest(
										params[0], params[1]),
										"get_collect.htm"));
				strContent = temp.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed request leaves strContent as "", so the engine decides the result code for
			// both network errors and server replies.
			return CraftsmanEngine.getInstance().parseCollectJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The loading dialog from onPreExecute is dismissed only when a result code exists,
			// using the pd field of the base activity.
			if (result != null) {
				if (pd != null)
					pd.dismiss();
				// The load tasks do not check param1 before drawing, so after quick tab switches
				// the list shown is whichever load finished last.
				switch (result) {
				case 0:
					showTechList();
					break;

				default:
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

	/**
	 * Loads the product tab with type "1"; ProductEngine parses the reply, and showProductList
	 * binds ChoiceModel's collect list.
	 */
	public class CollectGoodTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				Object temp = JSONObject.parse(BrisarioNetLib
						.getInstance(myContext).post(
								Protocol.getInstance().makeGetCollectRequest(
										params[0], params[1]),
										"get_collect.htm"));
				strContent = temp.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ProductEngine.getInstance().parseCollectJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				if (pd != null)
					pd.dismiss();
				switch (result) {
				case 0:
					showProductList();
					break;

				default:
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

	/**
	 * Loads the shop tab with type "2"; HairEngine parses the reply, and showShopList binds
	 * HairModel's collect list. It serves both the first load from initData and the shop tab
	 * button.
	 */
	public class CollectShopTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				Object temp = JSONObject.parse(BrisarioNetLib
						.getInstance(myContext).post(
								Protocol.getInstance().makeGetCollectRequest(
										params[0], params[1]),
										"get_collect.htm"));
				strContent = temp.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return HairEngine.getInstance().parseCollectJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				if (pd != null)
					pd.dismiss();
				switch (result) {
				case 0:
					// On success the list is rebuilt from the model with a new adapter instead of
					// refreshing the old one.
					showShopList();
					break;

				default:
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

}
