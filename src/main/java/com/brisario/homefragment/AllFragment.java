/*
 * Builds a home-tab list whose header holds a swipeable ad banner with a "current/total" counter
 * and a member banner, and whose footer button loads more rows. The views are found in
 * onCreateView through initView, and showView must come afterwards to fill the header from
 * TodayModel and bind an AllAdapter over HomeModel's data. HomeTask posts the user id, item style
 * and a row offset to "api/index.htm", parses the reply with HomeEngine, and refreshes the adapter
 * on success. The page listener stores the selected page in position, which each banner image's
 * click handler reads to pick the ad to open.
 */
package com.brisario.homefragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseFragment;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.PassPayActivity;
import com.brisario.activity.R;
import com.brisario.activity.ShopHomeActivity;
import com.brisario.activity.SubjetDetailsActivity;
import com.brisario.activity.wxapi.WXEntryActivity;
import com.brisario.adapter.AllAdapter;
import com.brisario.adapter.ViewPaperAdapter;
import com.brisario.engine.HomeEngine;
import com.brisario.item.AdvertiseInfo;
import com.brisario.model.HomeModel;
import com.brisario.model.TodayModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.widget.CustomViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AllFragment extends BaseFragment {
	private ListView lv;
	private CustomViewPager mViewPager;
	private ImageView iv_member;
	private ViewPaperAdapter mAdapter;
	private TextView tv_mark;
	protected TextView tv_more;
	protected ProgressDialog pd = null;
	private AllAdapter adapter;
	private View headerView;
	private View footerView;
	private String itemTitle;
	/**
	 * style is sent with every HomeTask request, so the value in place when a task runs is the one
	 * the server receives.
	 */
	private int style = 0;
	/**
	 * Index of the banner page now selected; updated by onPageSelected and read by the banner
	 * click handler.
	 */
	private int position = 0;
	public void setItemTitle(String title){
		this.itemTitle=title;
	}
	public String getItemTitle(){
		return itemTitle;
	}
	public void setItemStyle(int itemStyle){
		this.style=itemStyle;
	}
	public int getItemStyle(){
		return style;
	}
	/**
	 * Relies on initView having run, since it uses lv and the header views; each call builds a new
	 * adapter and a new set of banner pages.
	 */
	public void showView(){
		showHeaderView();
		adapter = new AllAdapter(getActivity(), HomeModel.getInstance()
				.getData());
		lv.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_all, null,false);
		initView(view);
		return view;
	}

	protected void initView(View view) {
		lv = (ListView) view.findViewById(R.id.lv);
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = mInflater.inflate(R.layout.fragment_all_head, null);
		footerView = mInflater.inflate(R.layout.fragment_all_footer, null);
		setHeadView(headerView);
		setFooterView(footerView);

		// Header and footer are added here, before showView calls setAdapter, which older ListView
		// versions require.
		lv.addHeaderView(headerView);
		lv.addFooterView(footerView);
	}
	/**
	 * The banner images all read position rather than their own index, so a tap opens the ad on
	 * the page currently selected. adType 0 opens a shop, 1 a product, 3 an H5 page with needLogin
	 * "0", and any other value the subject details screen. Each is keyed by that ad's entityId or
	 * h5Url.
	 */
	private void setHeaderListener(final ImageView img1) {
		if (img1 != null) {
			img1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//跳店铺
					if(TodayModel.getInstance().getAdvertise().get(position).adType==0){
						Intent i = new Intent(getActivity(),
								ShopHomeActivity.class);
						Bundle b = new Bundle();
						b.putString("shopId", TodayModel.getInstance()
								.getAdvertise().get(position).entityId
								+ "");
						i.putExtras(b);
						startActivity(i);
					}
					//跳商品
					else if(TodayModel.getInstance().getAdvertise().get(position).adType==1){
						int entityId = TodayModel.getInstance().getAdvertise().get(position).entityId;
						Intent i = new Intent(getActivity(),
								GoodsDetailsActivity.class);
						Bundle b = new Bundle();
						b.putString(
								"productid",
								""
										+ TodayModel.getInstance()
												.getAdvertise().get(position).entityId);
						i.putExtras(b);
						startActivity(i);
					} 
					// 跳H5
					else if(TodayModel.getInstance().getAdvertise().get(position).adType==3){
						Intent i = new Intent(getActivity(), PassPayActivity.class);
						Bundle b = new Bundle();
						b.putString("url", TodayModel.getInstance()
								.getAdvertise().get(position).h5Url);
						b.putString("needLogin", "0");
						i.putExtras(b);
						startActivity(i);
					}else{
						Bundle bundle = new Bundle();
						bundle.putString(
								"shopId",
								String.valueOf(TodayModel.getInstance().getAdvertise().get(position).entityId));
						Intent intent = new Intent(getActivity(),SubjetDetailsActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
		}
	}
	@Override
	public void initMainLogin() {
		// Stored token values are overwritten with "0" before the login screen opens with
		// isNoShowSkip set to true.
		FileUtils.writeAccessToken(getActivity(), "0", "0");
		Intent i = new Intent(getActivity(), WXEntryActivity.class);
		Bundle b = new Bundle();
		b.putBoolean("isNoShowSkip", true);
		i.putExtras(b);
		startActivity(i);
	}
	private void showHeaderView() {
		List<View> mViewPicture = new ArrayList<View>();
		// With four ads the counter starts at "1/4"; with none it keeps its layout text.
		if (!TodayModel.getInstance().getAdvertise().isEmpty()) {
			tv_mark.setText("1/"
					+ TodayModel.getInstance().getAdvertise().size());
		}

		String imgLoad = TodayModel.getInstance().info.imageUrl + "@"
				+ BrisarioApplication.home_banner + "h.jpg";

		iv_member.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String uin = FileUtils.readAccessToken(getActivity(), "uin");
				// An empty "uin" sends the user to the login screen. Otherwise the member URL
				// opens in PassPayActivity.
				if (TextUtils.isEmpty(uin)) {
					initMainLogin();
				} else {
					String url = TodayModel.getInstance().info.url;
					Intent i = new Intent(getActivity(), PassPayActivity.class);
					Bundle b = new Bundle();
					b.putString("url", url);
					b.putString("needLogin", "1");
					i.putExtras(b);
					startActivity(i);
				}

			}
		});

		// One ImageView is made per ad, in list order, so page index i matches
		// getAdvertise().get(i). Each URL is the ad's imageUrl followed by "@", the main_banner
		// setting and "h.jpg".
		for (int i = 0; i < TodayModel.getInstance().getAdvertise().size(); i++) {
			ImageView img = new ImageView(getActivity());
			setHeaderListener(img);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			String icon = TodayModel.getInstance().getAdvertise().get(i).imageUrl
					+ "@" + BrisarioApplication.main_banner + "h.jpg";
			ImageLoader.getInstance().displayImage(icon, img,
					BrisarioApplication.getDisplayBannerOptions1(getActivity()));
			mViewPicture.add(img);
		}
		mAdapter = new ViewPaperAdapter(mViewPicture);
		mViewPager.setAdapter(mAdapter);
		// Without this listener position would stay 0 and every banner tap would open the first
		// ad.
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		String url=TodayModel.getInstance().info.imageUrl;
		// The member banner is hidden when info.imageUrl is empty; otherwise it loads with "@",
		// member_banner and "h.png" appended.
		if (TextUtils.isEmpty(TodayModel.getInstance().info.imageUrl)) {
			iv_member.setVisibility(View.GONE);
		} else {
			String member=url+ "@"+ BrisarioApplication.member_banner+"h.png";
			iv_member.setScaleType(ImageView.ScaleType.FIT_XY);
			iv_member.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(member,iv_member);
		}

	}

	public void setHeadView(View view) {

		mViewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
		iv_member = (ImageView) view.findViewById(R.id.iv_member);
		tv_mark = (TextView) view.findViewById(R.id.tv_mark);

	}

	public void setFooterView(View view) {
		tv_more = (TextView) view.findViewById(R.id.tv_more);
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 条数是10的整倍数时加载下一页，否则提示“没有更多了”
				int len = HomeModel.getInstance().getShopData().size();
				// With 20 shop rows the offset "20" is sent; with 23 the toast shows instead. An
				// empty list of 0 rows also passes and requests offset 0.
				if (len % 10 == 0) {
					new HomeTask().execute((len) + "");
				} else {
					Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			position = pos;
			// Pages are zero-based, so selecting page 2 of 4 shows "3/4".
			tv_mark.setText((pos + 1)
					+ "/"
					+ TodayModel.getInstance().getAdvertise().size());
		}
	}

	protected void initData() {

	}

	protected void initTask() {
		// The first load uses offset "0"; the footer button passes larger offsets.
		new HomeTask().execute("0");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	public class HomeTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			tv_more.setText("正在加载...");
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			String userId = FileUtils.readAccessToken(getActivity(), "uin");
			try {
				// params[0] is the row offset; a non-numeric value throws inside the try, so the
				// task returns null just as on a network or parse failure.
				byte[] UUID = Protocol.getInstance().makeHomeRequest(userId,getItemStyle(),
						Integer.parseInt(params[0]));
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(getActivity()).post(UUID,
								"api/index.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// A result of 0 means success, and null means the request failed.
			return HomeEngine.getInstance().parseJSON(strContent, true);
		}

		/**
		 * 获取data数据信息
		 */
		@Override
		protected void onPostExecute(Integer result) {
			if (pd != null) {
				pd.dismiss();
			}
			// Every outcome resets the footer text set in onPreExecute; only a null result also
			// shows the failure toast.
			if (result != null) {
				switch (result) {
				case 0:
					tv_more.setText("查看更多");
					// adapter is null until showView runs, so an early success only restores the
					// footer text.
					if (adapter !=null) {
						adapter.notifyDataSetChanged();
					}
					break;

				default:
					tv_more.setText("查看更多");
					break;
				}
			} else {
				tv_more.setText("查看更多");
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

}
