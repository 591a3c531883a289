/*
 * Parses a shop listing response into the Manicure_EyelashesModel singleton as HairInfo records.
 * "recommend" entries carry their fields under a nested "value" object, while "data" entries hold
 * them directly. Recommended entries go to the recommend list and data entries to the data list,
 * and both are also appended to a combined list. The lists are only appended to. Only total is set
 * while parsing; orderId, content, name and icon change only through their setters.
 */
package com.brisario.engine;

import android.text.TextUtils;

import com.brisario.item.HairInfo;
import com.brisario.model.Manicure_EyelashesModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Manicure_EyelashesEngine extends BaseEngine {

    private static Manicure_EyelashesEngine instance = null;

    private String orderId;
    private String content;
    private String name;
    private String icon;
    /**
     * Replaced by each response whose "total" is read successfully; it keeps the old value if that
     * read fails.
     */
    private int total;

    public static synchronized Manicure_EyelashesEngine getInstance() {
        if (null == instance) {
            instance = new Manicure_EyelashesEngine();
        }
        return instance;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int parseJSON(String strContent) {
        JSONObject jObj = null;
        try {
            jObj = super.parseRet(strContent, getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jObj == null) {
            return -1;
        }
        // Any ret other than 0 is returned without touching the model.
        if (ret == 0) {
            //推荐的Manicure_Eyelashes数据
            try {
                JSONArray items1 = jObj.getJSONArray("recommend");

                // total is read before the loop, so a response lacking it adds no recommended
                // entries at all. The data block below still runs.
                int total = jObj.getInt("total");
                setTotal(total);
                for (int i = 0; i < items1.length(); i++) {
                    Object item = items1.get(i);
                    JSONObject obj = (JSONObject) item;
                    obj.optString("key");
                    //value也是一个json对象
                    JSONObject value = obj.getJSONObject("value");
                    HairInfo info = new HairInfo();
                    info.briefDesc = value.optString("briefDesc");
                    info.banner = value.optString("bannerV2");
                    info.district = value.optString("district");
                    info.title = value.optString("title");
                    info.shopid = value.optString("shopid");
                    info.tags = value.optString("tags");
                    // tagArr is built only from a non-empty tags string.
                    if (!TextUtils.isEmpty(info.tags)) {
                        info.tagArr = StringUtils.convertStrToArray(info.tags);
                    }

                    Manicure_EyelashesModel.getInstance().getRecommendData().add(info);

                    // The combined list gets recommended entries here and data entries below, so
                    // within one call they appear in that order.
                    Manicure_EyelashesModel.getInstance().getTotalData().add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //所有Manicure_Eyelashes数据
            try {
                // Independent try block: failures above do not skip it, and a missing "data" array
                // leaves the data list unchanged.
                JSONArray items = jObj.getJSONArray("data");

                for (int i = 0; i < items.length(); i++) {
                    Object item = items.get(i);
                    JSONObject obj = (JSONObject) item;
                    HairInfo info = new HairInfo();
                    info.briefDesc = obj.optString("briefDesc");
                    info.banner = obj.optString("bannerV2");
                    info.district = obj.optString("district");
                    info.title = obj.optString("title");
                    info.shopid = obj.optString("shopid");
                    info.tags = obj.optString("tags");
                    if (!TextUtils.isEmpty(info.tags)) {
                        info.tagArr = StringUtils.convertStrToArray(info.tags);
                    }
                    Manicure_EyelashesModel.getInstance().getData().add(info);

                    // Each data entry is also added to the combined list after the recommended
                    // ones.
                    Manicure_EyelashesModel.getInstance().getTotalData().add(info);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // ret is returned even when a JSONException cut a section short; -1 comes only from
        // parseRet yielding no object.
        return ret;
    }
}
