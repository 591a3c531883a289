/*
 * Hosts eight category pages in a ViewPager with a matching horizontal tab strip, and reloads a
 * page's data each time that page is selected. Selecting a page clears the shared singleton models
 * and starts a NearTask for the nearby page or a HomeTask for any other; the reply is parsed by
 * the engine mapped to that page, and the page is then shown, or an empty or error overlay is
 * shown instead. The position index links map, mapEngine, mapIsEmpty and mapShow, so their cases
 * must stay in the order that initView adds the pages. After the first successful load of the all
 * page, BombTask fetches a popup whose image click is routed by jumpActivity. currentTab is
 * static, so every instance shares it, and onResume reuses it after a city change.
 */
package com.brisario.homefragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseFragment;
import com.brisario.activity.CouponActivity;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.PassPayActivity;
import com.brisario.activity.R;
import com.brisario.activity.ShopHomeActivity;
import com.brisario.activity.SubjetDetailsActivity;
import com.brisario.activity.TechDetailsActivity;
import com.brisario.engine.BombEngine;
import com.brisario.engine.CraftsmanEngine;
import com.brisario.engine.FitEngine;
import com.brisario.engine.HairEngine;
import com.brisario.engine.HomeEngine;
import com.brisario.engine.Manicure_EyelashesEngine;
import com.brisario.engine.NearbyEngine;
import com.brisario.engine.ProductEngine;
import com.brisario.engine.SpaEngine;
import com.brisario.fragment.PersonalActivity;
import com.brisario.model.ChoiceModel;
import com.brisario.model.CraftsmanModel;
import com.brisario.model.FitModel;
import com.brisario.model.FragmentNearModel;
import com.brisario.model.HairModel;
import com.brisario.model.HomeModel;
import com.brisario.model.Manicure_EyelashesModel;
import com.brisario.model.SpaModel;
import com.brisario.model.TodayModel;
import com.brisario.model.UserModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.widget.MyHorizontalScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements
		MyHorizontalScrollView.TabOnClickListener {
	/**
	 * Each constant is the page's index in fragments and in the tab strip, so it must match the
	 * order of the add calls in initView; PAGE_ALL is the page selected at start.
	 */
	public final static int PAGE_CRAFTSMAN = 0, PAGE_CHOICE = 1,
			PAGE_NEARBY = 2, PAGE_ALL = 3, PAGE_HAIR = 4,
			PAGE_MANICURE_EYELASHES = 5, PAGE_SPA = 6, PAGE_FIT = 7;
	/**
	 * Written first in onPageSelected and read by the tasks and by onResume; being static it is
	 * shared by every MainFragment instance.
	 */
	public static int currentTab = 0;

	private MyHorizontalScrollView tabView;

	private ViewPager fragment_viewpager;
	private List<Fragment> fragments;
	private MyPagerAdapter myPagerAdapter;
	private CraftsmanFragment craftsman;// 匠人
	private ChoiceFragment choice;// 精选
	private NearFragment nearby;// 附近
	private AllFragment all;// 全部
	private HairFragment hair;// 美发
	private Manicure_EyelashesFragment manicure;// 美甲美睫
	private SpaFragment spa;// SPA美容
	private FitFragment fit;// 瑜伽

	/** 无网络/无结果提示 */
	private Button btn_network;
	private LinearLayout no_network;
	private ImageView iv_network;
	private TextView tv_network;

	// 1 清空全部数据
	// 2 请求网络
	// 3 判断是否null
	// 4 根据结果逻辑跳转

	private HomeTask mHomeTask;
	private NearTask mNearTask;
	/**
	 * Set when a BombTask is started so the popup is fetched once; onResume resets it after a city
	 * change.
	 */
	private boolean bombShow = false;// 炸弹
	/**
	 * Only the choice page reaches this check, because the nearby page also has style 15 but is
	 * handled by the NearTask branch first.
	 */
	private boolean choiceFirst = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent; the container passed in decides where it is
		// attached.
		View v = inflater.inflate(R.layout.fragment_main, null, false);

		tabView = (MyHorizontalScrollView) v.findViewById(R.id.tabview);
		fragment_viewpager = (ViewPager) v.findViewById(R.id.fragment_viewpager);
		fragments = new ArrayList<Fragment>();
		// initView adds to tabView and fragments, so both must be set before this call.
		initView();

		// Tasks deliver results on the main thread, so a task started while initView runs can
		// reach these views only after onCreateView has returned.
		no_network = (LinearLayout) v.findViewById(R.id.no_network);
		btn_network = (Button) v.findViewById(R.id.btn_network);
		iv_network = (ImageView) v.findViewById(R.id.iv_network);
		tv_network = (TextView) v.findViewById(R.id.tv_network);

		return v;
	}

	/**
	 * The item style set in initView becomes the request type and the dot id; for example position
	 * 3 gives "0" and position 1 gives "15". A position outside 0 to 7 gives an empty string.
	 */
	protected String map(int position) {
		String style = "";
		switch (position) {
		case 0:
			style = String.valueOf(craftsman.getItemStyle());
			break;
		case 1:
			style = String.valueOf(choice.getItemStyle());
			break;
		case 2:
			style = String.valueOf(nearby.getItemStyle());
			break;
		case 3:
			style = String.valueOf(all.getItemStyle());
			break;
		case 4:
			style = String.valueOf(hair.getItemStyle());
			break;
		case 5:
			style = String.valueOf(manicure.getItemStyle());
			break;
		case 6:
			style = String.valueOf(spa.getItemStyle());
			break;
		case 7:
			style = String.valueOf(fit.getItemStyle());
			break;
		}

		return style;
	}

	/**
	 * Each case passes the JSON text to the singleton engine for that page, which fills that
	 * page's model; callers treat 0 as success. A position outside 0 to 7 parses nothing and
	 * returns 0.
	 */
	protected int mapEngine(int position, String page) {
		int returnValue = 0;
		switch (position) {
		case 0:
			returnValue = CraftsmanEngine.getInstance().parseJSON(page);
			break;
		case 1:
			returnValue = ProductEngine.getInstance().parseJSON(page);
			break;
		case 2:
			returnValue = NearbyEngine.getInstance().parseJSON(page);
			break;
		case 3:
			returnValue = HomeEngine.getInstance().parseJSON(page, false);
			break;
		case 4:
			returnValue = HairEngine.getInstance().parseJSON(page);
			break;
		case 5:
			returnValue = Manicure_EyelashesEngine.getInstance().parseJSON(page);
			break;
		case 6:
			returnValue = SpaEngine.getInstance().parseJSON(page);
			break;
		case 7:
			returnValue = FitEngine.getInstance().parseJSON(page);
			break;
		}
		return returnValue;
	}

	/**
	 * Empties the shared models so a page never shows the previous tab's data while its own
	 * request runs. ChoiceModel is not cleared here, so the choice page keeps its data across
	 * switches, matching its one-time request.
	 */
	protected void clear() {
		CraftsmanModel.getInstance().getData().clear();
		CraftsmanModel.getInstance().getTotalData().clear();
		CraftsmanModel.getInstance().getRecommendData().clear();
		HomeModel.getInstance().getData().clear();
		TodayModel.getInstance().getAdvertise().clear();
		HomeModel.getInstance().getShopData().clear();
		FragmentNearModel.getInstance().getData().clear();
		HairModel.getInstance().clear();
		Manicure_EyelashesModel.getInstance().clear();
		SpaModel.getInstance().clear();
		FitModel.getInstance().clear();
	}

	/**
	 * Each case checks the list that page renders; some models expose it as getData and others as
	 * getTotalData. A position outside 0 to 7 reports not empty.
	 */
	protected boolean mapIsEmpty(int position) {
		boolean returnvalue = false;
		switch (position) {
		case 0:
			returnvalue = CraftsmanModel.getInstance().getData().isEmpty();
			break;
		case 1:
			returnvalue = ChoiceModel.getInstance().getTotalData().isEmpty();
			break;
		case 2:
			returnvalue = FragmentNearModel.getInstance().getData().isEmpty();
			break;
		case 3:
			returnvalue = HomeModel.getInstance().getData().isEmpty();
			break;
		case 4:
			returnvalue = HairModel.getInstance().getTotalData().isEmpty();
			break;
		case 5:
			returnvalue = Manicure_EyelashesModel.getInstance().getTotalData()
					.isEmpty();
			break;
		case 6:
			returnvalue = SpaModel.getInstance().getTotalData().isEmpty();
			break;
		case 7:
			returnvalue = FitModel.getInstance().getTotalData().isEmpty();
			break;
		}
		return returnvalue;
	}

	protected void mapShow(int position) {
		switch (position) {
		case 0:
			craftsman.showView();
			break;
		case 1:
			choice.showView();
			break;
		case 2:
			// The adapter can be null before the nearby page has built it; when present, its page
			// is set back to 0 before the fresh data is shown.
			if (nearby.shopAdapter != null) {
				nearby.shopAdapter.setPage(0);
			}
			nearby.showView();
			break;
		case 3:
			all.showView();
			break;
		case 4:
			hair.showView();
			break;
		case 5:
			manicure.showView();
			break;
		case 6:
			spa.showView();
			break;
		case 7:
			fit.showView();
			break;
		}
	}

	/**
	 * Every page gets a title, an item style used as its request type, and an entry in both the
	 * pager list and the tab strip, in the same order.
	 */
	protected void initView() {
		craftsman = new CraftsmanFragment();
		craftsman.setItemTitle("匠人");
		craftsman.setItemStyle(10);
		fragments.add(craftsman);
		tabView.addView(craftsman.getItemTitle());

		choice = new ChoiceFragment();
		choice.setItemTitle("精选");
		choice.setItemStyle(15);
		fragments.add(choice);
		tabView.addView(choice.getItemTitle());

		nearby = new NearFragment();
		nearby.setItemTitle("附近");
		nearby.setItemStyle(15);
		fragments.add(nearby);
		tabView.addView(nearby.getItemTitle());

		all = new AllFragment();
		all.setItemTitle("全部");
		all.setItemStyle(0);
		fragments.add(all);
		tabView.addView(all.getItemTitle());

		hair = new HairFragment();
		hair.setItemTitle("美发");
		hair.setItemStyle(1);
		fragments.add(hair);
		tabView.addView(hair.getItemTitle());

		manicure = new Manicure_EyelashesFragment();
		manicure.setItemTitle("美甲美睫");
		manicure.setItemStyle(2);
		fragments.add(manicure);
		tabView.addView(manicure.getItemTitle());

		spa = new SpaFragment();
		spa.setItemTitle("SPA美容");
		spa.setItemStyle(4);
		fragments.add(spa);
		tabView.addView(spa.getItemTitle());

		fit = new FitFragment();
		fit.setItemTitle("瑜伽");
		fit.setItemStyle(5);
		fragments.add(fit);
		tabView.addView(fit.getItemTitle());

		// The page listener is registered before setCurrentItem(PAGE_ALL), so this first selection
		// can reach onPageSelected and load the all page.
		tabView.setTabOnClickListener(this);
		tabView.setCurrent(PAGE_ALL);
		myPagerAdapter = new MyPagerAdapter(this.getFragmentManager());
		fragment_viewpager.setAdapter(myPagerAdapter);
		fragment_viewpager.setOnPageChangeListener(new MyPagerChangeLis());
		// A limit of 8 with eight pages keeps every page alive, so the fields above keep pointing
		// at the fragments shown.
		fragment_viewpager.setOffscreenPageLimit(8);
		fragment_viewpager.setCurrentItem(PAGE_ALL);
	}

	/**
	 * The field initializer reads currentTab when the task is built, so onPageSelected updates
	 * currentTab before creating one.
	 */
	public class HomeTask extends AsyncTask<String, Void, Integer> {
		/** The tab current when the task was made: its reply goes to that tab's engine and page. */
		private final int tab = currentTab;

		public HomeTask() {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			// The stored uin goes into the request; params[0] is the tab's style, for example "0"
			// for the all page, giving makeHomeRequest(uin, 0, 0).
			String uin = FileUtils.readAccessToken(getActivity(), "uin");
			// The reply is parsed by fastjson and serialized back to text; on any failure,
			// including a non-numeric style, strContent stays empty and the engine parses the
			// empty string.
			try {
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(getActivity()).post(
								Protocol.getInstance().makeHomeRequest(uin,
										Integer.parseInt(params[0]), 0),
								"api/index.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// getActivity is null once the fragment is detached, so the reply is written to
			// all.txt only while attached.
			Context context = getActivity();
			if (context != null) {
				FileUtils.saveFile(strContent, context.getFilesDir()
						+ "/all.txt");
			}
			// The engine is picked by the tab that started the task, so a swipe during the request
			// does not parse the reply for the new tab.
			return mapEngine(tab, strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A non-zero engine result shows the error view; success with an empty model shows the
			// no-result view.
			if (result == 0) {
				if (mapIsEmpty(tab)) {
					empty();
				} else {
					no_network.setVisibility(View.GONE);
					mapShow(tab);
					if (tab == PAGE_ALL && !bombShow) {
						bombShow = true;
						BombTask bombTask = new BombTask();
						bombTask.execute();
					}
				}
			} else {
				error();
			}
		}

	}

	/**
	 * Fetches the popup data; BombEngine reads the reply, and UserModel then supplies the popup's
	 * image URL, page code and data used here.
	 */
	public class BombTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(getActivity()).post(
								Protocol.getInstance().makeBombRequest(),
								"product_bomb.htm")).toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			Integer result;
			// A parse failure is mapped to 1, so no popup is shown.
			try {
				result = BombEngine.getInstance().parseJSON(strContent,
						getActivity());
			} catch (Exception e) {
				e.printStackTrace();
				result = 1;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Nothing is shown once the fragment has left its activity.
			if (result != null && getActivity() != null) {
				int ret = result.intValue();
				if (ret == 0) {
					// 有弹窗图片时显示弹窗
					if (!TextUtils.isEmpty(UserModel.getInstance()
							.getIndexImageUrl()))
						showDailogView();
				}
			}
		}
	}

	/**
	 * error and empty share one overlay with the retry button hidden and differ only in the
	 * message text.
	 */
	private void error() {
		no_network.setVisibility(View.VISIBLE);
		btn_network.setVisibility(View.GONE);
		iv_network.setImageResource(R.drawable.default_img_bg_logo);
		tv_network.setText("网络错误");
	}

	private void empty() {
		no_network.setVisibility(View.VISIBLE);
		btn_network.setVisibility(View.GONE);
		iv_network.setImageResource(R.drawable.default_img_bg_logo);
		tv_network.setText("页面无结果");
	}

	/**
	 * Tapping the close button or outside the dialog only dismisses it; tapping the image
	 * dismisses it and opens the target chosen by the page code.
	 */
	protected void showDailogView() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.Dialog_ShopFullscreen);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.bomb_dialog, null, false);
		dialog.setContentView(view);
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Button btn_x = (Button) view.findViewById(R.id.btn_x);
		btn_x.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ImageView iv_x = (ImageView) view.findViewById(R.id.iv_x);
		String icon = UserModel.getInstance().getIndexImageUrl();
		String url = new StringBuilder().append(icon).append("@").append(
				BrisarioApplication.b85_height).append("h.jpg").toString();
		ImageLoader.getInstance().displayImage(url, iv_x,
				BrisarioApplication.getDisplayIndentOptions(getActivity()));
		iv_x.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// getPage must hold an integer string, because parseInt throws on anything else
				// when the image is tapped.
				int page = Integer.parseInt(UserModel.getInstance().getPage());
				jumpActivity(page, getActivity());
			}

		});
	}

	/**
	 * Without a stored uin it calls initMainLogin and opens nothing. Otherwise the page code picks
	 * the screen and UserModel's data becomes that screen's id or URL; codes 6 and 9 both open the
	 * craftsman details, codes 1 and 8 both open goods details, and any other code does nothing.
	 */
	public void jumpActivity(int page, Context myContext) {
		String uin = FileUtils.readAccessToken(myContext, "uin");
		if (TextUtils.isEmpty(uin)) {
			initMainLogin();
			return;
		}
		switch (page) {
		case 1:// 跳转商品详情
			Intent intent = new Intent(myContext, GoodsDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("productid", UserModel.getInstance().getData());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case 2:// 跳转店铺主页
			Intent intent2 = new Intent(myContext, ShopHomeActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("shopId", UserModel.getInstance().getData());
			intent2.putExtras(bundle2);
			startActivity(intent2);
			break;
		case 3:// 跳转专题
			Intent intent3 = new Intent(myContext, SubjetDetailsActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putString("shopId", UserModel.getInstance().getData());
			intent3.putExtras(bundle3);
			startActivity(intent3);
			break;
		case 4:// 打开链接
			Intent i_brisario = new Intent(myContext, PassPayActivity.class);
			Bundle b = new Bundle();
			b.putString("needLogin", "0");
			b.putString("url", UserModel.getInstance().getData());
			i_brisario.putExtras(b);
			myContext.startActivity(i_brisario);
			break;
		case 5:// 跳优惠券
			Intent i = new Intent(myContext, CouponActivity.class);
			i.putExtra("preview", false);
			i.putExtra("indent_id", UserModel.getInstance().getData());
			startActivity(i);
			break;
		case 9:
		case 6:// 匠人
			Intent intent4 = new Intent(myContext, TechDetailsActivity.class);
			Bundle bundle4 = new Bundle();
			bundle4.putString("techId", UserModel.getInstance().getData());
			intent4.putExtras(bundle4);
			myContext.startActivity(intent4);
			break;
		case 7:// 个人中心
			Intent signin = new Intent(myContext, PersonalActivity.class);
			startActivity(signin);
			break;
		case 8:
			Intent fint = new Intent(myContext, GoodsDetailsActivity.class);
			Bundle buddle = new Bundle();
			buddle.putString("productid", UserModel.getInstance().getData());
			fint.putExtras(buddle);
			startActivity(fint);
			break;
		}
	}

	/**
	 * Static, so the one-second window is shared by every caller in the process.
	 */
	private static long lastClickTime = 0;

	// 一秒内的重复点击视为快速点击
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 1 * 1000) {
			return true;
		} else {
			lastClickTime = time;
			return false;
		}
	}

	@Override
	public void TabOnClick(int position) {
		// Tab clicks and swipes take the same loading path through onPageSelected; the ViewPager
		// dispatches no selection when the clicked page is already current, so that click does not
		// reload.
		fragment_viewpager.setCurrentItem(position);
	}

	class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * The pager serves the page instances built in initView rather than creating new ones.
		 */
		@Override
		public Fragment getItem(int poistion) {
			return fragments.get(poistion);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Only an object whose class is MainFragment gets POSITION_NONE; the page fragments fall
		 * through to the default.
		 */
		@Override
		public int getItemPosition(Object object) {
			String main = MainFragment.class.getName();
			if (object.getClass().getName().equals(main)
					|| object.getClass().getName().equals(main))
				return POSITION_NONE;
			else
				return super.getItemPosition(object);
		}
	}

	class MyPagerChangeLis implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// currentTab is set before any HomeTask is built, because the task's tab field is read
			// at construction.
			currentTab = position;
			tabView.setCurrent(position);

			// Models are cleared before the request so the newly selected page has no stale data
			// while it waits.
			clear();

			if (position == PAGE_NEARBY) {
				mNearTask = new NearTask();
				// The nearby page always requests with "0" and uses dot id "2", instead of its
				// style, which is "15".
				mNearTask.execute("0");
				dotID = "2";
				startDOT();
			} else {
				String type = map(position);
				if (type.equals("15")) {
					// 精选只在第一次切换时请求
					if (!choiceFirst) {
						choiceFirst = true;
						mHomeTask = new HomeTask();
						mHomeTask.execute(type);
					}
				} else {
					mHomeTask = new HomeTask();
					mHomeTask.execute(type);
				}
				// The style string doubles as the dot id, for example "0" for the all page.
				dotID = type;
				startDOT();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Reports page start and resume to the Umeng analytics agent on each resume.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(getActivity());

		// The flag is consumed here, so a city change triggers one reload; bombShow is reset so
		// the popup is fetched again after the next successful load of the all page.
		if (BrisarioApplication.shift_city) {
			BrisarioApplication.shift_city = false;
			clear();
			bombShow = false;
			String position = map(currentTab);
			fragment_viewpager.setCurrentItem(currentTab);
			tabView.setCurrent(currentTab);

			if (currentTab == PAGE_NEARBY) {
				mNearTask = new NearTask();
				mNearTask.execute("0");
				dotID = "2";
				startDOT();
			} else
				new HomeTask().execute(position);
		}

	}

	@Override
	public void onDestroy() {
		// Only tasks still pending or running are cancelled; a cancelled AsyncTask does not run
		// onPostExecute, so it will not touch views after destruction.
		if (mHomeTask != null
				&& mHomeTask.getStatus() != AsyncTask.Status.FINISHED) {
			mHomeTask.cancel(true);
		}
		if (mNearTask != null
				&& mNearTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNearTask.cancel(true);
		}
		// The shared models are emptied so another instance does not start with this one's data.
		clear();
		super.onDestroy();
		System.gc();
	}

	public class NearTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			if (getStatus() != AsyncTask.Status.RUNNING) {
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			params[0].replace(" ", "%20");
			// The request is built from params[0], which onPageSelected and onResume always pass
			// as "0".
			String url = Protocol.getInstance().makeNearbyRequest(params[0]);
			try {
				BrisarioNetLib.getInstance(getActivity());
				strContent = JSONObject.parse(BrisarioNetLib.get(url)).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The reply is written to NearTask.txt only while the fragment is still attached.
			Context context = getActivity();
			if (context != null) {
				FileUtils.saveFile(strContent, context.getFilesDir()
						+ "/NearTask.txt");
			}
			// The engine also parses the empty string left by a failed request; its return value
			// decides whether onPostExecute shows the error view.
			return NearbyEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A non-zero result shows the error view; an empty model shows the no-result view.
			// Once the user has left the nearby tab, the result is not shown over another tab.
			if (result != null && currentTab == PAGE_NEARBY) {
				int ret = result.intValue();
				if (ret == 0) {
					if (mapIsEmpty(currentTab)) {
						empty();
					} else {
						no_network.setVisibility(View.GONE);
						mapShow(currentTab);
					}
				} else {
					error();
				}
			}
		}
	}

}
