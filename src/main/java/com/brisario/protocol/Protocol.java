/*
 * Builds the request bodies and GET addresses the app sends to its servers, all through one shared
 * instance. Most make* methods fill a fresh HashMap with caller arguments, fixed codes and the
 * protocol number VERSION, then serialise it with fastjson's JSONObject.toJSONBytes. The url*
 * methods, makeDotRequest, makeSearchRequest, makeNearbyRequest, makeHotRequest and makeLBSRequest
 * instead append query parameters to an endpoint constant and return a String. Many builders read
 * the static latitude, longitude and cityId in BrisarioApplication at call time, convert the
 * position with the map SDK's CoordinateConverter, and scale it to millionths of a degree before
 * the StringUtils helpers format it.
 */
package com.brisario.protocol;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.engine.TechEngine;
import com.brisario.util.StrMD5;
import com.brisario.util.StringUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;

import java.util.HashMap;
import java.util.Map;

/**
 * API接口
 *
 */
public class Protocol {

    /**
     * Absolute base of the tracking address; makeDotRequest appends its whole query string
     * directly after it, starting with "?type=".
     */
    public static final String DOT_API = "http://bc.stats.example/browser";                //打点api

    public static final boolean isFormalEnvironment = true;                                 // 是否是正式环境

    public static final String formal_url = "http://capi.service.example/";                    // 正式接口域名
    /**
     * Methods below that take a parameter named url (makeSetPfofileRequest, makeSetPersonRequest,
     * makeSetUrlRequest, makeSetNickUrlRequest) shadow this static field inside their bodies, so
     * their maps carry the caller's image path, never this host.
     */
    public static final String url = "http://203.0.113.33:8844/";                    // 测试接口域名

    public static final String search_url = "http://search.service.example/";                  // 正式搜索接口地址
    public static final String style_url = "http://dt1.service.example/page/json/common/filter.html";//流派

    /**
     * Created on the first getInstance call and kept for the life of the process; the class keeps
     * only static fields, so every caller shares the same builder.
     */
    private static  Protocol instance;

    /**
     * synchronized makes the null check and the creation one atomic step, so two threads racing on
     * the first call still receive the same object; every later call also takes the class lock,
     * which is cheap because the body is one comparison.
     */
    public static synchronized Protocol getInstance() {
        if (null == instance) {
            instance = new Protocol();
        }
        return instance;
    }

    /**
     * Constants without a scheme, like this one, are relative paths and need a host prefix before
     * use; constants starting with http or https are complete addresses that the URL builders here
     * start from directly.
     */
    public static final String Init_API = "app/init.htm";                    // 初始化

    /**
     * Complete search address; makeSearchRequest appends its query string to it.
     */
    public static final String formal_search_API = "http://search.service.example/api/search.htm";        // 搜索接口

    /**
     * Base address shared by makeNearbyRequest and makeLBSRequest; both append a query string
     * beginning with "?".
     */
    public static final String lbs_API = "http://search.service.example/api/lbs.htm";                      // lbs接口

    /**
     * makeHotRequest starts its address from this constant.
     */
    public static final String hot_API = "http://search.service.example/api/hotword.htm";                  // 热词接口
    public static final String test_hot_API = "http://203.0.113.33:8070/api/hotword.htm";                  // 热词接口

    public final static String HLS_test_url = "http://203.0.113.33:8070/";                                         //测试环境hls服务器地址

    public static final String test_search_API = "http://203.0.113.33:8070/api/search.htm";        // 搜索接口

    public static final String test_lbs_API = "http://203.0.113.33:8070/api/lbs.htm";

    /**
     * Sent as the integer 2600 under the key version in almost every body and query here;
     * makeH5ObjectRequest sends it as the string "2600", makeInitRequest and makeUpdateRequest
     * send the caller's version string instead, and makeBinderRequest and the two WeChat URL
     * builders carry no version at all.
     */
    public static final int VERSION = 2600;                      //接口协议号
    /**
     * Only makeHomeRequest and makeHomeScreenRequest send this value as tv; the other builders
     * that send tv use the literals 2, 3 or 4, so changing this constant affects the two home
     * requests alone.
     */
    public static final int TV = 20;                            //客户端类型
    public static final String Home_API = "api/index.htm";                                           //首页接口
    public static final String Style_API = "api/types.htm";                         // 流派

    public static final String MOBILE_API = "mobile.htm";
    public static final String LOGIN_API = "login.htm";                            //登录
    /**
     * Same path as LOGIN_API; the two login bodies differ in their type field instead: 7 from
     * makeWeixinLoginRequest, the string "1" from makeLoginRequest.
     */
    public static final String weixinLogin_API = "login.htm";                      //微信登录
    /**
     * WeChat OAuth token address; urlWeixin appends appid, secret, code and grant_type to it.
     */
    public static final String weixin_API = "https://api.weixin.qq.com/sns/oauth2/access_token";                   //微信获取token
    /**
     * urlWeixinInfo appends access_token and openid to this address.
     */
    public static final String weixinInfo_API = "https://api.weixin.qq.com/sns/userinfo";                          //微信获取用户信息

    public static final String GET_PROFILE_API = "user/index.htm";                  //获取用户基本信息
    public static final String SET_PROFILE_API = "set_profile.htm";                 //编辑更新用户信息
    public static final String UPLOAD_API = "upload.htm";                           //用户头像图片地址刷新
    public static final String UPLOAD_COMMENT_API = "http://uploadimg.service.example/upload";    //上传评论图片地址刷新

    public static final String invitation_code_API = "invitation_code.htm";
    public static final String get_indent_list_API = "get_indent_list.htm";
    public static final String pay_indent_list_API = "get_pay_indent_list.htm";

    public static final String address_API1 = "address.htm";
    public static final String get_city_list_API = "get_city_list.htm";

    public static final String extension_info_API = "extension_info.htm";
    public static final String pay_indent_API = "pay_indent.htm";
    public static final String get_product_tech_API = "get_product_tech.htm";
    public static final String get_shop_techs_API = "get_shop_tech.htm";
    public static final String get_indent_coupon_API = "get_product_coupon.htm";

    public static final String get_product_appoint_API = "get_product_appoint.htm";

    public static final String PAY_REQUEST_API = "pay_request.htm";
    public static final String SHOP_PAY_API = "shop_pay_request.htm";

    public static final String get_shop_category_list_API = "get_shop_category_list.htm";

    public static final String get_tech_info_API = "get_tech_info.htm";

    public static final String feedback_API = "feedback.htm";
    public static final String PREFERENCE_API = "index.htm";
    public static final String get_app_version_API = "get_app_version.htm";

    public static final String delete_indent_API = "delete_indent.htm";

    public static final String post_comment_API = "post_comment.htm";

    public static final String get_comment_list_API = "get_comment_list.htm";

    public static final String get_types_API = "get_types.htm";

    public static final String get_collect_API = "get_collect.htm";

    public static final String indent_API = "indent.htm";

    public static final String collect_API = "collect.htm";

    public static final String get_coupon_list_API = "get_coupon_list.htm";

    public static final String get_product_category_list_API = "get_product_category_list.htm";

    public static final String receive_coupon_API = "receive_coupon.htm";

    public static final String product_bomb_API = "product_bomb.htm";

    public static final String get_type_labels_API = "get_type_labels.htm";

    public static final String no_user_list_API = "get_list.htm";

    public static final String PassDetail_API = "api/pass.htm";

    public static final String ALBUMLIST_API = "get_album_list.htm";
    public static final String ALBUM_API = "get_album.htm";

    public static final String SHOP_DETAILS_API = "shop_baseinfo.htm";          //获取店铺基本信息
    public static final String SHOP_DETAILS_API2_0 = "api/shop.htm";          // 2.0 获取店铺基本信息
    public static final String PRODUCT_DETAILS_API = "api/product.htm";      //获取项目详情
    public static final String GEN_INDENT_API = "gen_indent.htm";             //生成商品订单
    public static final String GEN_INDENT_APIV2 = "api/indent.htm";             //生成商品订单
    /**
     * Holds the same path as GEN_INDENT_APIV2; urlOrder starts its relative address from this
     * constant.
     */
    public static final String ORDER_API = "api/indent.htm";             //生成商品订单
    public static final String pass_pay_request_API = "pass_pay_request.htm";


    public static final String SUBJET_DETAILS_API = "api/album.htm";

    public static final String get_tech_details_API = "api/tech.htm";
    public static final String get_appointment_API = "api/appointment.htm";

    public static final String get_list_API = "api/check_coupons.htm";                  //检测是否用过优惠券

    /**
     * Same value as SET_PROFILE_API, so address updates and profile edits go to one path and
     * differ only in the fields their bodies carry.
     */
    public static final String set_address_API = "set_profile.htm";

    /**
     * 拼接打点请求地址
     *
     * @param type             页面类型
     * @param psid             商店id
     * @param tcid             技师id
     * @param uid              用户标识
     * @param content          内容
     * @param page             页面
     * @param parent_access_id 父节点的activity id
     * @param access_id        access activity id
     * @return GET请求地址
     */
    public String makeDotRequest(String type, String psid, String tcid, String uid, String content, String page, String parent_access_id, String access_id) {
        // Returns a GET address rather than a body: each argument follows its key in a fixed order
        // and is appended without URL encoding, so callers must pass values already safe for a
        // query string; a null argument appears as the text null, because
        // StringBuffer.append(String) writes null that way.
        StringBuffer str = new StringBuffer(DOT_API);
        // Reads the app-wide latitude and longitude when the method runs, so the address reflects
        // whichever position was stored last; the converter maps that point from the COMMON
        // coordinate type into the map SDK's own coordinates before anything is sent.
        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        // from must be set before coord and convert; the same three-step sequence is repeated in
        // every builder below that sends a position.
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        // Scales degrees to millionths and hands the helpers Double.toString text: latitude 31.5
        // becomes 31500000.0, which Java prints as "3.15E7" because doubles of ten million or more
        // use exponent form, while a latitude of 8.5 arrives as "8500000.0".
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        // Longitude goes through a different helper than latitude; with 121.5 degrees the helper
        // receives "1.215E8". Keep this pairing of helper and axis when copying the block.
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));
        str.append("?type=");
        str.append(type);
        str.append("&psid=");
        str.append(psid);
        str.append("&longitude=");
        str.append(longitude);
        str.append("&latitude=");
        str.append(latitude);
        str.append("&tcid=");
        str.append(tcid);
        str.append("&uid=");
        str.append(uid);
        str.append("&content=");
        str.append(content);
        str.append("&page=");
        str.append(page);
        str.append("&parent_access_id=");
        str.append(parent_access_id);
        str.append("&access_id=");
        str.append(access_id);
        // The protocol number closes every tracking address, so the server always sees which
        // client protocol produced it.
        str.append("&version=");
        str.append(VERSION);
        return str.toString();
    }

    /**
     * 拼接订单请求地址
     *
     * @return GET请求地址
     */

    public String urlOrder(String action, String type,
                           String intentid, String uin) {
        // The result is relative, with no host, because ORDER_API is a bare path; parameters
        // follow in the order action, type, intentid, uin, version and are appended unencoded.
        StringBuffer str = new StringBuffer(ORDER_API);
        str.append("?action=");
        str.append(action);
        str.append("&type=");
        str.append(type);
        str.append("&intentid=");
        str.append(intentid);
        str.append("&uin=");
        str.append(uin);
        str.append("&version=");
        str.append(VERSION);
        return str.toString();
    }

    /**
     * 根据参数创建创建根据序列化json格式的字符串
     *
     * @return
     */

    public byte[] makeOrderRequest(String intentid, String uin) {
        // Sends the fixed codes action 2 and type 1 as JSON numbers, with the caller's order id
        // under the key indentid and uin as a string.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("action", 2);
        map.put("type", 1);
        map.put("indentid", intentid);
        map.put("uin", uin);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public String urlWeixin(String appid, String secret, String code) {
        // Builds the WeChat authorization-code exchange address: grant_type is always the literal
        // authorization_code, and appid, secret and code are appended unencoded, so a value
        // containing & would start a new parameter.
        StringBuffer str = new StringBuffer(weixin_API);
        str.append("?appid=");
        str.append(appid);
        str.append("&secret=");
        str.append(secret);
        str.append("&code=");
        str.append(code);
        str.append("&grant_type=");
        str.append("authorization_code");
        return str.toString();
    }

    public String urlWeixinInfo(String access_token, String openid) {
        // Only the token and openid are sent, as two plain query parameters, with no protocol
        // number.
        StringBuffer str = new StringBuffer(weixinInfo_API);
        str.append("?access_token=");
        str.append(access_token);
        str.append("&openid=");
        str.append(openid);
        return str.toString();
    }

    /**
     * 根据参数创建根据参数创建根据序列化json格式的字符串
     *
     * @param phone    手机号码
     * @param password 用户密码
     * @return
     */

    public byte[] makeLoginRequest(String phone, String password) {
        // fastjson leaves out map entries whose value is null by default, so a null phone or
        // password removes that key from the JSON instead of sending null; the same holds for
        // every map builder below.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);
        // type is the string "1" here, while makeWeixinLoginRequest and makeWeixinBinderRequest
        // send the integers 7 and 8, so the JSON differs in kind as well as in value; the password
        // is put in unchanged, unlike makeRegisterRequest, which hashes it.
        map.put("type", "1");
        map.put("password", password);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 微信登录
     *
     * @param wxunionid 微信UnionID
     * @return
     */

    public byte[] makeWeixinLoginRequest(String wxunionid) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("wxunionid", wxunionid);
        // A WeChat login carries only the union id, the type code 7 and the protocol number, with
        // no phone or password.
        map.put("type", 7);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 微信绑定账号
     *
     * @param wxunionid 微信UnionID
     * @return
     */

    public byte[] makeWeixinBinderRequest(String wxunionid, String phone, String password) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("wxunionid", wxunionid);
        // Binding sends the union id together with phone and password under type 8; as in
        // makeLoginRequest, the password goes into the map exactly as passed.
        map.put("type", 8);
        map.put("phone", phone);
        map.put("password", password);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeUpdateRequest(String version, String system) {
         Map<String, Object> map = new HashMap<String, Object>();
        // uin is always the empty string here, and version is the caller's string, not VERSION, so
        // the server receives whatever version text the caller supplies.
        map.put("uin", "");
        map.put("version", version);
        map.put("system", system);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeInitRequest(String version) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The body carries only the caller's version string; no uin, city or position is included.
        map.put("version", version);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数创建创建根据序列化json格式的字符串
     *
     * @param uin 用户标识
     * @return
     */
    public byte[] makePfofileRequest(int uin) {
        Map<String, Object> map = new HashMap<String, Object>();
        // uin is an int here, so it serialises as a JSON number, whereas builders taking a String
        // uin send the same key as a JSON string.
        map.put("uin", uin);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数序列化类型数据
     *
     * @param uin      用户标识
     * @param nickname 用户昵称
     * @param url      图片路径
     * @return
     */
    public byte[] makeSetPfofileRequest(int uin, String nickname, String url) {
        Map<String, Object> map = new HashMap<String, Object>();
        // url is the method parameter, which hides the static host field of the same name, so the
        // body carries the caller's image path.
        map.put("uin", uin);
        map.put("nick", nickname);
        map.put("url", url);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数序列化类型数据
     *
     * @param uin
     * @param name
     * @return
     */
    public byte[] makeNameRequest(int uin, String name, String sex) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Name and sex travel together in one body keyed by the numeric uin.
        map.put("uin", uin);
        map.put("name", name);
        map.put("version", VERSION);
        map.put("sex", sex);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数序列化类型数据
     *
     * @param uin
     * @param nickname
     * @return
     */
    public byte[] makeNicknameRequest(int uin, String nickname) {
        // Same shape as makeSetNickRequest except that uin is an int and therefore serialises as a
        // number.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("nick", nickname);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数序列化类型数据
     *
     * @param uin
     * @param email
     * @return
     */
    public byte[] makeEmailRequest(int uin, String email) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Sends only the email change for the numeric uin.
        map.put("uin", uin);
        map.put("email", email);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数序列化类型数据
     *
     * @param uin
     * @param place
     * @param placeDistrict
     * @return
     */
    public byte[] makePlaceRequest(int uin, String place, String placeDistrict) {
        Map<String, Object> map = new HashMap<String, Object>();
        // place and placeDistrict are sent side by side as two separate keys; neither is combined
        // or checked here.
        map.put("uin", uin);
        map.put("place", place);
        map.put("placeDistrict", placeDistrict);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数序列化类型数据
     *
     * @param uin
     * @param nick
     * @param url
     * @param place
     * @param address
     * @param addressee
     * @param phone
     * @return
     */
    public byte[] makeSetPersonRequest(String uin, String nick, String url, String email, String name, String birthday,
                                       String sex, String place, String address, String addressee, String phone, String wxnick) {
        // Sends all twelve profile fields in one body plus the protocol number; since null entries
        // are dropped during serialisation, a caller can leave fields it does not change as null
        // and those keys vanish from the JSON.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("nick", nick);
        map.put("url", url);
        map.put("email", email);
        map.put("name", name);
        map.put("birthday", birthday);
        map.put("sex", sex);
        map.put("place", place);
        map.put("address", address);
        map.put("addressee", addressee);
        map.put("phone", phone);
        map.put("wxnick", wxnick);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数序列化
     *
     * @param uin      用户标识
     * @param birthday 生日
     * @return
     */
    public byte[] makeSetBirthday(String uin, String birthday) {
        Map<String, Object> map = new HashMap<String, Object>();
        // birthday is passed through as text, so its format is whatever the caller provides.
        map.put("uin", uin);
        map.put("birthday", birthday);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数序列化类型数据
     *
     * @param uin 用户标识
     * @param url 图片路径
     */
    public byte[] makeSetUrlRequest(String uin, String url) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Sends only the new image path; the parameter url again hides the static field.
        map.put("uin", uin);
        map.put("url", url);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数序列化类型数据
     *
     * @param uin      用户标识
     * @param nickname 用户昵称
     */
    public byte[] makeSetNickRequest(String uin, String nickname) {
        Map<String, Object> map = new HashMap<String, Object>();
        // String-uin variant of makeNicknameRequest, so uin reaches the server as a JSON string.
        map.put("uin", uin);
        map.put("nick", nickname);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数序列化类型数据
     *
     * @param uin      用户标识
     * @param nickname 用户昵称
     * @param url      图片路径
     * @return
     */
    public byte[] makeSetNickUrlRequest(String uin, String nickname, String url) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Nickname and image path change together in one body, matching makeSetPfofileRequest
        // except that uin is a String.
        map.put("uin", uin);
        map.put("nick", nickname);
        map.put("url", url);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数创建根据参数创建根据序列化json格式的字符串
     *
     * @param phone
     * @param pwd
     * @return
     */
    public byte[] makeRegisterRequest(String phone, String pwd, int operacode, String verifycode, String reserve) {
        // The password is always replaced by its StrMD5 digest before serialising, so callers pass
        // the plain text; operacode and verifycode go through unchanged.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);
        map.put("password", StrMD5.getStrMD5(pwd));
        map.put("operacode", operacode);
        map.put("verifycode", verifycode);
        map.put("version", VERSION);

        // reserve is hashed like the password except for operacode 5: with reserve "abc",
        // operacode 5 sends "abc" as is, while operacode 1 sends StrMD5.getStrMD5("abc").
        if (operacode == 5) {
            map.put("reserve", reserve);
        } else {
            map.put("reserve", StrMD5.getStrMD5(reserve));
        }

        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数创建根据参数创建根据序列化json格式的字符串
     *
     * @param phone
     * @return
     */
    public byte[] makeBinderRequest(String phone) {
        // Only phone and the fixed operacode 7 are sent; unlike the other account builders there
        // is no password and no protocol number.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);
        map.put("operacode", 7);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 快捷登录
     */
    public byte[] makeAudioLoginRequest(String phone, String pwd, int operacode, String verifycode, String reserve) {
        // The password is hashed with StrMD5 as in makeRegisterRequest, but reserve is the integer
        // 1, so it serialises as a number rather than as a string.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);
        map.put("password", StrMD5.getStrMD5(pwd));
        map.put("operacode", operacode);
        map.put("verifycode", verifycode);
        map.put("version", VERSION);
        map.put("reserve", 1);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数序列化类型数据
     *
     * @param name
     * @param s
     * @return
     */
    public byte[] makeUploadRequest(String name, String s) {
        // The payload string goes in under data next to the file name; no encoding or hashing
        // happens here.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        map.put("data", s);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeUploadCommentRequest(String data) {
        // Sends the image under img with the fixed type "comment"; UPLOAD_COMMENT_API, the
        // matching address, is absolute, unlike UPLOAD_API.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("img", data);
        map.put("type", "comment");
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数编写HashMap，获取精选列表
     *
     * @param indexno
     * @return 精选列表
     */
    public byte[] makePreferenceRequest(int indexno) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Converts the stored position the same way as makeDotRequest, but the result ends up as
        // two JSON string fields rather than as query parameters.
        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));

        // Besides the caller's indexno, the body carries fixed values: type 0, uin 3, limit 100
        // and tv 4.
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("cityId", BrisarioApplication.cityId);
        map.put("indexno", indexno);
        map.put("type", 0);
        map.put("uin", 3);
        map.put("limit", 100);
        map.put("tv", 4);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);

    }

    /**
     * 1。根据参数编写HashMap<br>
     * 2。返回HashMap分类列表产品
     *
     * @param typeId
     * @param limit
     * @param queryId
     * @return 以JSON形式返回的HashMap分类列表产品
     */
    public byte[] makeCategoryRequest(int typeId, int limit, int queryId) {
        // Three-int overload: limit comes from the caller and indexno is sent as 0; the four-int
        // overload below fixes limit at 10 and takes indexno instead, and Java chooses between
        // them purely by argument count.
        Map<String, Object> map = new HashMap<String, Object>();
        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));
        // cversion 0 and tv 4 are fixed; cityId is read from the application's static field at
        // call time.
        map.put("cversion", 0);
        map.put("indexno", 0);
        map.put("cityId", BrisarioApplication.cityId);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("cityId", BrisarioApplication.cityId);
        map.put("typeId", typeId);
        map.put("limit", limit);
        map.put("queryId", 0);
        map.put("tv", 4);
        map.put("version", VERSION);

        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数写JSON请求服务器获取产品列表
     *
     * @param typeId   the type_id
     * @param labelId  the label_id
     * @param captive  the captive
     * @param minPrice the min_price
     * @param maxPrice the max_price
     * @return 返回的HashMap列表产品。
     */
    public byte[] makeProductCategoryRequest(int typeId, int labelId,
                                             int captive, float minPrice, float maxPrice, int shopId) {
        // minPrice and maxPrice are floats, so they serialise as JSON numbers with a fraction;
        // limit is fixed at 100, while shopId and captive come from the caller.
        Map<String, Object> map = new HashMap<String, Object>();
        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));
        map.put("cversion", 0);
        map.put("indexno", 0);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("cityId", BrisarioApplication.cityId);
        map.put("typeId", typeId);
        map.put("labelId", labelId);
        map.put("shopId", shopId);
        map.put("captive", captive);
        map.put("minPrice", minPrice);
        map.put("maxPrice", maxPrice);
        map.put("limit", 100);
        map.put("queryId", 0);
        map.put("version", VERSION);
        map.put("cityId", BrisarioApplication.cityId);

        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据参数编写分类列表请求
     *
     * @param typeId
     * @param labelId
     * @param indexno
     * @param sortType
     * @return
     */
    public byte[] makeCategoryRequest(int typeId, int labelId, int indexno,
                                      int sortType) {
        // Four-int overload: adds sortType and sends shopId, captive, minPrice and maxPrice all as
        // 0, with a page size of 10 starting at the caller's indexno.
        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));

        // The map is filled after the coordinates are computed; since HashMap keeps no insertion
        // order, the order of these puts does not decide the order of JSON fields.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cversion", 0);
        map.put("indexno", indexno);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("cityId", BrisarioApplication.cityId);
        map.put("typeId", typeId);
        map.put("labelId", labelId);
        map.put("shopId", 0);
        map.put("captive", 0);
        map.put("minPrice", 0);
        map.put("maxPrice", 0);
        map.put("limit", 10);
        map.put("queryId", 0);
        map.put("version", VERSION);
        map.put("sortType", sortType);
        map.put("cityId", BrisarioApplication.cityId);

        return JSONObject.toJSONBytes(map);
    }

    /**
     * 1。根据参数编写HashMap类型<br>
     * 2。返回HashMap的JSON格式
     *
     * @param typeId   the type_id
     * @param labelId  the label_id
     * @param shopId   the shop_id
     * @return the byte[]
     */
    public byte[] makeProductScreenRequest(int typeId, int labelId, int shopId) {
        // Same key set as makeProductCategoryRequest but with captive, minPrice and maxPrice fixed
        // at 0 and no sortType, leaving type, label and shop as the only filters.
        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));


        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cversion", 0);
        map.put("indexno", 0);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("typeId", typeId);
        map.put("labelId", labelId);
        map.put("shopId", shopId);
        map.put("captive", 0);
        map.put("minPrice", 0);
        map.put("maxPrice", 0);
        map.put("limit", 100);
        map.put("queryId", 0);
        map.put("version", VERSION);
        map.put("cityId", BrisarioApplication.cityId);

        return JSONObject.toJSONBytes(map);
    }

    /**
     * 根据筛选条件编写HashMap
     *
     * @param typeId
     * @param labelId
     * @param captive
     * @return the byte[]
     */
    public byte[] makeScreenRequest(int typeId, int labelId, int captive,
                                    float minPrice, float maxPrice, int sortType) {
        // Filter request whose shopId is the empty string rather than a number, and whose limit of
        // 1000 is the largest page size any builder here asks for.
        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cversion", 0);
        map.put("indexno", 0);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("typeId", typeId);
        map.put("labelId", labelId);
        map.put("shopId", "");
        map.put("captive", captive);
        map.put("minPrice", minPrice);
        map.put("maxPrice", maxPrice);
        map.put("limit", 1000);
        map.put("queryId", 0);
        map.put("version", VERSION);
        map.put("sortType", sortType);
        map.put("cityId", BrisarioApplication.cityId);

        return JSONObject.toJSONBytes(map);
    }

    /**
     * 创建HashMap  请求JSON形式的专题
     *
     * @param id
     * @return 返回HashMap查询专题
     */
    public byte[] makeSubjectRequest(int id) {
        // Produces exactly the same body as makeStyle2Request for the same id; the two differ only
        // in the endpoint the caller sends them to.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 创建HashMap  请求JSON形式的专题
     *
     * @param id
     * @return 返回HashMap查询专题
     */
    public byte[] makeStyle2Request(int id) {
        // Identical body to makeSubjectRequest: an int id and the protocol number.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 请求服务器JSON形式返回指定的专题
     *
     * @param id the id
     * @return 以JSON形式返回的专题
     */
    public byte[] makeSubjectDetailRequest(String id) {
        // id is a String here and serialises as a JSON string, unlike the int id of
        // makeSubjectRequest; tv 2 and action 2 are fixed.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("tv", 2);
        map.put("action", 2);
        map.put("cityId", BrisarioApplication.cityId);
        map.put("version", VERSION);

        // The position is added after the fixed fields; because the map is unordered, this
        // placement makes no difference to the output.
        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));

        map.put("longitude", longitude);
        map.put("latitude", latitude);

        return JSONObject.toJSONBytes(map);
    }

    /**
     * 请求服务器获取JSON格式的指定产品的详细信息
     *
     * @param id the id
     * @return 以JSON格式化信息返回产品
     */
    public byte[] makeProductDetailRequest(String id) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Fixed action 1 with the caller's product id as a string.
        map.put("id", id);
        map.put("version", VERSION);
        map.put("action", 1);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 1。从JSON请求服务器获取指定商店的详细信息<br>
     * 2。以JSON格式返回指定商店的详细信息
     *
     * @param id the id
     * @return the byte[]
     */
    public byte[] makeShopDetailRequest(int id) {
        // int id, so it serialises as a JSON number; makeShopDetailRequest2_0 sends the id as a
        // string.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 1。从JSON请求服务器获取指定商店的详细信息<br>
     * 2。以JSON格式返回指定商店的详细信息
     *
     * @param id the id
     * @return the byte[]
     */
    public byte[] makeShopDetailRequest2_0(String id, String action, String sortType) {
        // All three arguments are Strings, so action and sortType reach the server as JSON strings
        // even when they hold digits.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("sortType", sortType);
        map.put("action", action);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 以JSON格式请求更多项目
     *
     * @param id the id
     * @return the byte[]
     */
    public byte[] makeProductMoreRequest2_0(String id, String action, String sortType) {
        // Same as makeShopDetailRequest2_0 plus a fixed limit of 100.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("limit", 100);
        map.put("sortType", sortType);
        map.put("action", action);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 以JSON格式请求项目详细信息
     *
     * @param id the id
     * @return the byte[]
     */
    public byte[] makeProductDetailRequest2_0(String id, String action, String sortType, String typeId, String labelId) {
        // Adds typeId and labelId as strings to the shop-detail fields; no limit is sent.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("typeId", typeId);
        map.put("labelId", labelId);
        map.put("sortType", sortType);
        map.put("action", action);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 以JSON格式请求精选列表
     *
     * @param id the id
     * @return the byte[]
     */
    public byte[] makeChoiceRequest2_0(String id, String action, String sortType, String typeId, String labelId) {
        // Same fields as makeProductDetailRequest2_0 plus a fixed limit of 20.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("typeId", typeId);
        map.put("labelId", labelId);
        map.put("sortType", sortType);
        map.put("action", action);
        map.put("version", VERSION);
        map.put("limit", 20);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 1。根据参数从JSON请求服务器获取指定的专辑列表中<br>
     * 2。以JSON格式返回指定的商店所有的专辑列表中
     *
     * @param indexno
     * @return 以包含HashMap的JSON格式返回的专辑列表中
     */
    public byte[] makeSubjectListRequest(int indexno) {
        // The body holds only the protocol number and tv 2.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("version", VERSION);
        map.put("tv", 2);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * 1。编写HashMap请求所需的形式服务器得到数据<br>
     * 2。服务器数据返回的形式
     *
     * @return 以JSON形式返回数据的形式
     */
    public byte[] maketypesRequest() {
        // Body contains nothing but the protocol number.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeOrderRequestV2(String uin, String product_id,
                                     String shop_id, String appointmenttime, String pay_mothed,
                                     String consumerphone, String passflag, String couponid, String type, String action, String name, String sex) {
        // The key names here are run together (productid, shopid, consumerphone), unlike the
        // underscored keys of makeGenIndentRequest, so the two bodies are not interchangeable.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("productid", product_id);
        map.put("shopid", shop_id);
        map.put("appointmenttime", appointmenttime);
        map.put("consumerphone", consumerphone);/** 用户手机号*/
        // techid is read from the TechEngine singleton when this runs, not from an argument, so
        // whatever technician id it holds at that moment is sent.
        map.put("techid", TechEngine.getInstance().getTechId());
        map.put("passflag", passflag);
        map.put("version", VERSION);
        map.put("couponid", couponid);
        map.put("type", type);
        map.put("action", action);
        map.put("name", name);
        map.put("sex", sex);

        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeRefundRequestV2(String uin, String indentid, String refund, String action) {
        // The order id goes under indentid and the caller's action decides the operation; all four
        // values are strings.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("version", VERSION);
        map.put("indentid", indentid);
        map.put("action", action);
        map.put("refund", refund); //退款原因

        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeGenIndentRequest(String uin, String product_id,
                                       String shop_id, String appointment_time, String pay_mothed,
                                       String consumer_phone, String pass_flag) {
        // Uses underscored keys, and reads tech_id from TechEngine at call time like
        // makeOrderRequestV2.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("product_id", product_id);
        map.put("shop_id", shop_id);
        map.put("appointment_time", appointment_time);
        map.put("pay_mothed", pay_mothed);
        map.put("consumer_phone", consumer_phone);
        map.put("tech_id", TechEngine.getInstance().getTechId());
        map.put("pass_flag", pass_flag);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeGenIndentTypeRequest(String uin, String product_id,
                                           String shop_id, String appointment_time, String pay_mothed,
                                           String consumer_phone, String pass_flag) {
        // Differs from makeGenIndentRequest only in sending tech_id 0 instead of reading
        // TechEngine.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("product_id", product_id);
        map.put("shop_id", shop_id);
        map.put("appointment_time", appointment_time);
        map.put("pay_mothed", pay_mothed);
        map.put("consumer_phone", consumer_phone);
        map.put("tech_id", 0);
        map.put("pass_flag", pass_flag);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }


    public byte[] makePayRequest(String uin, String payMethod, String indentid, String couponid) {
        // The body carries uin, payMethod and indentid as strings plus the protocol number.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("payMethod", payMethod);
        map.put("indentid", indentid);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    /**
     * Make buy pay request byte [ ].
     *
     * @param uin            用户标识
     * @param payMethod      付款方式
     * @param shopid         店id
     * @param price          价格
     * @param discount_flag  折扣标识
     * @param noprice        the noprice
     * @return
     */
    public byte[] makeBuyPayRequest(String uin, String payMethod, String shopid, String price, String discount_flag, String noprice) {
        // The position is converted first and added at the end; price and the undiscounted price
        // are strings, so their formatting is entirely the caller's.
        Map<String, Object> map = new HashMap<String, Object>();
        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));

        map.put("uin", uin);
        map.put("payMethod", payMethod);
        map.put("shopid", shopid);
        map.put("discount_flag", discount_flag);
        map.put("price", price);
        map.put("unprice", noprice);//无折扣价格
        map.put("version", VERSION);

        map.put("longitude", longitude);
        map.put("latitude", latitude);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeH5PayRequest(String uin, String payMethod, String passid) {
        // Carries the pass id and the current cityId with the payment method.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("payMethod", payMethod);
        map.put("passid", passid);
        map.put("cityId", BrisarioApplication.cityId);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeH5Request(String uin, String signature, String params) {
        // The caller's params text is sent under the key code, next to the signature and the
        // converted position.
        Map<String, Object> map = new HashMap<String, Object>();

        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));

        map.put("uin", uin);
        map.put("signature", signature);
        map.put("code", params);

        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeH5ObjectRequest(String uin, String signature, HashMap<String, Object> params) {
        // Writes into the caller's own HashMap and serialises it: uin, signature, longitude,
        // latitude and version overwrite any entries with those keys, the additions stay in the
        // caller's map after return, and a null params throws NullPointerException.
        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));

        params.put("uin", uin);
        params.put("signature", signature);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        // VERSION + "" turns the number into the string "2600", so this body alone carries version
        // as a JSON string.
        params.put("version", VERSION + "");
        return JSONObject.toJSONBytes(params);
    }

    public byte[] makeH5ActivePassRequest(String uin, String signature, String params) {
        // Here the caller's params text keeps the key params, and no position is included, unlike
        // makeH5Request.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("signature", signature);
        map.put("params", params);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makePostConRequest(String uin,
                                     String indentid, String productid, String content,
                                     int tech_score, int product_score, int shop_score, String image_urls) {
        // The three scores are ints and serialise as JSON numbers; image_urls is one string, so
        // several URLs must already be joined by the caller.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("productid", productid);
        map.put("indentid", indentid);
        map.put("content", content);
        map.put("version", VERSION);
        map.put("tech_score", tech_score);
        map.put("product_score", product_score);
        map.put("shop_score", shop_score);
        map.put("image_urls", image_urls);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeCommentRequest(String id, String type, String reftime) {
        // reftime is passed through as text together with the id and type of the item whose
        // comments are wanted.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("type", type);
        map.put("reftime", reftime);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeGetShopCouponRequest(String ids_str, String uin) {
        // Fixed type 3 with the caller's id list string and the current city.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ids_str", ids_str);
        map.put("cityId", BrisarioApplication.cityId);
        map.put("type", 3);
        map.put("uin", uin);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeAppointRequest(String uin, String techId) {
        // Technician id and user go out as strings with the protocol number.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("techId", techId);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeProductAppointRequest(String id) {
        // Only the product id and protocol number are sent.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeAppointV2Request(String uin, String productId, String techId, String action) {
        // Adds the current cityId to the product, technician and action the caller chooses.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("cityId", BrisarioApplication.cityId);
        map.put("productId", productId);
        map.put("techId", techId);
        map.put("action", action);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeIndentListRequest(String uin, String status, String cversion, String indexno) {
        // Page size is fixed at 10 with action 3 and type 1; status, cversion and indexno are
        // strings and reach the server as JSON strings.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("status", status);
        map.put("cversion", cversion);
        map.put("indexno", indexno);
        map.put("limit", 10);
        map.put("version", VERSION);
        map.put("action", 3);
        map.put("type", 1);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeCollectRequest(String uin, String type, String id, String action) {
        // The same body serves every collect action; the caller's action and type decide what the
        // server does with id.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("type", type);
        map.put("id", id);
        map.put("action", action);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeGetCollectRequest(String uin, String type) {
        // Lists the user's collected items of one type.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("type", type);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeDeleteOrderRequest(String uin, String indentId, String tech_id) {
        // The key here is indentId with a capital I, while other order builders use indentid; the
        // server matches keys exactly, so keep each spelling with its endpoint.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("indentId", indentId);
        map.put("tech_id", tech_id);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public String makeSearchRequest(String q, String t, String pn, String sortfield) {
        // Unlike the JSON builders, the converted position goes into the query string; q is
        // appended unencoded, so a query containing spaces, & or Chinese text reaches the server
        // raw unless the caller encodes it first.
        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));

        // mp is fixed at 1 and tv at 4; pn and sortfield come from the caller, followed by the
        // current cityId and the protocol number.
        StringBuffer str = new StringBuffer(formal_search_API);
        str.append("?q=");
        str.append(q);
        str.append("&t=");
        str.append(t);
        str.append("&mp=");
        str.append(1);
        str.append("&pn=");
        str.append(pn);
        str.append("&tv=");
        str.append(4);
        str.append("&latitude=");
        str.append(latitude);
        str.append("&longitude=");
        str.append(longitude);
        str.append("&sortfield=");
        str.append(sortfield);
        str.append("&cityId=");
        str.append(BrisarioApplication.cityId);
        str.append("&version=");
        str.append(VERSION);
        return str.toString();
    }

    public String makeNearbyRequest(String categoryId) {
        // Position and category are sent with tv 3, where the search and LBS addresses send tv 4.
        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));

        StringBuffer str = new StringBuffer(lbs_API);
        str.append("?tv=");
        str.append(3);
        str.append("&latitude=");
        str.append(latitude);
        str.append("&longitude=");
        str.append(longitude);
        str.append("&category=");
        str.append(categoryId);
        str.append("&cityId=");
        str.append(BrisarioApplication.cityId);
        str.append("&version=");
        str.append(VERSION);
        return str.toString();
    }

    public byte[] make_product_techRequest(String uin, String productId) {
        // User and product ids are sent as strings.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("productId", productId);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] make_shop_techRequest(String id) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Integer.parseInt turns the id into a JSON number; a null, empty or non-numeric id throws
        // NumberFormatException before any body is built.
        map.put("id", Integer.parseInt(id));
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] make_techinfoRequest(String uin, String techId) {
        // techId keeps its own key here, whereas make_techRequest sends the same value under id.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("techId", techId);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] make_techRequest(String uin, String techId, String action) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        // The technician id goes under the generic key id together with the caller's action.
        map.put("id", techId);
        map.put("action", action);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeCouponRequest(String uin, String id, String indexno) {
        // Coupons are paged 10 at a time starting at the caller's indexno.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("id", id);
        map.put("version", VERSION);
        map.put("limit", 10);
        map.put("indexno", indexno);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeIndentCouponRequest(String uin, String id) {
        // Same shape as makeIndentRequest: uin and id as strings with the protocol number.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("id", id);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeExtensionRequest(String uin) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The user id is sent under the key id, not uin.
        map.put("id", uin);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeFeedbackRequest(String uin, String content,
                                      String phone, String email) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Feedback carries free text together with optional contact details; null ones drop out of
        // the JSON.
        map.put("uin", uin);
        map.put("coutent", content);
        map.put("phone", phone);
        map.put("email", email);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeAddressRequest(String uin, String phone, String address, String name, String zipcode, String district) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The recipient name goes under addressee, the same key makeSetPersonRequest uses.
        map.put("uin", uin);
        map.put("phone", phone);
        map.put("address", address);
        map.put("addressee", name);
        map.put("zipcode", zipcode);
        map.put("district", district);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeGetAddressRequest(String uin) {
        // Only uin and the protocol number are sent.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeGetCouponRequest(String uin,
                                       String code, String couponId) {
        Map<String, Object> map = new HashMap<String, Object>();

        // Claiming a coupon also reports the converted position, added after the coupon fields.
        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));

        map.put("uin", uin);
        map.put("code", code);
        map.put("couponId", couponId);
        map.put("version", VERSION);

        map.put("longitude", longitude);
        map.put("latitude", latitude);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeBombRequest() {
        // Carries only the current cityId and the protocol number.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cityId", BrisarioApplication.cityId);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeGetInvitationRequest(String uin) {
        // As in makeExtensionRequest, the user id goes under id.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", uin);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeIndentRequest(String uin, String id) {
        // Order detail lookup: id and uin as strings.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("uin", uin);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeCityRequest() {
        // The city list request carries only the protocol number.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeRecordRequest(String uin, String indexno) {
        // Records are paged 100 at a time from the caller's indexno.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("indexno", indexno);
        map.put("limit", 100);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeRecordDetailsRequest(String uin, String id) {
        // Single record lookup by id for the given user.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uin", uin);
        map.put("id", id);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public String makeHotRequest(String type) {
        // 热词类型固定为shop，参数type未使用
        String t = "shop";
        // The query holds the fixed type, the current cityId and the protocol number.
        StringBuffer str = new StringBuffer(hot_API);

        str.append("?type=");
        str.append(t);
        str.append("&cityId=");
        str.append(BrisarioApplication.cityId);
        str.append("&version=");
        str.append(VERSION);
        return str.toString();
    }

    public String makeLBSRequest(String type, String pn) {
        // Page size ps is fixed at 100 while the page number pn comes from the caller; type,
        // position, tv 4 and city complete the query.
        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));
        StringBuffer str = new StringBuffer(lbs_API);
        str.append("?type=");
        str.append(type);
        str.append("&pn=");
        str.append(pn);
        str.append("&ps=");
        str.append(100);
        str.append("&latitude=");
        str.append(latitude);
        str.append("&longitude=");
        str.append(longitude);
        str.append("&tv=");
        str.append(4);
        str.append("&cityId=");
        str.append(BrisarioApplication.cityId);
        str.append("&version=");
        str.append(VERSION);
        return str.toString();
    }

    public byte[] makeHomeRequest(String uin, int type, int indexno) {
        // Home list with limit 100 and tv taken from TV rather than a literal; type and indexno
        // are ints and serialise as numbers.
        Map<String, Object> map = new HashMap<String, Object>();

        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));

        map.put("cityId", BrisarioApplication.cityId);
        map.put("indexno", indexno);
        map.put("limit", 100);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("type", type);
        map.put("uin", uin);
        map.put("tv", TV);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeHomeScreenRequest(String uin, int type, int indexno,
                                        String sortType, String typeId, String labelId) {
        // Same as makeHomeRequest but with limit 10 and three extra filters, typeId, labelId and
        // sortType, sent as strings.
        Map<String, Object> map = new HashMap<String, Object>();

        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));

        map.put("cityId", BrisarioApplication.cityId);
        map.put("indexno", indexno);
        map.put("limit", 10);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("typeId", typeId);
        map.put("labelId", labelId);
        map.put("sortType", sortType);
        map.put("type", type);
        map.put("uin", uin);
        map.put("tv", TV);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makePassDetailRequest(String level) {
        // passid is always the empty string and action the fixed 3; only level varies.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("passid", "");
        map.put("level", level);
        map.put("version", VERSION);
        map.put("action", 3);
        return JSONObject.toJSONBytes(map);
    }

    public byte[] makeStyleRequest(String uin) {
        // Sends the converted position, the current city and the user.
        Map<String, Object> map = new HashMap<String, Object>();

        LatLng pt_start = new LatLng(BrisarioApplication.latitude, BrisarioApplication.longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(pt_start);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lon = desLatLng.longitude;
        String latitude = StringUtils.convertStrToPoint8(String.valueOf(lat * 1000000));
        String longitude = StringUtils.convertStrToPoint9(String.valueOf(lon * 1000000));

        map.put("cityId", BrisarioApplication.cityId);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("uin", uin);
        map.put("version", VERSION);
        return JSONObject.toJSONBytes(map);
    }

}
