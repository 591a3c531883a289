/*
 * Parses the home-screen response. After a status check through the inherited parseRet, it fills
 * the TodayModel singleton with one promotion entry and a list of adverts. It fills the HomeModel
 * singleton with recommended items and a full shop list. Each recommended entry is routed on its
 * "key" into one of four HomeInfo sub-records, and every "data" entry becomes a shop record. Both
 * models are only appended to here, so repeated calls add to what earlier calls stored.
 */
package com.brisario.engine;

import android.os.Environment;
import android.text.TextUtils;

import com.brisario.item.AdvertiseInfo;
import com.brisario.item.HomeInfo;
import com.brisario.model.HomeModel;
import com.brisario.model.TodayModel;
import com.brisario.util.FileUtils;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeEngine extends BaseEngine {

    /**
     * Created lazily by the synchronized getInstance, so one engine, and one total, is shared by
     * all callers.
     */
    private static HomeEngine instance = null;
    /**
     * Count taken from the last response parsed with isReflush false; it stays 0 until such a
     * call.
     */
    private int total = 0;

    public static synchronized HomeEngine getInstance() {
        if (null == instance) {
            instance = new HomeEngine();
        }
        return instance;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns -1 when parseRet yields no object, including when it throws; otherwise it returns
     * the inherited ret. Any ret other than 0 is returned without touching the models. With
     * isReflush true the stored total is left alone, so a refresh keeps a count of 40 read on the
     * first load.
     */
    public int parseJSON(String strContent, boolean isReflush) {
        JSONObject jObj = null;
        try {
            jObj = super.parseRet(strContent, getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jObj == null) {
            return -1;
        }

        if (ret == 0) {
            // A copy of the raw response is written to allJson.txt at the root of external storage
            // before any field is read.
            FileUtils.saveFile(strContent, Environment.getExternalStorageDirectory() + "/allJson.txt");
            // The promotion, adverts and recommended list all share this one try block. A missing
            // "recommend", "total", "popularize" or "advertises" field therefore skips everything
            // after it up to the catch. The separate "data" block below still runs.
            try {
                JSONArray itemArr = jObj.getJSONArray("recommend");
                if (!isReflush) {
                    int total = jObj.getInt("total");
                    setTotal(total);
                }
                //活动推广的数据
                Object copyWriting = jObj.getJSONObject("popularize");
                JSONObject object = (JSONObject) copyWriting;

                // optString returns an empty string for a missing key, so absent promotion fields
                // overwrite the shared TodayModel info with "" rather than keeping older values.
                String imageUrl = object.optString("imageUrl");
                String text = object.optString("text");
                object.optString("type");
                String url = object.optString("url");

                TodayModel.getInstance().info.imageUrl = imageUrl;
                TodayModel.getInstance().info.text = text;
                TodayModel.getInstance().info.url = url;

                //广告数据开始
                JSONArray ads = jObj.getJSONArray("advertises");
                // Each advert is appended to TodayModel's list, where adverts from earlier calls
                // remain. A missing adType or entityId reads as 0 through optInt.
                for (int i = 0; i < ads.length(); i++) {
                    Object item = ads.get(i);
                    JSONObject content = (JSONObject) item;

                    AdvertiseInfo info = new AdvertiseInfo();
                    info.adType = content.optInt("adType");
                    info.entityId = content.optInt("entityId");
                    info.imageUrl = content.optString("imageUrl");
                    // Only adverts of type 3 get an h5Url; for other types this method leaves the
                    // field unset.
                    if (info.adType == 3) {
                        info.h5Url = content.optString("h5Url");
                    }

                    TodayModel.getInstance().getAdvertise().add(info);
                }

                 //推荐列表的完整解析
                for (int i = 0; i < itemArr.length(); i++) {
                    Object item = itemArr.get(i);
                    JSONObject obj = (JSONObject) item;
                    // A missing key gives "", so the equals checks never see null. A key matching
                    // none of the four branches drops the item without adding it.
                    String key = obj.optString("key");
                    HomeInfo info = new HomeInfo();
                    info.key = key;
                    // Product entries take their image from imageUrlV2, not imageUrl.
                    if (key.equals("product")) {
                        JSONObject valueArray = obj.getJSONObject("value");
                        info.product_data.imageUrl = valueArray.optString("imageUrlV2");
                        info.product_data.oreiginalPrice = valueArray.optString("originalPrice");
                        info.product_data.presentPrice = valueArray.optString("presentPrice");
                        info.product_data.productid = valueArray.optString("productid");
                        info.product_data.serviceTime = valueArray.optString("serviceTime");
                        info.product_data.shopid = valueArray.optString("shopid");
                        info.product_data.title = valueArray.optString("title");
                        info.product_data.type = valueArray.optString("type");
                        info.product_data.labelIcon = valueArray.optString("labelIcon");
                        info.product_data.senior = valueArray.optString("senior");
                        info.product_data.briefDesc = valueArray.optString("briefDesc");
                        HomeModel.getInstance().getData().add(info);
                    } else if (key.equals("tech")) {
                        JSONObject valueArray = obj.getJSONObject("value");
                        info.craftsman_data.briefDesc = valueArray.optString("briefDesc");
                        info.craftsman_data.employee_id = valueArray.optString("employee_id");
                        info.craftsman_data.info = valueArray.optString("info");
                        info.craftsman_data.level = valueArray.optString("level");
                        info.craftsman_data.name = valueArray.optString("name");
                        info.craftsman_data.orgimg = valueArray.optString("orgimg");
                        info.craftsman_data.score = valueArray.optString("score");
                        info.craftsman_data.shop_id = valueArray.optString("shop_id");
                        info.craftsman_data.story_url = valueArray.optString("story_url");
                        info.craftsman_data.tags = valueArray.optString("tags");
                        // tagArr is built only when tags is non-empty; an empty tags string leaves
                        // it untouched.
                        if(!TextUtils.isEmpty(info.craftsman_data.tags)) {
                            info.craftsman_data.tagArr = StringUtils.convertStrToArray(info.craftsman_data.tags);
                        }
                        HomeModel.getInstance().getData().add(info);


                    } else if (key.equals("shop")) {
                        JSONObject valueArray = obj.getJSONObject("value");
                        // If typeids is missing, or empty when getString(0) runs below, the
                        // JSONException skips this shop. It also ends the whole recommended loop,
                        // so later items are not added.
                        JSONArray arrType = valueArray.getJSONArray("typeids");

                        info.hair_data.briefDesc = valueArray.optString("briefDesc");
                        info.hair_data.banner = valueArray.optString("bannerV2");
                        info.hair_data.district = valueArray.optString("district");
                        info.hair_data.title = valueArray.optString("title");
                        info.hair_data.shopid = valueArray.optString("shopid");
                        info.hair_data.tags = valueArray.optString("tags");
                        if(!TextUtils.isEmpty(info.hair_data.tags)) {
                            info.hair_data.tagArr = StringUtils.convertStrToArray(info.hair_data.tags);
                        }
                        // The shop type is the first entry of typeids; any further ids are
                        // ignored.
                        info.hair_data.type = arrType.getString(0);
                        HomeModel.getInstance().getData().add(info);
                    } else if (key.equals("album")) {
                        JSONObject valueArray = obj.getJSONObject("value");

                        info.album_data.albumid = valueArray.optString("albumid");
                        info.album_data.content = valueArray.optString("content");
                        info.album_data.image_url = valueArray.optString("image_url");
                        info.album_data.subtitle = valueArray.optString("subtitle");
                        info.album_data.name = valueArray.optString("name");
                        // Album type is read as an int, 0 when missing, unlike the string type
                        // fields of the other kinds.
                        info.album_data.type = valueArray.optInt("type");
                        HomeModel.getInstance().getData().add(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //所有店铺数据
            try {
                // Separate try block: a failure in the recommended part does not stop it, and a
                // missing "data" array leaves both shop lists unchanged.
                JSONArray items = jObj.getJSONArray("data");

                for (int i = 0; i < items.length(); i++) {
                    HomeInfo info = new HomeInfo();
                    info.key = "shop";
                    Object item = items.get(i);
                    JSONObject obj = (JSONObject) item;
                    // Any entry whose typeids is missing or empty stops this loop; shops added
                    // before it stay in the lists.
                    JSONArray arrType = obj.getJSONArray("typeids");

                    info.hair_data.briefDesc = obj.optString("briefDesc");
                    info.hair_data.banner = obj.optString("bannerV2");
                    info.hair_data.district = obj.optString("district");
                    info.hair_data.title = obj.optString("title");
                    info.hair_data.shopid = obj.optString("shopid");
                    info.hair_data.tags = obj.optString("tags");
                    info.hair_data.type = obj.optString("type");
                    info.hair_data.type = arrType.getString(0);
                    if (!TextUtils.isEmpty(info.hair_data.tags)) {
                        info.hair_data.tagArr = StringUtils.convertStrToArray(info.hair_data.tags);
                    }

                    // Each shop goes into both lists. Within one call, getData then holds the
                    // recommended items followed by all shops, while getShopData holds only the
                    // shops.
                    HomeModel.getInstance().getData().add(info);
                    HomeModel.getInstance().getShopData().add(info);      //添加shop到数组中

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // ret is returned even if a JSONException cut parsing short, so 0 does not mean every
        // section was read.
        return ret;
    }

    /**
     * Overrides the BaseEngine method but parses nothing and always returns 0; the two-argument
     * version does the work.
     */
    @Override
    public int parseJSON(String json) throws JSONException {
        return 0;
    }

}
