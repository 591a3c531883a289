/*
 * Shows one product with its shop, technicians and comments, and lets the user collect it or book
 * it. initData reads index and productid from the intent, draws the collect label from stored
 * state and starts GoodDetailTask. That task posts to api/product.htm, and GoodDetailEngine fills
 * the singleton models that showView reads. The shop, address and pay clicks are wired only in
 * showView, because their handlers dereference shop and product, which stay null until a load
 * succeeds. The collect button goes through BaseActivity's CollectTask, which calls back into
 * showCollect.
 */
package com.brisario.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BaseActivity;
import com.brisario.BrisarioApplication;
import com.brisario.Constants;
import com.brisario.adapter.CommentAdapter;
import com.brisario.adapter.MyTechAdapter;
import com.brisario.engine.GoodDetailEngine;
import com.brisario.item.CommentListInfo;
import com.brisario.item.ProductInfo;
import com.brisario.item.ShopInfo;
import com.brisario.item.TechInfo;
import com.brisario.model.CommentListModel;
import com.brisario.model.ProductDetailModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.StringUtils;
import com.brisario.widget.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

import java.util.ArrayList;

/**
 * 商品详情：商品、店铺、技师、评论；收藏；预约
 */
public class GoodsDetailsActivity extends BaseActivity {

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.iv_icon)
	ImageView iv_icon;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.tv_content)
	TextView tv_content;
	@ViewInject(id = R.id.tv_price)
	TextView tv_price;
	@ViewInject(id = R.id.tv_old_price)
	TextView tv_old_price;
	@ViewInject(id = R.id.tv_time)
	TextView tv_time;
	@ViewInject(id = R.id.tv_shopname)
	TextView tv_shopname;
	@ViewInject(id = R.id.tv_address)
	TextView tv_address;
	@ViewInject(id = R.id.ll_tech)
	LinearLayout ll_tech;
	@ViewInject(id = R.id.lv_tech)
	MyListView lv_tech;
	@ViewInject(id = R.id.tv_comment)
	TextView tv_comment;
	@ViewInject(id = R.id.lv_comment)
	MyListView lv_comment;
	@ViewInject(id = R.id.tv_collect)
	TextView tv_collect;
	@ViewInject(id = R.id.btn_pay)
	Button btn_pay;

	/**
	 * Not used for display; it is only passed on to OrderActivity.
	 */
	private int index;
	private String productid;
	private ProductInfo product;
	private ShopInfo shop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_details);
		myContext = this;
	}

	private void getBuddle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			index = bundle.getInt("index");
			productid = bundle.getString("productid");
			// productid also becomes the tracking id.
			dotID = productid;
		}
	}

	@Override
	protected void initData() {
		getBuddle();
		tv_center.setText(getString(R.string.good_detail));
		btn_left.setImageResource(R.drawable.return_btn_bg);
		// ORs in the strike-through flag so the view's other paint flags are kept.
		tv_old_price.setPaintFlags(tv_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Shows the stored state at once. showView later overwrites it with the server's value.
		showCollect();
		new GoodDetailTask().execute(productid);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		tv_comment.setOnClickListener(onClick);
		tv_collect.setOnClickListener(onClick);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void showCollect() {
		tv_collect.setText(isCollect("1", productid) ? "已收藏" : "收藏");
	}

	/** 列表使用数据副本：其他页面会改写这些共享的列表 */
	private void showView() {
		// get(0) is safe here because onPostExecute checks that both lists are non-empty before
		// calling.
		product = ProductDetailModel.getInstance().getProductData().get(0);
		shop = ProductDetailModel.getInstance().getData().get(0);
		// 收藏状态以服务器回复的 isLike 为准
		FileUtils.writeAccessToken(myContext, collectKey("1", productid), "1".equals(product.isLike) ? "1" : "-1");
		showCollect();

		// The first image URL gets "@", the configured height and "h.jpg" appended.
		ImageLoader.getInstance().displayImage(product.arr[0] + "@" + BrisarioApplication.b85_height + "h.jpg", iv_icon,
				BrisarioApplication.getDisplayProductOptions(myContext));
		tv_title.setText(product.title);
		tv_content.setText(product.desc);
		tv_price.setText("￥" + StringUtils.convertStrToPoint2(product.presentPrice));
		tv_old_price.setText("￥" + StringUtils.convertStrToPoint2(product.oreiginalPrice));
		tv_time.setText(product.serviceTime + "分钟");

		tv_shopname.setText(shop.title);
		tv_address.setText(shop.address);

		// showTech 0 不显示技师
		ll_tech.setVisibility(shop.showTech == 0 ? View.GONE : View.VISIBLE);
		lv_tech.setAdapter(new MyTechAdapter(myContext, new ArrayList<TechInfo>(ProductDetailModel.getInstance().getTechData())));

		tv_comment.setText("评论(" + GoodDetailEngine.getInstance().getCommentNumber() + ")");
		lv_comment.setAdapter(new CommentAdapter(myContext, new ArrayList<CommentListInfo>(CommentListModel.getInstance().getData())));

		// 店铺、地图、预约在商品加载后可用
		tv_shopname.setOnClickListener(onClick);
		tv_address.setOnClickListener(onClick);
		btn_pay.setOnClickListener(onClick);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			// A new bundle is made per click. Only the map, comment and pay cases fill it.
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.tv_shopname:
				intent = new Intent(myContext, ShopHomeActivity.class);
				intent.putExtra("shopId", shop.shopid);
				startActivity(intent);
				break;
			case R.id.tv_address:
				intent = new Intent(myContext, MapActivity.class);
				bundle.putString("centerTitle", "位置");
				bundle.putString("mylocation", "1");
				bundle.putString("url", shop.logo);
				bundle.putString("latitude", shop.latitude);
				bundle.putString("longitude", shop.longitude);
				bundle.putString("shopname", shop.title);
				bundle.putString("shopid", shop.shopid);
				bundle.putString("phone", shop.phone);
				bundle.putString("address", shop.address);
				bundle.putString("opening_hours", shop.opening_hours);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.tv_comment:
				intent = new Intent(myContext, CommentActivity.class);
				bundle.putString("id", productid);
				bundle.putString("type", Constants.Constants_Good_Comment);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.tv_collect:
				// An empty or missing uin sends the user to login instead of starting the task.
				String uin = FileUtils.readAccessToken(myContext, "uin");
				if (TextUtils.isEmpty(uin)) {
					initMainLogin();
				} else {
					// action 1 收藏, 2 取消收藏
					new CollectTask().execute(uin, "1", productid, isCollect("1", productid) ? "2" : "1");
				}
				break;
			case R.id.btn_pay:
				intent = new Intent(myContext, OrderActivity.class);
				// index passes through unchanged from this screen's intent.
				bundle.putInt("index", index);
				bundle.putString("title", product.title);
				bundle.putString("subtitle", product.subtitle);
				bundle.putString("shoplogo", shop.logo);
				bundle.putString("url", product.arr[0]);
				bundle.putString("presentPrice", product.presentPrice);
				bundle.putString("oreiginalPrice", product.oreiginalPrice);
				bundle.putString("serviceTime", product.serviceTime);
				bundle.putString("address", shop.address);
				bundle.putString("productid", productid);
				bundle.putString("shopid", shop.shopid);
				bundle.putString("latitude", shop.latitude);
				bundle.putString("longitude", shop.longitude);
				bundle.putString("phone", shop.phone);
				bundle.putString("type", product.type);
				bundle.putString("star", shop.star);
				bundle.putString("district", shop.district);
				bundle.putString("shopname", shop.title);
				bundle.putString("labelIcon", product.labelIcon);
				bundle.putInt("showTech", shop.showTech);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	public class GoodDetailTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				// A failed request leaves strContent as "", and that still goes to the engine.
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
						Protocol.getInstance().makeProductDetailRequest(params[0]), "api/product.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return GoodDetailEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			dissmissDialog();
			// result is unboxed. If result is 0 but either list is empty, nothing is shown and no
			// toast appears.
			if (result == 0 && !ProductDetailModel.getInstance().getData().isEmpty()
					&& !ProductDetailModel.getInstance().getProductData().isEmpty()) {
				// 服务器时间，OrderActivity 用来判断安米粒是否有效
				FileUtils.writeAccessToken(myContext, Constants.SharedPreferences_ServerCurrentTime,
						GoodDetailEngine.getInstance().getTime() + "");
				showView();
			} else if (result != 0) {
				Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
