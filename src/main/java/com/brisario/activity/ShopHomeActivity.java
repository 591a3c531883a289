/*
 * Shows a shop's home page: banner, contact details, products, craftsmen and comments. It also
 * offers coupon, pay-at-shop, map, phone and collect actions. initData reads shopId, draws the
 * stored collect label and starts ShopHomeTask, which posts to api/shop.htm. ShopHomeEngine fills
 * ShopDetailModel, TechServiceModel and CommentListModel, which showView reads. The address,
 * phone, coupon and pay clicks are wired only in showView, because their handlers dereference
 * shop, which stays null until then.
 */
package com.brisario.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BaseActivity;
import com.brisario.BrisarioApplication;
import com.brisario.Constants;
import com.brisario.adapter.CommentAdapter;
import com.brisario.adapter.CraftsmanAdapter;
import com.brisario.adapter.ShopDetailsProductAdapter;
import com.brisario.engine.ShopHomeEngine;
import com.brisario.item.CommentListInfo;
import com.brisario.item.CraftsmanInfo;
import com.brisario.item.ProductInfo;
import com.brisario.item.ShopInfo;
import com.brisario.model.CommentListModel;
import com.brisario.model.ShopDetailModel;
import com.brisario.model.TechServiceModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.DialogUtils;
import com.brisario.util.FileUtils;
import com.brisario.widget.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

import java.util.ArrayList;

/**
 * 店铺首页：商品、技师、评论；优惠券、买单、地图、电话、收藏
 */
public class ShopHomeActivity extends BaseActivity {

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.iv_banner)
	ImageView iv_banner;
	@ViewInject(id = R.id.tv_content)
	TextView tv_content;
	@ViewInject(id = R.id.tv_address)
	TextView tv_address;
	@ViewInject(id = R.id.tv_phone)
	TextView tv_phone;
	@ViewInject(id = R.id.tv_collect)
	TextView tv_collect;
	@ViewInject(id = R.id.tv_coupon)
	TextView tv_coupon;
	@ViewInject(id = R.id.tv_pay)
	TextView tv_pay;
	@ViewInject(id = R.id.tv_product)
	TextView tv_product;
	@ViewInject(id = R.id.lv_product)
	MyListView lv_product;
	@ViewInject(id = R.id.ll_tech)
	LinearLayout ll_tech;
	@ViewInject(id = R.id.tv_tech)
	TextView tv_tech;
	@ViewInject(id = R.id.lv_tech)
	MyListView lv_tech;
	@ViewInject(id = R.id.tv_comment)
	TextView tv_comment;
	@ViewInject(id = R.id.lv_comment)
	MyListView lv_comment;

	private String shopId;
	private ShopInfo shop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_shop_details);
		myContext = this;
	}

	private void getBuddle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// shopId also becomes the tracking id.
			shopId = bundle.getString("shopId");
			dotID = shopId;
		}
	}

	@Override
	protected void initData() {
		getBuddle();
		tv_center.setText(getString(R.string.shopdetail));
		btn_left.setImageResource(R.drawable.return_btn_bg);
		// Shows the stored state before the network load finishes.
		showCollect();
		// action 1 店铺首页, sortType 0 默认排序
		new ShopHomeTask().execute(shopId, "1", "0");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		tv_collect.setOnClickListener(onClick);
		tv_product.setOnClickListener(onClick);
		tv_tech.setOnClickListener(onClick);
		tv_comment.setOnClickListener(onClick);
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
		// Reads the key "shop" + shopId.
		tv_collect.setText(isCollect("2", shopId) ? "已收藏" : "收藏");
	}

	/** 列表使用数据副本：其他页面会改写这些共享的列表 */
	private void showView() {
		// onPostExecute checks getData() before calling, not getShopInfo() itself.
		shop = ShopDetailModel.getInstance().getShopInfo();
		// Replaces the generic title set in initData.
		tv_center.setText(shop.title);
		// The first image URL gets "@", the configured height and "h.jpg" appended, as on the
		// product page.
		ImageLoader.getInstance().displayImage(shop.arr[0] + "@" + BrisarioApplication.b85_height + "h.jpg", iv_banner,
				BrisarioApplication.getDisplayShopHeadImageOptions(myContext));
		tv_content.setText(shop.briefDesc);
		tv_address.setText(shop.address);
		tv_phone.setText(shop.phone);
		// 没有可领的优惠券时不显示
		tv_coupon.setVisibility(TextUtils.isEmpty(ShopHomeEngine.getInstance().getIds()) ? View.GONE : View.VISIBLE);
		// showPay 为 "1" 时支持买单
		tv_pay.setVisibility("1".equals(shop.showPay) ? View.VISIBLE : View.GONE);

		tv_product.setText("全部商品(" + ShopHomeEngine.getInstance().getProductNumber() + ")");
		// Products and craftsmen both come from TechServiceModel.
		lv_product.setAdapter(new ShopDetailsProductAdapter(myContext, new ArrayList<ProductInfo>(TechServiceModel.getInstance().getData())));
		ll_tech.setVisibility(shop.showTech == 0 ? View.GONE : View.VISIBLE);
		lv_tech.setAdapter(new CraftsmanAdapter(myContext, new ArrayList<CraftsmanInfo>(TechServiceModel.getInstance().getTech())));
		tv_comment.setText("评论(" + ShopHomeEngine.getInstance().getCommentNumber() + ")");
		lv_comment.setAdapter(new CommentAdapter(myContext, new ArrayList<CommentListInfo>(CommentListModel.getInstance().getData())));

		// 店铺信息加载后可用
		tv_address.setOnClickListener(onClick);
		tv_phone.setOnClickListener(onClick);
		tv_coupon.setOnClickListener(onClick);
		tv_pay.setOnClickListener(onClick);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.tv_collect:
				// An empty or missing uin sends the user to login instead of starting the task.
				String uin = FileUtils.readAccessToken(myContext, "uin");
				if (TextUtils.isEmpty(uin)) {
					initMainLogin();
				} else {
					// action 1 收藏, 2 取消收藏
					new CollectTask().execute(uin, "2", shopId, isCollect("2", shopId) ? "2" : "1");
				}
				break;
			case R.id.tv_product:
				intent = new Intent(myContext, ChoiceActivity.class);
				intent.putExtra("shopid", shopId);
				startActivity(intent);
				break;
			case R.id.tv_tech:
				intent = new Intent(myContext, TecherActivity.class);
				intent.putExtra("shopid", shopId);
				startActivity(intent);
				break;
			case R.id.tv_comment:
				intent = new Intent(myContext, CommentActivity.class);
				bundle.putString("id", shopId);
				bundle.putString("type", Constants.Constants_Shop_Comment);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.tv_address:
				intent = new Intent(myContext, MapActivity.class);
				bundle.putString("centerTitle", "位置");
				// This page passes "2" here, while the product page passes "1".
				bundle.putString("mylocation", "2");
				bundle.putString("url", shop.logo);
				bundle.putString("latitude", shop.latitude);
				bundle.putString("longitude", shop.longitude);
				bundle.putString("shopname", shop.title);
				bundle.putString("shopid", shopId);
				bundle.putString("phone", shop.phone);
				bundle.putString("address", shop.address);
				bundle.putString("opening_hours", shop.opening_hours);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.tv_phone:
				// Both buttons use callListener, which decides by which button was pressed.
				DialogUtils.createConfirmDialog(myContext, R.drawable.ic_launcher, "拨打电话", shop.phone, "确定", "取消",
						callListener, callListener).show();
				break;
			case R.id.tv_coupon:
				intent = new Intent(myContext, GetCouponActivity.class);
				bundle.putString("ids", ShopHomeEngine.getInstance().getIds());
				bundle.putString("type", "3");
				bundle.putString("shopname", shop.title);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.tv_pay:
				// discount 为折扣率, 如 85 即 8.5折
				intent = new Intent(myContext, Activity14BuildOrder.class);
				bundle.putString("shopid", shopId);
				bundle.putString("shopname", shop.title);
				bundle.putString("phone", shop.phone);
				// A discount of 85 gives 0.85 for discount and 8.5 for discountValue.
				bundle.putDouble("discount", shop.discount / 100.0);
				bundle.putDouble("discountValue", shop.discount / 10.0);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Dereferences shop, which is safe because tv_phone only gets its listener after showView.
	 */
	DialogInterface.OnClickListener callListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// ACTION_CALL places the call directly, without the dialer, and needs the
				// CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + shop.phone));
				startActivity(callIntent);
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}
	};

	public class ShopHomeTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				// The params are shopId, action and sortType. A failure leaves "" for the engine.
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
						Protocol.getInstance().makeShopDetailRequest2_0(params[0], params[1], params[2]), "api/shop.htm"))
						.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ShopHomeEngine.getInstance().parseTopPageJSON2_0(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			dissmissDialog();
			// If result is 0 but the data list is empty, no view is drawn and no toast appears.
			if (result == 0 && !ShopDetailModel.getInstance().getData().isEmpty()) {
				showView();
			} else if (result != 0) {
				Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
