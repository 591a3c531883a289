/*
 * Shows shops on a map: the screen reads a display mode and one shop's details from the launching
 * intent, then marks that shop, the location stored on BrisarioApplication, or every entry in the
 * shared NearbyModel list. onCreate runs getBuddle, initView, initData and setListener in that
 * order, and initData must come before setListener because it assigns mBaiduMap. Picking a
 * category in the dialog from showView starts an LBSTask, which fetches and parses shops into
 * NearbyModel in the background and then clears and redraws the markers on the UI thread.
 * Coordinates arrive as strings in millionths of a degree and are divided by 1,000,000 before
 * plotting.
 */
package com.brisario.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.FatherActivity;
import com.brisario.engine.NearbyEngine;
import com.brisario.model.NearbyModel;
import com.brisario.model.ProductDetailModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.LocationUtil;
import com.brisario.util.StringUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Relies on FatherActivity for myContext, EmptyStr, showDialog, dissmissDialog, pd, initCache and
 * gosetting, which the methods below use without declaring them.
 */
public class MapActivity extends FatherActivity {

	/**
	 * Serves two states: no network at start, and an empty search result from either task, where
	 * the settings button is hidden and the image and message are replaced.
	 */
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;// 无网络显示内容

	@ViewInject(id = R.id.btn_network)
	Button btn_network;// 设置

	@ViewInject(id = R.id.iv_network)
	ImageView iv_network;// 网络状态图片

	@ViewInject(id = R.id.tv_network)
	TextView tv_network;// 错误提示

	@ViewInject(id = R.id.iv_icon)
	ImageView iv_icon;
	@ViewInject(id = R.id.tv_name)
	TextView tv_name;
	@ViewInject(id = R.id.btn_navigation)
	Button btn_navigation;
	@ViewInject(id = R.id.rb)
	RatingBar rb;
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.bmapView)
	MapView mMapView;
	private BaiduMap mBaiduMap;
	@ViewInject(id = R.id.tv_address) // 地址
	TextView tv_address;
	@ViewInject(id = R.id.tv_shopName) // 店名
	TextView tv_shopName;
	@ViewInject(id = R.id.tv_phone) // 电话
	TextView tv_phone;;
	@ViewInject(id = R.id.tv_navigate) // 导航
	TextView tv_navigate;
	@ViewInject(id = R.id.tv_time) // 营业时间
	TextView tv_time;
	private String centerTitle, address, phone, url, opening_hours, shopid, shopname;

	/**
	 * Shop coordinates as decimal strings in millionths of a degree, e.g. "39915000" becomes
	 * 39.915 after division by 1,000,000; both must parse as numbers in modes "1" and "2".
	 */
	private String latitude, longitude;
	/**
	 * Holds the layout inflated by initView, which is not added to the screen here.
	 */
	private View view;
	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Cleared by the location listener on its first fix so the camera moves to the user only once.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	BitmapDescriptor mCurrentMarker;
	private InfoWindow mInfoWindow;
	
	/**
	 * 从 Intent 中取出店铺与坐标参数
	 * 
	 * @return mylocation 的值，没有参数时为 "-1"
	 */
	private String getBuddle() {
		// With no extras the mode stays "-1", which matches none of "0", "1" or "2", so initData
		// plots every NearbyModel entry.
		String mylocation = "-1";
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getString gives null for a missing key, and callers call equals on the
			// result, so any intent with extras must carry "mylocation".
			mylocation = bundle.getString("mylocation");
			latitude = bundle.getString("latitude");
			longitude = bundle.getString("longitude");
			shopname = bundle.getString("shopname");
			shopid = bundle.getString("shopid");
			centerTitle = bundle.getString("centerTitle");
			url = bundle.getString("url");
			phone = bundle.getString("phone");
			opening_hours = bundle.getString("opening_hours");
			address = bundle.getString("address");
		}
		return mylocation;
	}

	/**
	 * Rebinds the four info fields to children of the separately inflated activity_map_button
	 * layout, so later code, including setListener for btn_navigation, works on that view rather
	 * than on the activity layout.
	 */
	protected void initView() {
		view = ((LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_map_button, null);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		btn_navigation = (Button) view.findViewById(R.id.btn_navigation);
		rb = (RatingBar) view.findViewById(R.id.rb);
	}

	@Override
	protected void initData() {
		tv_left.setText("");
		tv_center.setText(centerTitle);
		btn_left.setImageResource(R.drawable.return_btn_bg);

		// 地图_初始化_1
		mBaiduMap = mMapView.getMap();

		// 定位图层显示方式
		mBaiduMap.setMyLocationEnabled(true);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// Only modes "1" and "2" carry a single shop's coordinates and fields.
		if (getBuddle().equals("1") || getBuddle().equals("2")) {
			LocationUtil.returnRangeValue(Double.valueOf(latitude) / 1000000, Double.valueOf(longitude) / 1000000);

			tv_shopName.setText(shopname);
			tv_address.setText(address);
			tv_phone.setText("联系电话  " + phone);
			// The first two elements from convertStrToArray must each hold at least four
			// characters in HHmm form; e.g. "0900" and "2130" display as 09:00~21:30, while
			// shorter or missing elements throw.
			String[] arr = StringUtils.convertStrToArray(opening_hours);
			tv_time.setText("营业时间  " + arr[0].substring(0, 2) + ":" + arr[0].substring(2, 4) + "~"
					+ arr[1].substring(0, 2) + ":" + arr[1].substring(2, 4));
		}
		// With product data present, modes "1" and "2" show the text control, which navigates, and
		// other modes show the image button, which opens the category dialog; with no data both
		// keep their layout visibility.
		if (!ProductDetailModel.getInstance().getData().isEmpty()) {
			if (getBuddle().equals("1") || getBuddle().equals("2")) {
				tv_right.setVisibility(View.VISIBLE);
				btn_right.setVisibility(View.GONE);
			} else {
				tv_right.setVisibility(View.GONE);
				btn_right.setVisibility(View.VISIBLE);
			}
		}

		// 地图标注
		if (getBuddle().equals("0")) {
			// Mode "0" marks the location stored on BrisarioApplication, kept in the same
			// millionths-of-a-degree scale as the shop strings.
			LatLng point = new LatLng(BrisarioApplication.latitude / 1E06, BrisarioApplication.longitude / 1E06);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
			OverlayOptions option2 = new MarkerOptions().position(point).icon(bitmap);
			mBaiduMap.addOverlay(option2);
		} else {
			if (getBuddle().equals("1") || getBuddle().equals("2")) {
				LatLng point = new LatLng(Double.parseDouble(latitude) / 1000000, Double.parseDouble(longitude)
						/ 1000000);
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
				OverlayOptions option2 = new MarkerOptions().position(point).icon(bitmap);
				mBaiduMap.addOverlay(option2);
			} else {
				// Any other mode, including "-1", adds one marker per shop already loaded into
				// NearbyModel; an empty list adds none.
				for (int i = 0; i < NearbyModel.getInstance().getData().size(); i++) {
					LatLng point = new LatLng(Double.parseDouble(NearbyModel.getInstance().getData().get(i).latitude)
							/ 1000000, Double.parseDouble(NearbyModel.getInstance().getData().get(i).longitude)
							/ 1000000);
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
					OverlayOptions option2 = new MarkerOptions().position(point).icon(bitmap);
					mBaiduMap = mMapView.getMap();
					mBaiduMap.addOverlay(option2);
				}
			}
		}

	}

	// 分类选择对话框
	protected void showView() {
		final Dialog dialog = new Dialog(myContext, R.style.Dialog_Fullscreen);
		View view = LayoutInflater.from(myContext).inflate(R.layout.dialog, null, false);
		dialog.setContentView(view);
		dialog.show();
		// Back or a tap outside closes the dialog without starting a search or changing the title.
		dialog.setCancelable(true);// false不能取消对话框,按其他地方和Back都不行
		dialog.setCanceledOnTouchOutside(true);// false dialog以外不能取消
		final Button btn_one = (Button) view.findViewById(R.id.btn_one);
		final Button btn_two = (Button) view.findViewById(R.id.btn_two);
		final Button btn_three = (Button) view.findViewById(R.id.btn_three);
		final Button btn_four = (Button) view.findViewById(R.id.btn_four);
		TextView tv_all = (TextView) view.findViewById(R.id.title);

		// 默认选定状态

		if (tv_center.getText().toString().equals(getString(R.string.style0))) {
			tv_all.setBackgroundResource(R.drawable.class_img_btn_all_hl);
		} else if (tv_center.getText().toString().equals(getString(R.string.style1))) {
			btn_one.setBackgroundResource(R.drawable.class_img_btn_hair_hl);
		} else if (tv_center.getText().toString().equals(getString(R.string.style2))) {
			btn_two.setBackgroundResource(R.drawable.class_img_btn_manicure_hl);
		} else if (tv_center.getText().toString().equals(getString(R.string.style3))) {
			btn_three.setBackgroundResource(R.drawable.class_img_btn_eyelash_hl);
		} else if (tv_center.getText().toString().equals(getString(R.string.style4))) {
			btn_four.setBackgroundResource(R.drawable.class_img_btn_spa_hl);
		}

		tv_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss(); // close dialog
				tv_center.setText(getString(R.string.style0));
				// Kept in a static field on BrisarioApplication, so the chosen title is readable
				// beyond this activity.
				BrisarioApplication.mapcenter_title = tv_center.getText().toString();
				// An empty category requests all shops and leaves BrisarioApplication.type unchanged.
				new LBSTask().execute(EmptyStr, "1");
			}
		});

		// 点击屏幕任意消除对话框
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks on the dialog root that no child button consumes close the dialog.
				dialog.dismiss(); // close dialog
			}
		});
		// 美发
		btn_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss(); // close dialog
				tv_center.setText(getResources().getString(R.string.style1));
				BrisarioApplication.mapcenter_title = tv_center.getText().toString();
				// Each category passes its keyword and "1" to LBSTask and records its number 1 to
				// 4 in BrisarioApplication.type; the keyword also picks the cache key, e.g. "美发"
				// uses cache_nearby_dir1.
				new LBSTask().execute("美发", "1");
				BrisarioApplication.type = 1;
			}
		});
		// 美甲
		btn_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss(); // close dialog
				tv_center.setText(getResources().getString(R.string.style2));
				BrisarioApplication.mapcenter_title = tv_center.getText().toString();
				new LBSTask().execute("美甲", "1");
				BrisarioApplication.type = 2;
			}
		});
		// 美睫
		btn_three.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss(); // close dialog
				tv_center.setText(getResources().getString(R.string.style3));
				BrisarioApplication.mapcenter_title = tv_center.getText().toString();
				new LBSTask().execute("美睫", "1");
				BrisarioApplication.type = 3;
			}
		});
		// SPA
		btn_four.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss(); // close dialog
				tv_center.setText(getResources().getString(R.string.style4));
				BrisarioApplication.mapcenter_title = tv_center.getText().toString();
				new LBSTask().execute("spa", "1");
				BrisarioApplication.type = 4;
			}
		});

	}

	// 导航
	protected void startNavigation() {
		// Only modes "1" and "2" have a destination; in any other mode this does nothing.
		if (getBuddle().equals("1") || getBuddle().equals("2")) {
			// 构建 导航参数
			LatLng start_point = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
			// The destination is the shop's string coordinates scaled down by 1,000,000, e.g.
			// "121473000" becomes 121.473.
			LatLng end_point = new LatLng(Double.parseDouble(latitude) / 1000000, Double.parseDouble(longitude)
					/ 1000000);
			NaviParaOption para = new NaviParaOption().startPoint(start_point).endPoint(end_point)
					.startName("起点").endName("终点");
			try {
				BaiduMapNavigation.openBaiduMapNavi(para, myContext);
			} catch (BaiduMapAppNotSupportNaviException e) {
				e.printStackTrace();
				Toast.makeText(myContext, "请下载百度地图!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// tv_right, tv_navigate and btn_navigation all start navigation, btn_right opens the
			// category dialog, and btn_network goes to settings.
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_navigation:
				startNavigation();
				break;
			case R.id.btn_right:
				showView();
				break;
			case R.id.tv_right:
			case R.id.tv_navigate:
				startNavigation();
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
		// Must run after initData, which assigns mBaiduMap used for the touch listener below.
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
		tv_right.setOnClickListener(onClick);
		// btn_navigation is the button inside the view from initView, since initView replaced the
		// injected reference before this runs.
		btn_navigation.setOnClickListener(onClick);
		tv_navigate.setOnClickListener(onClick);

		// 地图监听
		mBaiduMap.setOnMapTouchListener(new OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				// 关闭气泡
				mBaiduMap.hideInfoWindow();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map);
		// Set before initView, which inflates through myContext.
		myContext = this;
		// Fills the shop fields first; initData calls getBuddle again for each mode check and
		// rereads the same extras.
		getBuddle();
		initView();
		initData();
		setListener();

		// 网络连接
		if (TANetWorkUtil.isNetworkAvailable(myContext)) {
			no_network.setVisibility(View.GONE);
		} else {
			no_network.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwards each lifecycle step to the map view; onResume and onPause below do the same.
		mMapView.onDestroy();
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page start pairs with the onPageEnd call in onPause.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
		mMapView.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 关闭气泡
		if (mBaiduMap != null) {
			mBaiduMap.hideInfoWindow();
		}
		mMapView.onPause();

		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	/**
	 * 按分类请求店铺列表并重新绘制地图标注
	 */
	public class ScreenTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		/**
		 * All three params must be integer strings for makeCategoryRequest; the request goes to
		 * get_shop_category_list.htm, and if anything throws, strContent stays empty and still
		 * goes through initCache and parseMapJSON.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";

			try {
				strContent = JSONObject
						.parse(BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().makeCategoryRequest(Integer.parseInt(params[0]),
										Integer.parseInt(params[1]), Integer.parseInt(params[2])),
								"get_shop_category_list.htm")).toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Maps the category keyword to a cache key suffix: "美发" 1, "美甲" 2, "美睫" 3, "spa" 4,
			// anything else 0, e.g. "美睫" uses cache_nearby_dir3.
			int index = 0;
			if (params[0].equals("美发")) {
				index = 1;
			} else if (params[0].equals("美甲")) {
				index = 2;
			} else if (params[0].equals("美睫")) {
				index = 3;
			} else if (params[0].equals("spa")) {
				index = 4;
			}
			strContent = initCache(strContent, "cache_nearby_dir" + index);
			return NearbyEngine.getInstance().parseMapJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null result skips every UI update below, including closing the loading dialog.
			if (result != null) {
				if (pd != null) {
					pd.dismiss();
				}
				int ret = result;
				// 0 means the list was parsed; any other code shows BrisarioApplication.errorMsg
				// instead.
				if (ret == 0) {
					// 没有结果
					if (NearbyModel.getInstance().getData().isEmpty()) {
						// Shows the empty-result notice in the no-network panel, with its settings
						// button hidden since retrying settings would not help.
						no_network.setVisibility(View.VISIBLE);
						btn_network.setVisibility(View.GONE);
						iv_network.setImageResource(R.drawable.public_img_default_blank);
						tv_network.setText("没有找到你想要的服务");
					} else {
						no_network.setVisibility(View.GONE);
						// Clears every overlay before redrawing so markers from the previous
						// category do not remain.
						mBaiduMap.clear();
						// 地图
						for (int i = 0; i < NearbyModel.getInstance().getData().size(); i++) {
							LatLng point = new LatLng(
									Double.parseDouble(NearbyModel.getInstance().getData().get(i).latitude) / 1000000,
									Double.parseDouble(NearbyModel.getInstance().getData().get(i).longitude) / 1000000);
							BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
							OverlayOptions option2 = new MarkerOptions().position(point).icon(bitmap);
							mBaiduMap.addOverlay(option2);
						}
					}
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Direction is fixed at 100 rather than read from the fix; accuracy comes from the
			// fix's radius.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向
					// direction可能需要改变
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix recenters the camera, so later fixes move the location dot but
			// not the view.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		/**
		 * Left empty, so POI results are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * LBS网络接口
	 */
	public class LBSTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = EmptyStr;

			// params[0] is the category keyword, empty for all shops, and params[1] is "1" from
			// every caller in showView.
			String url = Protocol.getInstance().makeLBSRequest(params[0], params[1]);
			try {
				BrisarioNetLib.getInstance(myContext);
				// On failure strContent keeps EmptyStr and is still passed to initCache and
				// parseScreenJSON.
				strContent = JSONObject.parse(BrisarioNetLib.get(url)).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Same keyword-to-suffix mapping as ScreenTask, so the empty all-shops keyword uses
			// cache_nearby_dir0.
			int index = 0;
			if (params[0].equals("美发")) {
				index = 1;
			} else if (params[0].equals("美甲")) {
				index = 2;
			} else if (params[0].equals("美睫")) {
				index = 3;
			} else if (params[0].equals("spa")) {
				index = 4;
			}
			strContent = initCache(strContent, "cache_nearby_dir" + index);
			return NearbyEngine.getInstance().parseScreenJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				// Closes the loading dialog only when a result exists; a null result leaves it
				// showing.
				dissmissDialog();
				int ret = result;
				if (ret == 0) {
					// 没有结果
					if (NearbyModel.getInstance().getData().isEmpty()) {
						no_network.setVisibility(View.VISIBLE);
						btn_network.setVisibility(View.GONE);
						iv_network.setImageResource(R.drawable.public_img_default_blank);
						tv_network.setText("没有找到你想要的服务");
					} else {
						no_network.setVisibility(View.GONE);
						// Removes the old markers first, so the map shows only shops from the
						// latest response.
						mBaiduMap.clear();
						for (int i = 0; i < NearbyModel.getInstance().getData().size(); i++) {
							LatLng point = new LatLng(
									Double.parseDouble(NearbyModel.getInstance().getData().get(i).latitude) / 1000000,
									Double.parseDouble(NearbyModel.getInstance().getData().get(i).longitude) / 1000000);
							BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
							OverlayOptions option2 = new MarkerOptions().position(point).icon(bitmap);
							mBaiduMap.addOverlay(option2);
						}
					}

				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}

			}
		}
	}
}
