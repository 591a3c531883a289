/*
 * Shows the home screen: a city label, an advert banner pager with dot indicators, and a list of
 * shops, all filled from the shared TodayModel after a background request. When the view is
 * created, the views are bound, the saved city name is shown and listeners are attached. initTask
 * then either loads home data directly or, when the saved city differs from the GPS city, asks the
 * user first; accepting runs CityTask, and switchCity saves the matching city before loading. A
 * successful HomeTask redraws the banner through showHeadView, binds or refreshes HomeAdapter, and
 * may start BombTask, whose full-screen image dialog routes taps through jumpActivity. The
 * position field is shared between the page-change listener and the banner click handlers, and
 * onDestroy clears the shared models and cancels a pending load.
 */
package com.brisario.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseFragment;
import com.brisario.activity.CityActivity;
import com.brisario.activity.CouponActivity;
import com.brisario.activity.GoodsDetailsActivity;
import com.brisario.activity.PassPayActivity;
import com.brisario.activity.R;
import com.brisario.activity.SearchActivity;
import com.brisario.activity.ShopHomeActivity;
import com.brisario.activity.StartActivity;
import com.brisario.activity.SubjetDetailsActivity;
import com.brisario.activity.TechDetailsActivity;
import com.brisario.adapter.ViewPaperAdapter;
import com.brisario.engine.BombEngine;
import com.brisario.engine.CityEngine;
import com.brisario.engine.TodayEngine;
import com.brisario.item.NearbyInfo;
import com.brisario.model.CityModel;
import com.brisario.model.TodayModel;
import com.brisario.model.UserModel;
import com.brisario.protocol.ACache;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.ComponentUtil;
import com.brisario.util.DialogUtils;
import com.brisario.util.FileUtils;
import com.brisario.widget.CustomViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment
{
	/**
	 * Title bar controls bound in initView; tv_left shows the current city name and opens the city
	 * picker, btn_right opens search.
	 */
	private ImageView btn_right;
	private ImageView btn_left;
	private ImageView btn_center;
	private TextView tv_left;
	/**
	 * Most recently started home-data task, kept so onDestroy can cancel it while it is still
	 * running; each load or retry assigns a new instance.
	 */
	private HomeTask mHomeTask;
	private CityTask mCityTask;
	/**
	 * Created on the first successful load with a non-empty shop list, and only notified after
	 * that.
	 */
	private HomeAdapter adapter;
	private ListView lv;
	/**
	 * Header inflated once in initView; it holds the banner pager and the dot row, and is added to
	 * the list before any adapter is set.
	 */
	private View headerView;
	private CustomViewPager mViewPager;
	/**
	 * One dot per banner page, rebuilt by showHeadView; the page listener indexes it by page
	 * number, so its length has to match the pager's page count.
	 */
	private ImageView[] mImageViews = null;
	private ViewGroup group;
	private ViewPaperAdapter mAdapter;
	/**
	 * Index of the banner page now on screen; written by the page listener and read by every
	 * banner's click handler.
	 */
	private int position = 0;
	/**
	 * Panel shown when a home load returns non-zero; tapping iv_network hides it and retries the
	 * load.
	 */
	TextView tv_network;
	ImageView iv_network;
	LinearLayout no_network;
	Button btn_network;
	private ImageView iv_x;
	private Button btn_x;
	private ACache mCache;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_today, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		// initView runs first because initData and setListener use the views it binds, and the
		// task started by initTask draws into headerView and lv.
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
		setListener();
		initTask();
	}

	protected void initTask()
	{
		String cityname = FileUtils.readAccessToken(getActivity(), "cityName");
		// A match is a substring test: the saved name only has to appear somewhere inside the GPS
		// city name. On a mismatch, all three dialog buttons go to cityDialog.
		if (!BrisarioApplication.gps_city.contains(cityname))
		{
			DialogUtils.createUpdateDialog(getActivity(),
					R.drawable.ic_launcher, "是否切换城市",
					BrisarioApplication.gps_city, "确定", "取消", cityDialog,
					cityDialog).show();
		} else
		{
			mHomeTask = new HomeTask();
			mHomeTask.execute();
		}
	}

	protected void showDailogView()
	{
		// 获取Dialog布局
		final Dialog dialog = new Dialog(getActivity(),
				R.style.Dialog_Fullscreen);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.bomb_dialog, null, false);

		// 设置Dialog布局
		dialog.setContentView(view);
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		// X按钮的初始化和监听
		btn_x = (Button) view.findViewById(R.id.btn_x);
		btn_x.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		// 初始化并设置背景图片
		iv_x = (ImageView) view.findViewById(R.id.iv_x);
		String icon = UserModel.getInstance().getIndexImageUrl();
		String url = icon + "@" + BrisarioApplication.b85_height + "h.jpg";
		ImageLoader.getInstance().displayImage(url, iv_x,
				BrisarioApplication.getDisplayIndentOptions(getActivity()));

		// 图片监听
		iv_x.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// The page code is stored in UserModel as a string; for example "3" makes
				// jumpActivity open the subject detail screen.
				int page = Integer.parseInt(UserModel.getInstance().getPage());
				jumpActivity(page, getActivity());
			}
		});
	}

	/**
	 * Maps a page code to a screen. Codes 1, 2, 3, 4 and 6 pass UserModel's data value as the
	 * product id, shop id, URL or tech id extra; codes 5 and 7 carry no data, and any other code
	 * does nothing. Without a saved uin, nothing opens and initMainLogin runs instead.
	 */
	public void jumpActivity(int page, Context myContext)
	{
		// 判断是否登录
		String uin = FileUtils.readAccessToken(myContext, "uin");
		if (TextUtils.isEmpty(uin))
		{
			initMainLogin();
		} else
		{
			switch (page)
			{
			case 1:
				// 跳转到商品详情页
				Intent i_product = new Intent(myContext,
						GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("productid", UserModel.getInstance().getData());
				i_product.putExtras(bundle);
				myContext.startActivity(i_product);
				break;
			case 2:
				// 跳转到商店首页
				Intent i_shop = new Intent(myContext, ShopHomeActivity.class);
				Bundle b_shop = new Bundle();
				b_shop.putString("shopId", UserModel.getInstance().getData());
				i_shop.putExtras(b_shop);
				// CLEAR_TOP closes screens above an existing shop screen in the stack instead of
				// stacking a second one.
				i_shop.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				myContext.startActivity(i_shop);
				break;
			case 3:
				// 跳转到专辑详情页
				Intent i_album = new Intent(myContext,
						SubjetDetailsActivity.class);
				Bundle b_album = new Bundle();
				b_album.putString("shopId", UserModel.getInstance().getData());
				i_album.putExtras(b_album);
				myContext.startActivity(i_album);
				break;
			case 4:
				// 跳转到H5页面
				Intent i_h5 = new Intent(getActivity(), PassPayActivity.class);
				Bundle b_h5 = new Bundle();
				b_h5.putString("url", UserModel.getInstance().getData());
				// needLogin is passed as the string "0", matching the banner's H5 path.
				b_h5.putString("needLogin", "0");
				i_h5.putExtras(b_h5);
				startActivity(i_h5);
				break;
			case 5:
				// 跳转到优惠券页面
				Intent i_coupon = new Intent(myContext, CouponActivity.class);
				i_coupon.putExtra("preview", true);
				myContext.startActivity(i_coupon);
				break;
			case 6:
				// 跳转到技师详情页
				Intent i_tech = new Intent(myContext, TechDetailsActivity.class);
				Bundle b_tech = new Bundle();
				b_tech.putString("techId", UserModel.getInstance().getData());
				i_tech.putExtras(b_tech);
				myContext.startActivity(i_tech);
				break;
			case 7:
				// 跳转到个人中心页
				Intent i_usercenter = new Intent(myContext,
						StartActivity.class);
				i_usercenter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				myContext.startActivity(i_usercenter);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// shift_city is set outside this class when a city is chosen. It is reset before the
		// reload, so each change reloads only once. CityStartHomeTask skips the cache step and
		// never starts BombTask.
		if (BrisarioApplication.shift_city)
		{
			String cityname = FileUtils
					.readAccessToken(getActivity(), "cityName");
			tv_left.setText(cityname);
			BrisarioApplication.shift_city = false;
			new CityStartHomeTask().execute();
		}
		// 页面统计
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause()
	{
		Log.d(getTag(), "onPause");
		super.onPause();
		// 页面统计
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onStop()
	{
		Log.d(getTag(), "onStop");
		super.onStop();
	}

	/**
	 * Rebuilds the banner from TodayModel's advertise list after every successful load: one image
	 * per advert, one dot per image, then a fresh pager adapter.
	 */
	public void showHeadView(View view)
	{
		List<View> mViewPicture = new ArrayList<View>();

		for (int i = 0; i < TodayModel.getInstance().getAdvertise().size(); i++)
		{
			// 添加图片
			ImageView bannerView = new ImageView(getActivity());
			if (bannerView != null)
			{

				// The handler reads the shared position field, not the loop index, so a tap acts
				// on the page shown at that moment. adType 0 opens a shop, 1 opens a product, 3
				// opens an H5 page, and any other type opens subject details with entityId under
				// the shopId key.
				bannerView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (TodayModel.getInstance().getAdvertise()
								.get(position).adType == 0)
						{
							Intent i = new Intent(getActivity(),
									ShopHomeActivity.class);
							Bundle b = new Bundle();
							b.putString(
									"shopId",
									TodayModel.getInstance().getAdvertise()
											.get(position).entityId + "");
							i.putExtras(b);
							startActivity(i);
						} else if (TodayModel.getInstance().getAdvertise()
								.get(position).adType == 1)
						{
							int entityId = TodayModel.getInstance()
									.getAdvertise().get(position).entityId;
							Intent i = new Intent(getActivity(),
									GoodsDetailsActivity.class);
							Bundle b = new Bundle();
							b.putString(
									"productid",
									TodayModel.getInstance().getAdvertise()
											.get(position).entityId + "");
							i.putExtras(b);
							startActivity(i);
						} else if (TodayModel.getInstance().getAdvertise()
								.get(position).adType == 3)
						{
							Intent i = new Intent(getActivity(),
									PassPayActivity.class);
							Bundle b = new Bundle();
							b.putString("url", TodayModel.getInstance()
									.getAdvertise().get(position).h5Url);
							b.putString("needLogin", "0");
							i.putExtras(b);
							startActivity(i);
						} else
						{
							Bundle bundle = new Bundle();
							bundle.putString(
									"shopId",
									TodayModel.getInstance().getAdvertise()
											.get(position).entityId + "");
							Intent intent = new Intent(getActivity(),
									SubjetDetailsActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});

				bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
				// The placeholder drawable shows until ImageLoader replaces it with the downloaded
				// banner.
				bannerView.setImageResource(R.drawable.public_img_default_store);
				String icon = TodayModel.getInstance().getAdvertise().get(i).imageUrl
						+ "@" + BrisarioApplication.home_banner + "h.webp";
				ImageLoader.getInstance().displayImage(icon, bannerView,
						BrisarioApplication.getDisplayStore5B2Options(getActivity()));
				mViewPicture.add(bannerView);
			}
		}

		// Dots from the previous load are removed first; otherwise they would stay beside the new
		// ones.
		if (group.getChildCount() != 0)
		{
			group.removeAllViews();
		}

		mImageViews = new ImageView[mViewPicture.size()];

		if (mImageViews != null)
		{
			// 添加圆点
			for (int i = 0; i < mViewPicture.size(); i++)
			{
				ImageView imageView = new ImageView(getActivity());
				if (imageView != null)
				{
					mImageViews[i] = imageView;

					// Dot 0 starts selected to match the first page the new adapter shows.
					if (i == 0)
					{
						mImageViews[i]
								.setBackgroundResource(R.drawable.ic_viewpager_select);
					} else
					{
						mImageViews[i]
								.setBackgroundResource(R.drawable.ic_viewpager_noselect);
					}
					// Dots are sized in pixels: 24x12 on a device exactly 720 wide, 36x18 on every
					// other width.
					if (BrisarioApplication.device_width == 720)
					{
						group.addView(mImageViews[i], new ViewGroup.LayoutParams(24, 12));
					} else
					{
						group.addView(mImageViews[i], new ViewGroup.LayoutParams(36, 18));
					}
				}
			}
		}

		// The listener is attached before the adapter, so it is in place for the first page
		// selected on the new adapter.
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// A new adapter starts on its first page, so taps read that page's ad.
		position = 0;
		mAdapter = new ViewPaperAdapter(mViewPicture);
		mViewPager.setAdapter(mAdapter);
	}

	protected void initView(final View view)
	{
		btn_right = (ImageView) view.findViewById(R.id.btn_right);
		btn_left = (ImageView) view.findViewById(R.id.btn_left);
		btn_center = (ImageView) view.findViewById(R.id.btn_center);
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		tv_network = (TextView) view.findViewById(R.id.tv_network);
		iv_network = (ImageView) view.findViewById(R.id.iv_network);
		btn_network = (Button) view.findViewById(R.id.btn_network);
		no_network = (LinearLayout) view.findViewById(R.id.no_network);
		// The header is inflated without a parent and added here, before the load tasks call
		// setAdapter, which older ListView versions require.
		headerView = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.fragment_today_headview, null);
		initHeadView(headerView);
		lv = (ListView) view.findViewById(R.id.lv);
		// Passing true makes the header row selectable in the list.
		lv.addHeaderView(headerView, null, true);
	}

	protected void initHeadView(final View view)
	{
		mViewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
	}

	protected void initData()
	{
		String cityname = FileUtils.readAccessToken(getActivity(), "cityName");
		// A null or empty saved name falls back to the R.string.beijing resource.
		if (TextUtils.isEmpty(cityname))
		{
			tv_left.setText(getString(R.string.beijing));
		} else
		{
			tv_left.setText(cityname);
		}
		btn_left.setImageResource(R.drawable.nav_icon_logo);
		btn_right.setImageResource(R.drawable.search_bg);
	}

	protected void setListener()
	{
		// All four views share one listener, which dispatches on the view id.
		btn_left.setOnClickListener(onClick);
		tv_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		iv_network.setOnClickListener(onClick);
	}

	@Override
	public void onDestroy()
	{
		// Empties the singleton city, shop, advert and product lists, so a later home screen does
		// not start with stale data.
		if (CityModel.getInstance() != null)
		{
			CityModel.getInstance().clear();
		}
		TodayModel.getInstance().getShop().clear();
		TodayModel.getInstance().getAdvertise().clear();
		TodayModel.getInstance().getProduct().clear();

		/**
		 * 页面销毁 如果首页任务没有结束，取消任务
		 */
		if (mHomeTask != null
				&& mHomeTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mHomeTask.cancel(true);
			mHomeTask = null;
		}
		super.onDestroy();
		System.gc();
	}

	/**
	 * Returns the splash_start extra from the host activity's intent, or false when the intent
	 * carries no extras.
	 */
	private boolean getBuddle()
	{
		Bundle bundle = getActivity().getIntent().getExtras();
		boolean booleanValue = false;
		if (null != bundle)
		{
			Boolean splash_start = bundle.getBoolean("splash_start");
			booleanValue = splash_start.booleanValue();
		}
		return booleanValue;
	}

	private void switchCity()
	{
		// Each fetched city whose name appears inside the GPS city name updates the label, the
		// global cityId and both saved values, so with several matches the last one wins. Home
		// data loads afterwards in every case, using the previously saved city if nothing matched.
		for (int i = 0; i < CityModel.getInstance().getData().size(); i++)
		{
			if (BrisarioApplication.gps_city.contains(CityModel.getInstance()
					.getData().get(i).cityName))
			{
				tv_left.setText(CityModel.getInstance().getData().get(i).cityName);
				// cityId arrives as a string, while the global field is an int.
				BrisarioApplication.cityId = Integer.parseInt(CityModel
						.getInstance().getData().get(i).cityId);
				FileUtils.writeAccessToken(getActivity(), "cityid",
						CityModel.getInstance().getData().get(i).cityId);
				FileUtils.writeAccessToken(getActivity(), "cityName",
						CityModel.getInstance().getData().get(i).cityName);
			}
		}
		mHomeTask = new HomeTask();
		mHomeTask.execute();
	}

	DialogInterface.OnClickListener cityDialog = new DialogInterface.OnClickListener()
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Positive fetches the city list and switches; negative dismisses and loads with the
			// saved city; neutral loads the same way without calling dismiss.
			if (which == Dialog.BUTTON_POSITIVE)
			{
				mCityTask = new CityTask();
				mCityTask.execute();
			} else if (which == Dialog.BUTTON_NEGATIVE)
			{
				dialog.dismiss();
				mHomeTask = new HomeTask();
				mHomeTask.execute();
			} else if (which == Dialog.BUTTON_NEUTRAL)
			{
				mHomeTask = new HomeTask();
				mHomeTask.execute();
			}
		}
	};

	OnClickListener onClick = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent = null;
			switch (v.getId())
			{
			case R.id.tv_left:
				intent = new Intent(getActivity(), CityActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_network:
				no_network.setVisibility(View.GONE);
				// 任务只能执行一次，重试时新建
				mHomeTask = new HomeTask();
				mHomeTask.execute();
				break;
			case R.id.btn_right:
				intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	};

	 /**
	  * Posts the bomb request to product_bomb.htm and parses it with BombEngine. A result of 0
	  * with a non-empty index image URL in UserModel opens the full-screen dialog. If parsing
	  * throws, the result stays 1 and no dialog opens.
	  */
	 public class BombTask extends AsyncTask <String, Void, Integer> {
	         
	        @Override
	        protected Integer doInBackground(String... params) {
	        	String strContent = "";
	            try {
	            // If the post or the JSON parse throws, strContent stays empty and the engine
	            // receives empty text.
	            strContent = JSONObject.parse(BrisarioNetLib.getInstance(getActivity()).post(Protocol.getInstance().makeBombRequest(),
	    							"product_bomb.htm")).toString();
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	            Integer integer = 1;
	            try {
	            	integer = BombEngine.getInstance().parseJSON(strContent, getActivity());
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    		
	    		return integer;
	        }

	        @Override
	        protected void onPostExecute(Integer result) {
	        	// A null result, or a screen that has closed, does nothing.
	        	if (result == null || getActivity() == null) {
				} else {
					int ret = result.intValue();
					if (ret == 0) {
						if (!TextUtils.isEmpty(UserModel.getInstance().getIndexImageUrl())) {
							showDailogView();
						}
					} else {
					}
				}
	        }
	    }
	
	/**
	 * Fetches the city list from get_city_list.htm. A parse result of 0 runs switchCity; any other
	 * value shows BrisarioApplication.errorMsg in a toast.
	 */
	public class CityTask extends AsyncTask <String, Void, Integer> {
        
        @Override
        protected void onPreExecute() {
            
        }

        @Override
        protected Integer doInBackground(String... params) {
        	String strContent = "";
            try {
    		strContent = JSONObject.parse(BrisarioNetLib.getInstance(getActivity()).post(Protocol.getInstance()
							.makeCityRequest(), "get_city_list.htm"))
							.toString();
    		
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		return CityEngine.getInstance().parseJSON(strContent);
        }

        @Override
        protected void onPostExecute(Integer result) {
        	if (result == null || getActivity() == null) {
			} else {
				int ret = result.intValue();
				if (ret == 0) {
					switchCity();
				} else {
					Toast.makeText(getActivity(), BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
        }
    }
	
	/**
	 * Posts preference request 0 to index.htm. The text then goes through initCache under the
	 * cache_home_dir key, and TodayEngine parses the result into TodayModel.
	 */
	public class HomeTask extends AsyncTask <String, Void, Integer> {
        
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... params) {
    		String strContent = "";
            try {
    		strContent = JSONObject.parse(BrisarioNetLib.getInstance(getActivity()).post(Protocol.getInstance()
							.makePreferenceRequest(0), "index.htm"))
							.toString();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		// The value returned by initCache, not the raw response, is what gets parsed; the raw
    		// response is empty when the request failed.
    		strContent = initCache(strContent, "cache_home_dir");
    		
    		return TodayEngine.getInstance().parseJSON(strContent, getActivity());
        }

        @Override
        protected void onPostExecute(Integer result) {
        	if (result == null) {
			} else {
				int ret = result.intValue();
				// On 0, the banner is redrawn and the list is bound or refreshed. Any other value
				// shows the no-network panel with the refresh icon and hides btn_network.
				if (ret == 0) {
					showHeadView(headerView);
					// An empty shop list leaves the list untouched: nothing is bound and nothing
					// is notified.
					if (!TodayModel.getInstance().getShop().isEmpty()) {
						if (adapter == null) {
							adapter = new HomeAdapter(getActivity(),
									TodayModel.getInstance().getShop());
							lv.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
					// When activity15payfinish is set, the dialog task is skipped and the flag is
					// reset, so only this one load skips it.
					if (!BrisarioApplication.activity15payfinish) {
						new BombTask().execute();
					}else {
						BrisarioApplication.activity15payfinish = false;
					}
				} else {
					no_network.setVisibility(View.VISIBLE);
					btn_network.setVisibility(View.GONE);
					iv_network.setImageResource(R.drawable.default_img_refresh);
					tv_network.setText("天狗吃了wifi哦");
				}
			}
        }
    }
	
	/**
	 * Adapter over the list given to its constructor, kept by reference, so notifyDataSetChanged
	 * shows changes made to that list; an item's id is its position.
	 */
	public class HomeAdapter extends BaseAdapter
	{
		private ArrayList<NearbyInfo> data;
		private ComponentUtil.ImageLoadingListenerImpl mImageLoadingListener;
		private Context mContext;

		public HomeAdapter(Context context, ArrayList<NearbyInfo> list)
		{
			this.mContext = context;
			this.data = list;

			mImageLoadingListener = new ComponentUtil.ImageLoadingListenerImpl();
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			ViewHolder viewHolder;
			// The first use of a row inflates it and caches its child views in a ViewHolder tag;
			// recycled rows reuse that holder.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.fragment_home_list_item, null);

				viewHolder = new ViewHolder();

				// 背景图片
				viewHolder.iv_bgnearby = (ImageView) convertView
						.findViewById(R.id.iv_bgnearby);
				// 店铺名
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				// 地址
				viewHolder.tv_lbs = (TextView) convertView
						.findViewById(R.id.tv_lbs);
				// icon
				viewHolder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				// hair
				viewHolder.ll_home_icon_hair = (LinearLayout) convertView
						.findViewById(R.id.ll_home_icon_hair);
				// manicure
				viewHolder.ll_home_icon_manicure = (LinearLayout) convertView
						.findViewById(R.id.ll_home_icon_manicure);
				// eyelash
				viewHolder.ll_home_icon_eyelash = (LinearLayout) convertView
						.findViewById(R.id.ll_home_icon_eyelash);
				// spa
				viewHolder.ll_home_icon_spa = (LinearLayout) convertView
						.findViewById(R.id.ll_home_icon_spa);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_lbs.setText(data.get(position).district);
			viewHolder.tv_name.setText(data.get(position).shopName);

			// All four category icons are hidden first because recycled rows keep the previous
			// shop's visibility. Type ids "1" to "4" then show hair, manicure, eyelash and spa;
			// for example, ["2","4"] shows only manicure and spa, and other ids are ignored.
			viewHolder.ll_home_icon_hair.setVisibility(View.GONE);
			viewHolder.ll_home_icon_manicure.setVisibility(View.GONE);
			viewHolder.ll_home_icon_eyelash.setVisibility(View.GONE);
			viewHolder.ll_home_icon_spa.setVisibility(View.GONE);
			for (int i = 0; i < data.get(position).typeids.size(); i++)
			{
				if (data.get(position).typeids.get(i).equals("1"))
				{
					viewHolder.ll_home_icon_hair.setVisibility(View.VISIBLE);
				} else if (data.get(position).typeids.get(i).equals("2"))
				{
					viewHolder.ll_home_icon_manicure
							.setVisibility(View.VISIBLE);
				} else if (data.get(position).typeids.get(i).equals("3"))
				{
					viewHolder.ll_home_icon_eyelash.setVisibility(View.VISIBLE);
				} else if (data.get(position).typeids.get(i).equals("4"))
				{
					viewHolder.ll_home_icon_spa.setVisibility(View.VISIBLE);
				}
			}
			
			String url = data.get(position).banner + "@" + BrisarioApplication.shop_banner + "h_100Q.webp";
			
			ImageLoader.getInstance().displayImage(url,viewHolder.iv_bgnearby,
			BrisarioApplication.getDisplayStore2B1Options(mContext),
			mImageLoadingListener);
			
			// A null or empty logo sets the default logo drawable, so a recycled row does not keep
			// the previous shop's logo.
			if (!TextUtils.isEmpty(data.get(position).logo))
			{
				ImageLoader.getInstance().displayImage(data.get(position).logo,
						viewHolder.iv_icon,
						BrisarioApplication.getDisplayNearbyImageOptions(mContext));
			} else
			{
				viewHolder.iv_icon.setImageResource(R.drawable.public_img_default_logo);
			}

			// A new listener is set on every bind and captures this call's position, so a recycled
			// row opens the shop it now shows.
			viewHolder.iv_bgnearby.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					String shopId = data.get(position).shopId;
					Intent i = new Intent(mContext, ShopHomeActivity.class);
					i.putExtra("shopId", shopId);
					mContext.startActivity(i);
				}

			});
			return convertView;
		}

		public class ViewHolder
		{
			private ImageView iv_bgnearby;
			private TextView tv_lbs;
			private TextView tv_name;
			private ImageView iv_icon;
			LinearLayout ll_home_icon_hair, ll_home_icon_manicure,
					ll_home_icon_eyelash, ll_home_icon_spa;
		}
	}
	
	/**
	 * Repeats HomeTask's request and result handling, but without the initCache step or BombTask;
	 * started from onResume after a city change.
	 */
	public class CityStartHomeTask extends AsyncTask <String, Void, Integer> {
        
        @Override
        protected void onPreExecute() {
            
        }

        @Override
        protected Integer doInBackground(String... params) {
        	String strContent = "";
            try {
            strContent = JSONObject.parse(BrisarioNetLib.getInstance(getActivity()).post(Protocol.getInstance()
            				.makePreferenceRequest(0), "index.htm")).toString();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}

    		return TodayEngine.getInstance().parseJSON(strContent, getActivity());
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == null || getActivity() == null) {
			} else {
				int ret = result.intValue();
				if (ret == 0) {
					showHeadView(headerView);
					if (!TodayModel.getInstance().getShop().isEmpty()) {
						if (adapter == null) {
							adapter = new HomeAdapter(getActivity(),
									TodayModel.getInstance().getShop());
							lv.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					no_network.setVisibility(View.VISIBLE);
					btn_network.setVisibility(View.GONE);
					iv_network.setImageResource(R.drawable.default_img_refresh);
					tv_network.setText("天狗吃了wifi哦");
				}
			}
        }
    }
	
	/**
	 * Keeps position in step with the visible banner and marks its dot selected, with every other
	 * dot unselected.
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int positionValue, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			// Banner click handlers read this field, so it must change before any tap on the new
			// page.
			position = index;
			for (int i = 0; i < mImageViews.length; i++) {
				mImageViews[index].setBackgroundResource(R.drawable.ic_viewpager_select);
				if (index != i) {
					mImageViews[i].setBackgroundResource(R.drawable.ic_viewpager_noselect);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
}
