/*
 * Holds the app's shared constants: integer ids for screens, categories and ad targets, string
 * keys under which preferences and cached content are stored, and fixed share and help texts. The
 * key strings are what stored data is filed under, so changing a value leaves data saved under the
 * old key unread. The two help strings at the end are the only values built from other constants.
 */
package com.brisario;

public class Constants {
	/**
	 * Public key material held as one hexadecimal string. It is the only field in the class that
	 * is not final, so its value can be reassigned at runtime.
	 */
	public static String kRSA_Public_Key = "9793D7A7A5E5EE55D4A578D36299C4B176E50C7023E47C625689A1B15928662E27835188797A33F502C523BFD20D453D50AF85831DF6EC55BCB30ECE2CF12FA5C6136C786469E46698D37710F413F7DC57D7D8CD1768EC9BAF8F1B5CAA136EB8494863865EA8639BED2BE74D3854B70A48E38D3E60F07554964E170035041DBF";

	// 等级物品
	public static final int LOGIN_CALLBACK = 7;
	public static final int Constants_Level = 0;

	/**
	 * FatherActivity uses this as a preference key: initMainLogin stores MAIN_LOGIN under it, and
	 * a successful profile fetch stores the user's pass flag under it.
	 */
	public static final String Constants_PassFlag = "0"; // 内存中是否为安米粒用户状态标记

	public static final int PAGE_PERSON_MY_COUPON = 5;

	// 界面
	public static final int PAGE_CRAFTSMAN = 0;
	/**
	 * Page ids are only unique within the screen that reads them: the values 1 to 7 each appear
	 * twice across this list and PAGE_PERSON_MY_COUPON. For example, PAGE_GOOD and PAGE_CHOICE are
	 * both 1.
	 */
	public static final int PAGE_GOOD = 1;
	public static final int PAGE_ALL = 3;
	public static final int PAGE_HAIR = 4;
	public static final int PAGE_PERSON_AMILYPASS = 4;
	public static final int PAGE_SHOP = 2;
	public static final int PAGE_CHOICE = 1;
	public static final int PAGE_NEARBY = 2;
	public static final int PAGE_ALBUM = 3;
	public static final int PAGE_MANICURE_EYELASHES = 5;
	public static final int PAGE_SPA = 6;
	public static final int PAGE_FIT = 7;
	public static final int PAGE_USER_CENTER = 7;
	public static final int PAGE_NORMAL_MASTER = 6;
	public static final int PAGE_STAR_GOOD = 8;
	public static final int PAGE_STAR_MASTER = 9;

	public static final String PAGE_PASS_START_URL = "http://i.shop.example/h5/user/share";

	// 分类
	public static final int Constants_All = 0;
	/**
	 * Category codes are not consecutive and do not match the page ids. Hair is 1 here but
	 * PAGE_HAIR is 4, so the two sets can't stand in for each other.
	 */
	public static final int Constants_Craftsman = 10;
	public static final int Constants_Fit = 5;
	public static final int Constants_Hair = 1;
	public static final int Constants_Spa = 4;
	public static final int Constants_Choice = 15;
	public static final int Constants_Manicure_Eyelashes = 2;

	// 主页面
	public static final String MAIN_START = "main_start";
	/**
	 * Value that FatherActivity.initMainLogin writes under the Constants_PassFlag key before it
	 * opens the login screen.
	 */
	public static final String MAIN_LOGIN = "0";

	// 缓存标记
	public static final String CACHE_ALL_DIR = "cache_all_dir";
	/**
	 * All eleven cache keys are distinct, so each names its own entry when passed as the cacheDir
	 * of FatherActivity.initCache or initTimeCache.
	 */
	public static final String CACHE_CHOICE_DIR = "cache_choice_dir";
	public static final String CACHE_CITY_DIR = "cache_city_dir";
	public static final String CACHE_CRAFTSMAN_DIR = "cache_craftsman_dir";
	public static final String CACHE_EYELASHES_DIR = "cache_eyelashes_dir";
	public static final String CACHE_FIT_DIR = "cache_fit_dir";
	public static final String CACHE_HAIR_DIR = "cache_hair_dir";
	public static final String CACHE_HOME_DIR = "cache_home_dir";
	public static final String CACHE_NEARBY_DIR = "cache_nearby_dir";
	public static final String CACHE_SPA_DIR = "cache_spa_dir";
	public static final String CACHE_SUBJECT_DIR = "cache_subject_dir";

	// 个人中心首次启用首次购买安米粒会员是否需要提示
	public static final String SharedPreferences_FirstUserPass = "AMILYPASS_FIRST";

	// 用户编辑时的数据存储
	public static final String SharedPreferences_Uin = "uin";
	public static final String SharedPreferences_Nick = "nick"; // 用户昵称
	/**
	 * FatherActivity reads Uin for every reported event. After a successful profile fetch it
	 * writes Nick and HeadIcon, whose stored key is "url".
	 */
	public static final String SharedPreferences_Signature = "signature";
	public static final String SharedPreferences_Phone = "phone";

	public static final String SharedPreferences_LoginPhone = "login_phone";
	public static final String SharedPreferences_Email = "email";
	public static final String SharedPreferences_Sex = "sex";
	public static final String SharedPreferences_Birthday = "birthday";
	public static final String SharedPreferences_HeadIcon = "url";
	public static final String SharedPreferences_Year = "year";
	public static final String SharedPreferences_Month = "month";
	public static final String SharedPreferences_Day = "day";
	public static final String SharedPreferences_CityID = "cityid";
	public static final String SharedPreferences_CityName = "cityName";
	public static final String SharedPreferences_Place = "place";
	/**
	 * The stored key is spelled "ditrict" exactly as written, so readers must use this constant
	 * rather than retype the word.
	 */
	public static final String SharedPreferences_District = "ditrict"; // 区
	public static final String SharedPreferences_placeDistrict = "placeDistrict"; // 区

	// 地址存储
	public static final String SharedPreferences_AddressCode = "code";
	public static final String SharedPreferences_AddressUserName = "name";
	public static final String SharedPreferences_AddressName = "addressee";
	public static final String SharedPreferences_AddressPhone = "sphone";
	public static final String SharedPreferences_AddressDetails = "address";
	public static final String SharedPreferences_AddressDistrict = "address_district";

	// 安米粒需要存储的信息 ， 启动时获取然后判断
	public static final String SharedPreferences_PassInfoArrayIfReturn = "ifpass";
	/**
	 * FatherActivity.GetProfileTask writes begin_time, end_time and status from the fetched pass
	 * info, and writes "ifpass" as "1" or "0".
	 */
	public static final String SharedPreferences_MemberStatus = "status";
	public static final String SharedPreferences_BeginTime = "begin_time";
	public static final String SharedPreferences_EndTime = "end_time";
	public static final String SharedPreferences_PassText = "productText";
	public static final String SharedPreferences_passUrl = "passUrl";

	// 与微信有关的信息
	public static final String SharedPreferences_wxnick = "wxnick";
	public static final String SharedPreferences_wxurl = "wxurl";

	/**
	 * FatherActivity.getSession writes a fresh random number under SessionId while SplashActivity
	 * is current. Every other activity only reads it back.
	 */
	public static final String SharedPreferences_SessionId = "SessionId";
	public static final String SharedPreferences_ShareCode = "share_code";
	public static final String SharedPreferences_ServerCurrentTime = "current_time";

	public static final String SearchHistory = "SearchHistory"; // 搜索历史

	public static final String SharedPreferences_First = "FIRST";

	// 跳转广告页面的类型设置
	public static final int KWEBDEMAND_PRODUCT = 1; // 商品
	/**
	 * Target types run from 1 to 7 with no gaps or repeats, so each received type selects exactly
	 * one kind of page.
	 */
	public static final int KWEBDEMAND_SHOP = 2; // 商家
	public static final int KWEBDEMAND_ALBUM = 3; // 专辑
	public static final int KWEBDEMAND_H5 = 4; // H5页面
	public static final int KWEBDEMAND_COUPON = 5; // 优惠卷
	public static final int KWEBDEMAND_TECH = 6; // 安米粒面对面
	public static final int KWEBDEMAND_USERCENTER = 7; // 用户中心

	public static final String DESCRIPTOR = "com.umeng.share";

	public static final String STYLE_MASTER = "MASTER";
	public static final String STYLE_SPA = "SPA";
	public static final String STYLE_NAILS = "NAILS";
	public static final String STYLE_COLLECTION = "COLLECTION";
	public static final String STYLE_HAIR = "HAIR";
	public static final String STYLE_YOGA = "YOGA";

	/**
	 * Comment target codes are the strings "1" to "3", not ints, so they must be compared as text.
	 */
	public static final String Constants_Good_Comment = "1";
	public static final String Constants_Shop_Comment = "2";
	public static final String Constants_Techer_Comment = "3";

	// share
	public static final String SOCIAL_CONTENT = "友盟社会化组件（SDK）让移动应用快速整合社交分享功能，我们简化了社交平台的接入，为开发者提供坚实的基础服务：（一）支持各大主流社交平台，（二）支持图片、文字、gif动图、音频、视频；@好友，关注官方微博等功能（三）提供详尽的后台用户社交行为分析。http://www.umeng.com/social";
	public static final String SOCIAL_TITLE = "友盟社会化组件帮助应用快速整合分享功能";
	public static final String SOCIAL_IMAGE = "http://www.umeng.com/images/pic/banner_module_social.png";
	public static final String SOCIAL_LINK = "http://www.umeng.com/social";
	private final static String TIPS = "请移步官方网站 ";
	private final static String END_TIPS = ", 查看相关说明.";
	/**
	 * Both help strings are joined with END_TIPS, so they end with the same closing phrase.
	 */
	public final static String PERMISSION_URL = "请移步官方网站 http://wiki.connect.qq.com/openapi权限申请" + END_TIPS;
	public static final String TENCENT_OPEN_URL = "请移步官方网站 http://wiki.connect.qq.com/android_sdk使用说明" + END_TIPS;
}
