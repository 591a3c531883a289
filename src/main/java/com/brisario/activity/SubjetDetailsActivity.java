/*
 * Shows an album: a header with image and text, then a list of shops and a list of products.
 * initData reads the album id and starts SubjectDetailTask, which posts to api/album.htm.
 * SubjectDetailEngine's parsing feeds the SubjectDetailModel and ChoiceModel singletons that
 * showView reads.
 */
package com.brisario.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BaseActivity;
import com.brisario.BrisarioApplication;
import com.brisario.adapter.AlldeProductAdapter;
import com.brisario.adapter.ShopAdapter;
import com.brisario.engine.SubjectDetailEngine;
import com.brisario.item.AlbumInfo;
import com.brisario.item.HairInfo;
import com.brisario.item.ProductInfo;
import com.brisario.model.ChoiceModel;
import com.brisario.model.SubjectDetailModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.widget.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

import java.util.ArrayList;

/**
 * 专辑详情：专辑介绍、店铺、商品
 */
public class SubjetDetailsActivity extends BaseActivity {

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.iv_subject)
	ImageView iv_subject;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.tv_content)
	TextView tv_content;
	@ViewInject(id = R.id.lv_shop)
	MyListView lv_shop;
	@ViewInject(id = R.id.lv_product)
	MyListView lv_product;

	/** 专辑id (调用方以 "shopId" 传入) */
	private String albumId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_subject_details);
		myContext = this;
	}

	private void getBuddle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The album id also becomes the tracking id.
			albumId = bundle.getString("shopId");
			dotID = albumId;
		}
	}

	@Override
	protected void initData() {
		getBuddle();
		// The title is set only after loading, from the album name.
		btn_left.setImageResource(R.drawable.return_btn_bg);
		new SubjectDetailTask().execute(albumId);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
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

	/** 列表使用数据副本：其他页面会改写这些共享的列表 */
	private void showView() {
		// With no album entry the header keeps its layout defaults, but both lists are still
		// filled.
		if (!SubjectDetailModel.getInstance().getAlbumData().isEmpty()) {
			AlbumInfo album = SubjectDetailModel.getInstance().getAlbumData().get(0);
			tv_center.setText(album.name);
			ImageLoader.getInstance().displayImage(album.image_url, iv_subject,
					BrisarioApplication.getDisplayAlbumOptions(myContext));
			tv_title.setText(album.subtitle);
			tv_content.setText(album.content);
		}
		lv_shop.setAdapter(new ShopAdapter(myContext, new ArrayList<HairInfo>(SubjectDetailModel.getInstance().getShopData())));
		// Products come from ChoiceModel, not SubjectDetailModel.
		lv_product.setAdapter(new AlldeProductAdapter(myContext, new ArrayList<ProductInfo>(ChoiceModel.getInstance().getData())));
	}

	public class SubjectDetailTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
						Protocol.getInstance().makeSubjectDetailRequest(params[0]), "api/album.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed request passes "" to the engine.
			return SubjectDetailEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			dissmissDialog();
			// Any nonzero result shows errorMsg. A 0 result draws the views even when the lists
			// are empty.
			if (result == 0) {
				showView();
			} else {
				Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
