/*
 * Reads a list of spa shops from server JSON into SpaModel. parseJSON checks the response through
 * the inherited parseRet, and when ret is 0 it turns the recommend entries and the data entries
 * into HairInfo items. Recommended items go to the recommend list and data items to the main list.
 * Both also go to a combined total list, recommended items first. Of the held values, only total
 * is set by parseJSON; the others are stored only through their setters.
 */
package com.brisario.engine;

import android.text.TextUtils;

import com.brisario.item.HairInfo;
import com.brisario.model.SpaModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpaEngine extends BaseEngine {
    private String orderId;
    private String name;
    private String content;
    private String icon;
    private int total;
    private static SpaEngine instance = null;

    /**
     * Lazily creates the one shared instance, synchronized so concurrent first calls cannot build
     * two.
     */
    public synchronized static SpaEngine getInstance() {
        if (instance == null) {
            instance = new SpaEngine();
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

    public void setOrderId(String id) {
        orderId = id;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int i) {
        total = i;
    }

    @Override
    public int parseJSON(String strContent) {
        JSONObject obj;
        obj = null;
        try {
            obj = super.parseRet(strContent, getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (obj != null) {
            if (ret == 0) {
                try {
                    // recommend and total are read first. If either is missing, the whole
                    // recommend block is skipped and total keeps its old value, while the data
                    // block below still runs under its own try.
                    JSONArray recommend = obj.getJSONArray("recommend");
                    int total = obj.getInt("total");
                    setTotal(total);
                    for(int i = 0; i < recommend.length(); i++) {
                        JSONObject item = (JSONObject)recommend.get(i);
                        item.optString("key");
                        // Each recommend entry wraps its shop fields in a value object.
                        JSONObject spa = item.getJSONObject("value");
                        HairInfo info = new HairInfo();
                        info.briefDesc = spa.optString("briefDesc");
                        info.banner = spa.optString("bannerV2");
                        info.district = spa.optString("district");
                        info.title = spa.optString("title");
                        info.shopid = spa.optString("shopid");
                        info.tags = spa.optString("tags");
                        if (!TextUtils.isEmpty(info.tags)) {
                            // tagArr is filled only for non-empty tags and otherwise keeps
                            // HairInfo's default.
                            info.tagArr = StringUtils.convertStrToArray(info.tags);
                        }
                        // Items are appended, not replaced: nothing in this class clears
                        // SpaModel's lists, so a second call adds its items after those of the
                        // first call.
                        SpaModel.getInstance().getRecommendData().add(info);
                        SpaModel.getInstance().getTotalData().add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray arr = obj.getJSONArray("data");
                    for(int j = 0; j < arr.length(); j++) {
                        JSONObject item = (JSONObject)arr.get(j);
                        HairInfo info = new HairInfo();
                        info.briefDesc = item.optString("briefDesc");
                        info.banner = item.optString("bannerV2");
                        info.district = item.optString("district");
                        info.title = item.optString("title");
                        info.shopid = item.optString("shopid");
                        info.tags = item.optString("tags");
                        if (!TextUtils.isEmpty(info.tags)) {
                            info.tagArr = StringUtils.convertStrToArray(info.tags);
                        }
                        SpaModel.getInstance().getData().add(info);
                        // Example: 2 recommend entries and 5 data entries give a total list of 7,
                        // with the recommended ones first.
                        SpaModel.getInstance().getTotalData().add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // No object came back from parseRet, so nothing is read.
            return -1;
        }

        return ret;
    }

}
