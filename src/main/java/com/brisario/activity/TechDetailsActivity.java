/*
 * Shows one technician's details screen. It reads the technician id from the launching intent and
 * sets the favourite label. It then runs TechTask, which posts a request and hands the reply to
 * TechDetailsEngine. On success, showView fills the header, score, shop name, and the product and
 * comment lists from the shared TechServiceModel and CommentListModel singletons. Clicks open the
 * shop page or the comment list, or toggle the favourite through the inherited CollectTask; when
 * no uin is stored, the user is sent to login first.
 */
package com.brisario.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BaseActivity;
import com.brisario.BrisarioApplication;
import com.brisario.Constants;
import com.brisario.adapter.CommentAdapter;
import com.brisario.adapter.CraftsmanProductAdapter;
import com.brisario.engine.TechDetailsEngine;
import com.brisario.item.CommentListInfo;
import com.brisario.item.CraftsmanInfo;
import com.brisario.item.ProductInfo;
import com.brisario.model.CommentListModel;
import com.brisario.model.TechServiceModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.widget.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

import java.util.ArrayList;

/**
 * 技师详情：技师资料、所属店铺、服务商品、评论；收藏
 */
public class TechDetailsActivity extends BaseActivity {

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.iv_head)
	ImageView iv_head;
	@ViewInject(id = R.id.tv_name)
	TextView tv_name;
	@ViewInject(id = R.id.tv_score)
	TextView tv_score;
	@ViewInject(id = R.id.tv_content)
	TextView tv_content;
	@ViewInject(id = R.id.tv_shopname)
	TextView tv_shopname;
	@ViewInject(id = R.id.tv_collect)
	TextView tv_collect;
	@ViewInject(id = R.id.tv_product)
	TextView tv_product;
	@ViewInject(id = R.id.lv_product)
	MyListView lv_product;
	@ViewInject(id = R.id.tv_comment)
	TextView tv_comment;
	@ViewInject(id = R.id.lv_comment)
	MyListView lv_comment;

	/**
	 * Id from the intent extras. It stays null when the activity is started without extras, and is
	 * then sent as is in every request.
	 */
	private String techId;
	/**
	 * First technician of the loaded model. It is set only in showView, so it is null until a load
	 * succeeds.
	 */
	private CraftsmanInfo tech;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tech);
		myContext = this;
	}

	private void getBuddle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			techId = bundle.getString("techId");
			// dotID is an inherited field and gets the same id as techId.
			dotID = techId;
		}
	}

	@Override
	protected void initData() {
		getBuddle();
		tv_center.setText(getString(R.string.tech_detail));
		btn_left.setImageResource(R.drawable.return_btn_bg);
		// Called before the load, so the label shows the stored favourite state for type "3"
		// straight away.
		showCollect();
		// Params are uin, techId and "1", in the order make_techRequest takes its three arguments.
		new TechTask().execute(FileUtils.readAccessToken(myContext, "uin"), techId, "1");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		tv_collect.setOnClickListener(onClick);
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
		tv_collect.setText(isCollect("3", techId) ? "已收藏" : "收藏");
	}

	/** 列表使用数据副本：其他页面会改写这些共享的列表 */
	private void showView() {
		// get(0) relies on onPostExecute having checked that this list is not empty.
		tech = TechServiceModel.getInstance().getTechMain().get(0);
		ImageLoader.getInstance().displayImage(tech.orgimg, iv_head,
				BrisarioApplication.getDisplayTechDetailsImageOptions(myContext));
		tv_name.setText(tech.name);
		// score 为10倍分值, 如 45 即 4.5分
		tv_score.setText((Double.parseDouble(tech.score) / 10) + " 分");
		tv_content.setText(tech.info);
		tv_shopname.setText(tech.shopname);
		tv_product.setText("服务项目(" + TechDetailsEngine.getInstance().getProductNumber() + ")");
		lv_product.setAdapter(new CraftsmanProductAdapter(myContext,
				new ArrayList<ProductInfo>(TechServiceModel.getInstance().getTechMainData())));
		tv_comment.setText("评论(" + TechDetailsEngine.getInstance().getCommentNumber() + ")");
		lv_comment.setAdapter(new CommentAdapter(myContext,
				new ArrayList<CommentListInfo>(CommentListModel.getInstance().getMainData())));
		// The shop listener is attached only here, after tech is set, because the click handler
		// reads tech.shop_id. Before a successful load, tapping the shop name does nothing.
		tv_shopname.setOnClickListener(onClick);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.tv_shopname:
				intent = new Intent(myContext, ShopHomeActivity.class);
				intent.putExtra("shopId", tech.shop_id);
				startActivity(intent);
				break;
			case R.id.tv_comment:
				intent = new Intent(myContext, CommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", techId);
				bundle.putString("type", Constants.Constants_Techer_Comment);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.tv_collect:
				// The uin is read on every tap, so a login made since the screen opened is picked
				// up.
				String uin = FileUtils.readAccessToken(myContext, "uin");
				if (TextUtils.isEmpty(uin)) {
					initMainLogin();
				} else {
					// action 1 收藏, 2 取消收藏
					new CollectTask().execute(uin, "3", techId, isCollect("3", techId) ? "2" : "1");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * [技师详情] uin, techId, action
	 */
	public class TechTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
						Protocol.getInstance().make_techRequest(params[0], params[1], params[2]), "api/tech.htm"))
						.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When the request throws, strContent stays empty and parseJSON alone decides the code
			// returned.
			return TechDetailsEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			dissmissDialog();
			// There are three outcomes. A 0 with data shows the screen. A 0 with an empty
			// technician list leaves the screen unfilled, with no message. Any other code shows
			// BrisarioApplication.errorMsg.
			if (result == 0 && !TechServiceModel.getInstance().getTechMain().isEmpty()) {
				showView();
			} else if (result != 0) {
				Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
