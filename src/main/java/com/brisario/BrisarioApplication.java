/*
 * Runs once when the app process starts: it sets up the map, push, analytics and image-loading
 * libraries, and it keeps app-wide state in public static fields that other screens read and
 * write. onCreate works out banner and picture heights from the screen width in pixels. It then
 * starts periodic location updates, and MyLocationListener writes each result into the static
 * latitude, longitude and gps_city fields. Finally it posts the device ID as a push alias through
 * a Handler on the main thread. The static factories return DisplayImageOptions presets that
 * differ in placeholder drawable, caching, scaling and corner rounding. Those presets and
 * UILImageLoader both rely on the ImageLoader singleton that initImageLoader configures here.
 */
package com.brisario;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brisario.activity.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.growingio.android.sdk.collection.GrowingIO;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.YSFOptions;
import com.ta.util.extend.draw.DensityUtils;

import java.util.Set;

/**
 * 应用程序入口
 * 
 */
@SuppressLint("NewApi")
public class BrisarioApplication extends Application {

	/** 是否有SD卡 */
	public static boolean SD_IF_EXIST = Environment.getExternalStorageState()
			.equals(Environment.MEDIA_MOUNTED);
	/** SD卡的根目录 */
	public static String sdDir = Environment.getExternalStorageDirectory()
			.toString();
	/** 错误API返回的信息 */
	public static String errorMsg = "服务器返回失败，请稍后再试!";
	public static String myContent = "";
	/******************** 屏幕宽 *********************************/
	public static int device_width = 0;
	/******************** 备用bannner尺寸Top页85.5 ********************************/
	public static int b85_height;
	/******************** 尺寸pd21************************************/
	public static int b219_height;
	/*******************
	 * Home选择城市弹出窗口取选择城市的Title
	 **********************************/
	public static String mapcenter_title = null;
	/******************** APNS注册回执ID *********************************/
	public static String APNSRegistrationID = "";

	/******************** 定位纬度 ************************************************/
	public static double latitude = 0;
	/******************** 定位经度 ************************************************/
	public static double longitude = 0;
	/******************** 定位获取到的当前城市 ************************************************/
	public static String gps_city = "北京";
	/******************** 选择城市 ************************************************/
	public static String select_city = "北京";
	/******************** 切换城市 ************************************************/
	public static boolean shift_city = false;
	/******************** 上一次的TIME_STAMP ****************************************/
	public static long unixTimestamp = 0;
	/******************** 产品订单预约时间 *****************************************/
	public static String orderDate;
	/******************** 产品订单预约时间实际 ***********************************/
	public static String orderTime;
	/******************** 位置 ****************************************************/
	public static int orderPosition = -1;
	/******************** 订单付款名字 ***********************************************/
	public static String orderName;
	/******************** 订单付款内容 ***********************************************/
	public static String orderContent;
	/******************** 微信订单付款成功 ***********************************************/
	public static boolean wxpaysuccess = false;

	public static int home_adapter_height;
	/******************** 定位 ***************/
	public static LocationClient mLocationClient = null;
	/**
	 * Instance field, so it already exists when onCreate registers it with the location client;
	 * the inner class writes only static fields, so its results are visible through the class name
	 * without a reference to this Application.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	/******************** 类别 0 等待服务 1 完成服务 2 已取消 ***************/
	public static int type = -1;
	/******************** 分类搜索标签ID ***************/
	public static int labelId = 0;
	/******************** 分类搜索近期最热(0),日间热订(1) ***************/
	public static int captive = 0;
	/******************** 价格排序 从低到高(0),从高到低(1) ***************/
	public static int minPrice = 0;
	/******************** 价格排序 从低到高(0),从高到低(1) ***************/
	public static int maxPrice = 0;
	/******************** 外带内带 外带(1),内带(2) ***************/
	public static int couponArg2= -2;
	/******************** 预约专业技师 ***************/
	public static boolean about_to_styledetail = false;
	/******************** 发起h5支付 ***************/
	public static boolean h5pay = false;
	/******************** H5预约购买成功，返回App时判断跳转 ***************/
	public static boolean buypay = false;
	/******************** 产品订单预约城市ID ***********************************************/
	public static int cityId = 1;
	/******************** activity15payfinish ***************/
	public static boolean activity15payfinish = false;
	/******************** passActivity_gonative ***************/
	public static boolean passActivity_gonative = false;
	/******************** 逛吧切换主题接入方式 ***************/
	public static String parent_access_id = "";
	public static String page = "";
	/******************** 底部读取手机IMEI ***************/
	public static String imei = "";

	/**
	 * Runs on the main thread before any activity is created. Screens can therefore read the size
	 * fields, use ImageLoader and the location client, and expect JPush to be initialized.
	 * setAlias is called after JPush init and after the sizes are computed; it needs only the
	 * device ID and mHandler, which is built as an instance field before onCreate runs.
	 */
	@Override
	@TargetApi(9)
	public void onCreate() {
		super.onCreate();

		// 百度地图SDK
		SDKInitializer.initialize(this);
		
		// 设置极光调试开发模式
		JPushInterface.setDebugMode(false);
		// The push client is initialized here, earlier in onCreate than setAlias, so the alias
		// message posted later is handled after init has run.
		JPushInterface.init(this);

		// Every preset below and UILImageLoader call ImageLoader.getInstance(), so the singleton
		// has to be configured here before any screen displays an image.
		initImageLoader(getApplicationContext());
		// 按屏幕宽计算各banner尺寸
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Width in pixels of the default display in the orientation at start-up; every size
		// derived below is computed once and not recomputed on rotation. For a 1080-pixel width,
		// b85_height = 5400/8 = 675 and b219_height = 9720/21 = 462 after integer division.
		device_width = display.getWidth();
		
		
		// 备用bannner尺寸 Top页85.5
		b85_height = (device_width * 5 / 8);
		// 备用bannner尺寸219
		b219_height = (device_width * 9 / 21);
		// Multiplying before dividing keeps the ratio from truncating to zero in int arithmetic;
		// with width 1080 this gives 2160/5 = 432.
		home_banner = device_width * 2 / 5;
		// 1080 * 9 / 16 = 9720 / 16 = 607, the .5 being dropped by integer division; pic_height
		// below uses the same 16:9 formula and value.
		main_banner = device_width * 9 / 16;
		// 1080 * 5 / 13 = 5400 / 13 = 415 after truncation.
		order_banner = device_width * 5 / 13;
		shop_banner = device_width * 1 / 2;
		// 1080 * 498 = 537840, well within int range, and 537840 / 1242 = 433.
		member_banner = device_width * 498 / 1242;
		// 商品图片 16:9
		pic_height = device_width * 9 / 16;
		
		// Subtracts 40 dip, converted to pixels for this screen's density, from the width before
		// applying the 5:8 ratio, so the album height tracks the narrower content area rather than
		// the full screen.
		album_height = (device_width - DensityUtils.dipTopx(this, 40)) * 5 / 8;

		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext()); 
		// The listener is registered before start so the first fix, and every periodic one after
		// it, reaches MyLocationListener.
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// High-accuracy mode lets the SDK report both GPS and network fixes, which the listener
		// handles on separate branches.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("common");
		// Asks for a new fix every 15000 ms; each one overwrites the static coordinates unless its
		// type is in the listener's error set.
		option.setScanSpan(15000);
		// Address data is required for getCity and getAddrStr in the listener; without it the
		// network branch would have no city to store.
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setNeedDeviceDirect(true);
		option.setPriority(1);
		// Options are applied before start, so the first request already uses them.
		mLocationClient.setLocOption(option);
		// 启动定位
		mLocationClient.start();
		// 发送定位请求
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.requestLocation();
		// 初始 极光 设置别名
		setAlias();

		// 启动GrowingIO
		GrowingIO.startTracing(this, "YOUR_GROWINGIO_PROJECT_ID");
		GrowingIO.setScheme("growing.YOUR_GROWINGIO_URL_SCHEME");
	}

	//七鱼客服配置
	private YSFOptions options() {
		// Builds customer-service SDK options with a default status-bar notification config and a
		// default save-power config; nothing else is set on them.
		YSFOptions options = new YSFOptions();
//		这里我们提供一个状态栏的配置项，可供开发者自定义一些提醒内容，十分简单。
		options.statusBarNotificationConfig = new StatusBarNotificationConfig();
//		省电模式，开发者可配置当收到新消息时，是否在消息栏提醒，通知栏的样式等。
		options.savePowerConfig = new SavePowerConfig();
		return options;
	}

	/**
	 * The what code shared by setAlias when it posts and by mHandler when it dispatches.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	/**
	 * A Handler built with no Looper argument binds to the thread that constructs it, here the
	 * main thread creating the Application, so handleMessage runs later on the main looper rather
	 * than inside setAlias.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only MSG_SET_ALIAS triggers work; messages with any other what value fall to the
			// empty default and are dropped.
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// msg.obj holds the alias that setAlias checked was non-empty. The null callback
				// means the push SDK reports no result back to this class.
				JPushInterface.setAlias(getApplicationContext(),
						(String) msg.obj, null);
				break;
			default:
			}
		}
	};

	/**
	 * 设置别名
	 */
	private void setAlias() {
		// The device ID serves as the push alias, so one device maps to one alias across
		// reinstalls as long as the ID is stable.
		String alias = getDeviceImei();
		// isEmpty treats null and "" alike, which covers both a denied permission and a device
		// that reports no ID.
		if (TextUtils.isEmpty(alias)) {
			Toast.makeText(getApplicationContext(), "error alias empty",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// obtainMessage stores the alias in obj and MSG_SET_ALIAS in what; sendMessage only queues
		// it, so setAlias returns before the push call runs.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	/**
	 * Alias result callback. Result codes 0 and 6002 take no action, and any other code only
	 * builds a local message string.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;
			case 6002:
				break;

			default:
				String logs = "Failed with errorCode = " + code;
			}
		}

	};

	/**
	 * Returns whatever TelephonyManager gives, which can be null on devices without a phone radio;
	 * it returns null when the device ID cannot be read without the phone state permission.
	 */
	public String getDeviceImei() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(BrisarioApplication.this.TELEPHONY_SERVICE);
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			// Turning the exception into null lets setAlias handle a missing permission the same
			// way as a missing ID, with a toast and no crash during onCreate.
			return null;
		}
	}

	/**
	 * Thread-policy violations (disk and network access on this thread, among others) show a
	 * dialog. VM-policy violations are logged and written to the drop box, and then the process is
	 * killed by penaltyDeath.
	 */
	@TargetApi(9)
	private void startStrictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectAll().penaltyDialog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll()
				.penaltyDropBox().penaltyDeath().penaltyLog().build());
	}

	/******************** 首页轮播 *********************************/
	public static DisplayImageOptions getDisplayHomeImageOptions(Context context) {
		// Uses one drawable for loading, an empty URI and failure. resetViewBeforeLoading clears a
		// recycled view so it does not briefly show an older image. RGB_565 uses 2 bytes per pixel
		// instead of 4, so a 1080x607 banner takes 1080*607*2 = 1,311,120 bytes, and only 7 fit in
		// the 10 MB memory cache. IN_SAMPLE_INT downsamples by a whole-number factor, and EXIF
		// orientation is honored.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.homebanner1)
				.showImageForEmptyUri(R.drawable.homebanner1)
				.showImageOnFail(R.drawable.homebanner1)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		return defaultOptions;
	}

	/******************** 店铺封面及详情 *********************************/
	public static DisplayImageOptions getDisplayImageOptions(Context context) {
		// Same loading pipeline as the home carousel preset; only the placeholder drawable
		// differs.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.public_img_default_store)
				.showImageForEmptyUri(R.drawable.public_img_default_store)
				.showImageOnFail(R.drawable.public_img_default_store)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		return defaultOptions;
	}

	/******************** 相册显示 *********************************/
	public static DisplayImageOptions getDisplayAlbumOptions(Context context) {
		// Has no placeholder drawables. The reset clears the view while loading, and an empty URI
		// shows nothing; on failure no image is set, so the view stays empty.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		return defaultOptions;
	}

	/******************** 主页推荐3：4：B5显示 *********************************/
	public static DisplayImageOptions getDisplayStore8B5Options(Context context) {
		// Same settings as the home carousel preset; it reuses the 2b1 store placeholder.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.public_img_default_store2b1)
				.showImageForEmptyUri(R.drawable.public_img_default_store2b1)
				.showImageOnFail(R.drawable.public_img_default_store2b1)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		return defaultOptions;
	}

	/******************** 首页头部轮播显示2 *********************************/
	public static DisplayImageOptions getDisplayBannerOptions(Context context) {
		// Same settings as the home carousel preset, with the home_banner drawable; the inline
		// notes mark both caches as on.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_banner)
				.showImageForEmptyUri(R.drawable.home_banner)
				.showImageOnFail(R.drawable.home_banner)
				.resetViewBeforeLoading(true)
				.cacheInMemory(true) // 缓存至内存
				.cacheOnDisc(true) // 缓存至本地
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.build();
		return defaultOptions;
	}

	/******************** 首页头部轮播显示3 *********************************/
	public static DisplayImageOptions getDisplayBannerOptions1(Context context) {
		// Both caches are off, so each display fetches the image from its source again and decodes
		// it anew.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_banner)
				.showImageForEmptyUri(R.drawable.home_banner)
				.showImageOnFail(R.drawable.home_banner)
				.resetViewBeforeLoading(true).cacheInMemory(false) // 不缓存至内存
				.cacheOnDisc(false) // 不缓存至本地
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.build();
		return defaultOptions;
	}

	/******************** 商品 *********************************/
	public static DisplayImageOptions getDisplayProductOptions(Context context) {
		// Uses the disc cache only: a repeat display skips the network but still decodes the
		// cached file, since no bitmap stays in memory.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_pd)
				.showImageForEmptyUri(R.drawable.home_pd)
				.showImageOnFail(R.drawable.home_pd).resetViewBeforeLoading(true)
				.cacheInMemory(false).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		return defaultOptions;
	}

	/******************** 店铺封面列表显示 *********************************/
	public static DisplayImageOptions getDisplayShopOptions(Context context) {
		// Disc cache only, like the product preset, with the shop_infopic placeholder.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shop_infopic)
				.showImageForEmptyUri(R.drawable.shop_infopic)
				.showImageOnFail(R.drawable.shop_infopic)
				.resetViewBeforeLoading(true).cacheInMemory(false)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		return defaultOptions;
	}

	/******************** 店铺显示，逛逛 *********************************/
	public static DisplayImageOptions getDisplayGSOptions(Context context) {
		// Same settings and placeholder as getDisplayProductOptions.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_pd)
				.showImageForEmptyUri(R.drawable.home_pd)
				.showImageOnFail(R.drawable.home_pd).resetViewBeforeLoading(true)
				.cacheInMemory(false).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		return defaultOptions;
	}

	/******************** 店铺列表显示 2B1 *********************************/
	public static DisplayImageOptions getDisplayStore2B1Options(Context context) {
		// The builder keeps only the last displayer set, so SimpleBitmapDisplayer replaces the
		// 1000 ms fade and images appear at once.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.public_img_default_store2b1)
				.showImageForEmptyUri(R.drawable.public_img_default_store2b1)
				.showImageOnFail(R.drawable.public_img_default_store2b1)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true) // 缓存至本地
				.cacheInMemory(true) // 缓存至内存
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(1000))
				.displayer(new SimpleBitmapDisplayer()).build();
		return defaultOptions;
	}

	/******************** 店铺列表显示 5b2 *********************************/
	public static DisplayImageOptions getDisplayStore5B2Options(Context context) {
		// Both caches are on; the settings match the home carousel preset apart from the 5b2
		// placeholder.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.public_img_default_store5b2)
				.showImageForEmptyUri(R.drawable.public_img_default_store5b2)
				.showImageOnFail(R.drawable.public_img_default_store5b2)
				.resetViewBeforeLoading(true).cacheInMemory(true) // 缓存至内存
				.cacheOnDisc(true) // 缓存至本地
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		return defaultOptions;
	}

	/******************** 商品列表 *********************************/
	public static DisplayImageOptions getDisplayGoodOptions(Context context) {
		// Both caches are on with the goods placeholder; the order of the cache calls does not
		// matter because each call sets the same value.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.public_img_default_goods)
				.showImageForEmptyUri(R.drawable.public_img_default_goods)
				.showImageOnFail(R.drawable.public_img_default_goods)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true) // 缓存至本地
				.cacheInMemory(true) // 缓存至内存
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		return defaultOptions;
	}

	/******************** 商品列表显示 13B5 *********************************/
	public static DisplayImageOptions getDisplayGood13B5Options(Context context) {
		// The repeated cache calls set values that are already set, and the final
		// SimpleBitmapDisplayer replaces the fade, so the result matches the other plain, fully
		// cached presets.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.public_img_default_goods13b5)
				.showImageForEmptyUri(R.drawable.public_img_default_goods13b5)
				.showImageOnFail(R.drawable.public_img_default_goods13b5)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true) // 缓存至本地
				.cacheInMemory(true) // 缓存至内存
				.displayer(new FadeInBitmapDisplayer(1000))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		return defaultOptions;
	}

	/******************** 商品默认图片16：9 *********************************/
	public static DisplayImageOptions getDisplayDefault16B9Options(Context context) {
		// Same setup as the 13B5 goods preset, with the 16:9 default drawable as placeholder.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default16b9)
				.showImageForEmptyUri(R.drawable.default16b9)
				.showImageOnFail(R.drawable.default16b9)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true) // 缓存至本地
				.cacheInMemory(true) // 缓存至内存
				.displayer(new FadeInBitmapDisplayer(1000))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		return defaultOptions;
	}
	/******************** 头像赋值 *********************************/
	public static DisplayImageOptions getDisplayHeadImageOptions(Context context) {
		// showStubImage sets the loading image. The later cacheOnDisc(false) overrides the earlier
		// true, so images are kept in memory only. EXACTLY scales each bitmap to the target size,
		// loading starts after a 100 ms delay, and the view is not reset first.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head_icon)
				.showImageForEmptyUri(R.drawable.default_head_icon)
				.showImageOnFail(R.drawable.default_head_icon)
				.cacheInMemory(true) // 缓存至内存
				.cacheOnDisc(true) // 缓存至本地
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisc(false).delayBeforeLoading(100)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return defaultOptions;
	}
	
	/******************** 小商品赋值 *********************************/
	public static DisplayImageOptions getDisplaySmallGoodOptions(Context context) {
		// Same effective settings as the head-image preset: memory cache only, exact scaling, 100
		// ms delay, with default_icon as placeholder.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true) // 缓存至内存
				.cacheOnDisc(true) // 缓存至本地
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisc(false).delayBeforeLoading(100)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return defaultOptions;
	}
	
	/******************** 套餐左边图标 *********************************/
	public static DisplayImageOptions getDisplayProductListIconOptions(Context context) {
		// Same effective settings as the head-image preset, with product_list_icon_1 as
		// placeholder.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.product_list_icon_1)
				.showImageForEmptyUri(R.drawable.product_list_icon_1)
				.showImageOnFail(R.drawable.product_list_icon_1)
				.cacheInMemory(true) // 缓存至内存
				.cacheOnDisc(true) // 缓存至本地
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisc(false).delayBeforeLoading(100)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return defaultOptions;
	}
	
	/******************** 正确套餐左边图标 *********************************/
	public static DisplayImageOptions getDisplayCorrectProductListIconOptions(Context context) {
		// Same memory-only, exact-scaling, 100 ms delay settings as the icon preset above, but
		// with no placeholders, so nothing is shown while loading or after a failure.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 缓存至内存
				.cacheOnDisc(true) // 缓存至本地
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisc(false).delayBeforeLoading(100)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return defaultOptions;
	}

	/******************** 圆形用户头像 未知male *********************************/
	public static DisplayImageOptions getDisplayCircleImageOptions(Context context) {
		// The later true calls override the earlier cacheInMemory(false) and cacheOnDisc(false),
		// so both caches end up on. Corners are rounded with radius 180, which makes any image up
		// to 360x360 px fully round. ImageScaleType.NONE decodes the bitmap at full size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(false)
				.displayer(new RoundedBitmapDisplayer(180))
				.cacheOnDisc(false)
				.showStubImage(R.drawable.my_img_default_portrait_1)
				.showImageForEmptyUri(R.drawable.my_img_default_portrait_1)
				.showImageOnFail(R.drawable.my_img_default_portrait_1)
				.cacheInMemory(true).cacheOnDisc(true).delayBeforeLoading(100)
				.imageScaleType(ImageScaleType.NONE)
				.considerExifParams(true).build();
		return options;
	}

	/******************** 附近（圆角） *********************************/
	public static DisplayImageOptions getDisplayNearbyImageOptions(Context context) {
		// The second displayer replaces the first, so corners are rounded with radius 10, not 180.
		// This preset has no loading delay.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(180))
				.cacheOnDisc(true)
				.showStubImage(R.drawable.public_img_default_logo)
				.showImageForEmptyUri(R.drawable.public_img_default_logo)
				.showImageOnFail(R.drawable.public_img_default_logo)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.NONE)
				.displayer(new RoundedBitmapDisplayer(10))
				.considerExifParams(true).build();
		return options;
	}
	
	/**
	 * 
	 * <p>Title: getDisplayNearby1ImageOptions</p>
	 * <p>Description: 热门店铺</p>
	 * @param context
	 * @return
	 */
	public static DisplayImageOptions getDisplayNearby1ImageOptions(Context context) {
		// The final displayer gives a corner radius of 5; like the other rounded presets it caches
		// in memory and on disc and waits 100 ms before loading.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(180))
				.cacheOnDisc(true)
				.showStubImage(R.drawable.public_img_default_logo)
				.showImageForEmptyUri(R.drawable.public_img_default_logo)
				.showImageOnFail(R.drawable.public_img_default_logo)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.delayBeforeLoading(100)
				.imageScaleType(ImageScaleType.NONE)
				.displayer(new RoundedBitmapDisplayer(5))
				.considerExifParams(true).build();
		return options;
	}
	
	/**
	 * 
	 * <p>Title: getDisplayStyle2ImageOptions</p>
	 * <p>Description: 商品列表风格2</p>
	 * @param context
	 * @return
	 */
	public static DisplayImageOptions getDisplayStyle2ImageOptions(Context context) {
		// Corner radius ends at 10 because the last displayer wins; the style2 drawable covers
		// loading, an empty URI and failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(180))
				.cacheOnDisc(true)
				.showStubImage(R.drawable.style2)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.style2)
				.showImageOnFail(R.drawable.style2)
				.delayBeforeLoading(100)
				.imageScaleType(ImageScaleType.NONE)
				.displayer(new RoundedBitmapDisplayer(10))
				.considerExifParams(true).build();
		return options;
	}

	/******************** 店铺 *********************************/
	public static DisplayImageOptions getDisplayShopHeadImageOptions(Context context) {
		// Corner radius ends at 20, with the store logo placeholder and a 100 ms load delay.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(180))
				.cacheOnDisc(true)
				.showStubImage(R.drawable.public_img_default_logo)
				.showImageForEmptyUri(R.drawable.public_img_default_logo)
				.showImageOnFail(R.drawable.public_img_default_logo)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.delayBeforeLoading(100)
				.imageScaleType(ImageScaleType.NONE)
				.displayer(new RoundedBitmapDisplayer(20))
				.considerExifParams(true).build();
		return options;
	}
	
	/**
	 * 
	 * <p>Title: getDisplayCollectImageOptions</p>
	 * <p>Description: 配置逛吧</p>
	 * @param context
	 * @return
	 */
	public static DisplayImageOptions getDisplayCollectImageOptions(Context context) {
		// Only one displayer is set, so the radius of 180 stays and small images render as
		// circles, using the circular logo placeholder.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(180))
				.cacheOnDisc(true)
				.showStubImage(R.drawable.public_circle_img_default_logo)
				.showImageForEmptyUri(R.drawable.public_circle_img_default_logo)
				.showImageOnFail(R.drawable.public_circle_img_default_logo)
				.delayBeforeLoading(100)
				.imageScaleType(ImageScaleType.NONE)
				.considerExifParams(true).build();
		return options;
	}
	
	/******************** 技师 *********************************/
	public static DisplayImageOptions getDisplayTechImageOptions(Context context) {
		// Radius 180 with the tech_head placeholder; the repeated cache calls repeat values that
		// are already true.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(180))
				.cacheOnDisc(true)
				.showStubImage(R.drawable.tech_head)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.tech_head)
				.showImageOnFail(R.drawable.tech_head)
				.delayBeforeLoading(100)
				.imageScaleType(ImageScaleType.NONE)
				.considerExifParams(true).build();
		return options;
	}
	
	/******************** 技师详情 *********************************/
	public static DisplayImageOptions getDisplayTechDetailsImageOptions(Context context) {
		// Effectively the same as getDisplayTechImageOptions; only the order of the builder calls
		// differs.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(180))
				.cacheOnDisc(true)
				.showStubImage(R.drawable.tech_head)
				.showImageForEmptyUri(R.drawable.tech_head)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnFail(R.drawable.tech_head)
				.delayBeforeLoading(100)
				.imageScaleType(ImageScaleType.NONE)
				.considerExifParams(true).build();
		return options;
	}

	/**
	 * The cacheInMemory(false) and cacheOnDisc(false) calls are overridden by the later true
	 * calls, so the options match the technician presets: both caches on, radius 180, 100 ms
	 * delay, tech_head placeholder.
	 */
	public static DisplayImageOptions getDisplayTimeImageOptions(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(false)
				.displayer(new RoundedBitmapDisplayer(180))
				.cacheOnDisc(false)
				.showStubImage(R.drawable.tech_head)
				.showImageForEmptyUri(R.drawable.tech_head)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnFail(R.drawable.tech_head)
				.delayBeforeLoading(100)
				.imageScaleType(ImageScaleType.NONE)
				.considerExifParams(true).build();
		return options;
	}

	/******************** 圆形用户头像男female *********************************/
	public static DisplayImageOptions getDisplayTimeOptions(Context context) {
		// Circular avatar preset with radius 180, both caches on, a 100 ms delay and the
		// default_circle_head_icon placeholder.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(180))
				.cacheOnDisc(true)
				.showStubImage(R.drawable.default_circle_head_icon)
				.showImageForEmptyUri(R.drawable.default_circle_head_icon)
				.showImageOnFail(R.drawable.default_circle_head_icon)
				.cacheInMemory(true).cacheOnDisc(true).delayBeforeLoading(100)
				.imageScaleType(ImageScaleType.NONE)
				.considerExifParams(true).build();
		return options;
	}

	/******************** 订单显示 *********************************/
	public static DisplayImageOptions getDisplayIndentOptions(Context context) {
		// Has no placeholders, like the album preset: the view is cleared while loading and stays
		// empty if the URI is empty or loading fails.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		return defaultOptions;
	}

	/******************** 相机 *********************************/
	public static DisplayImageOptions getDisplaycamera_defaultOptions(Context context) {
		// Same pipeline as the home carousel preset, with camera_default as the loading, empty and
		// failure image.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.camera_default)
				.showImageForEmptyUri(R.drawable.camera_default)
				.showImageOnFail(R.drawable.camera_default)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		return defaultOptions;
	}

	/******************** 首页推广 *********************************/
	public static DisplayImageOptions getDisplayHomeOptions(Context context) {
		// Disc cache only. SimpleBitmapDisplayer replaces the fade, so promotion images appear
		// without animation and are decoded again on each display.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.cacheInMemory(false) // 不缓存至内存
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(1000))
				.displayer(new SimpleBitmapDisplayer()).build();
		return defaultOptions;
	}

	/**
	 * Configures the shared ImageLoader singleton. Every preset above and UILImageLoader depend on
	 * this call having run first, which onCreate ensures.
	 */
	public static void initImageLoader(Context context) {
		// Loader threads run at priority NORM_PRIORITY - 2 = 3, six of them at once. The LRU
		// memory cache holds 10 * 1024 * 1024 = 10,485,760 bytes and the disc cache 52,428,800
		// bytes. MD5 names turn any URL into a fixed-length file name. LIFO loads the newest
		// requests first, and only one decoded size per URI is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new LruMemoryCache(10 * 1024 * 1024))
				.threadPoolSize(6)
				.memoryCacheSize(10 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/** 首页轮播图 */
	public static int home_banner;
	/** Top页轮播图 */
	public static int main_banner;
	/** order轮播图 */
	public static int order_banner;
	/** shop轮播图 */
	public static int shop_banner;
	/** Member轮播图 */
	public static int member_banner;
	/** 相册显示高度 */
	public static int album_height;
	/** 商品图片高度 */
	public static int pic_height;

	/******************** 接收定位数据 ****************************************/
	public class MyLocationListener implements BDLocationListener {

		/**
		 * Called for each fix the location client delivers, including the periodic ones set up in
		 * onCreate.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result changes nothing, so the static fields keep their last values.
			if (location == null)
				return;
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			// Coordinates are stored only for results without a server, network or criteria error
			// type, so a failed fix keeps the previous values.
			boolean failed = location.getLocType() == BDLocation.TypeServerError
					|| location.getLocType() == BDLocation.TypeNetWorkException
					|| location.getLocType() == BDLocation.TypeCriteriaException;
			if (!failed)
				latitude = location.getLatitude();
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			if (!failed)
				longitude = location.getLongitude();
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			// A GPS fix is never in the error set, so these lines assign the coordinates already
			// stored above; a GPS fix does not change gps_city.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				// Only network fixes update gps_city. A TypeNetWorkException result, for example,
				// is in the error set and matches neither branch, so the coordinates and the city
				// both keep their previous values.
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				// 返回当前城市
				gps_city = location.getCity();
			}
		}

	}
	
	/**
	 * <p>Title:七鱼客服</p>
	 * <p>Description: 图片加载器</p>
	 */
	public class UILImageLoader implements UnicornImageLoader {
        private static final String TAG = "UILImageLoader";

        /**
         * Synchronous loader for the customer-service SDK; it may block the calling thread while
         * decoding.
         */
        @Override
        public Bitmap loadImageSync(String uri, int width, int height) {
            // Memory caching with 2-byte RGB_565 pixels; no disc cache is enabled in these
            // options.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // findCachedBitmapsForImageUri matches cache entries for this URI at any size. If none
            // exists, null is returned at once without touching the network or disc. If one
            // exists, loadImageSync runs with the requested width and height and may decode a new
            // copy at that size.
            return MemoryCacheUtils.findCachedBitmapsForImageUri(uri,
                    ImageLoader.getInstance().getMemoryCache()).size() > 0
                    ? ImageLoader
                    .getInstance().loadImageSync(uri, new ImageSize(width, height), options)
                    : null;
        }

        /**
         * Asynchronous counterpart for the SDK: the request is queued on the shared loader, and
         * the result arrives later through the listener.
         */
        @Override
        public void loadImage(String uri, final int width, final int height, final ImageLoaderListener listener) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // Loads asynchronously with memory caching only, since no disc caching is set in these
            // options. Success, failure and cancellation are all reported to the listener.
            ImageLoader.getInstance().loadImage(uri, new ImageSize(width, height), options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // The SDK listener may be null; the load still runs and fills the
                            // memory cache even when no one is notified.
                            if (listener != null)
                                listener.onLoadComplete(loadedImage);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            // A null FailReason is passed on as a null cause instead of being
                            // dereferenced.
                            if (listener != null)
                                listener.onLoadFailed(failReason != null ? failReason.getCause() : null);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // Cancellation is reported as a failure with a null cause, so to the
                            // customer-service SDK a cancelled load and a failed one look the
                            // same.
                            super.onLoadingCancelled(imageUri, view);
                            if (listener != null)
                                listener.onLoadFailed(null);
                        }
                    });
        }
	}
}
