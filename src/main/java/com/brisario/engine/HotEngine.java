/*
 * Fills the HotModel singleton with hot search words, one list for products and one for shops,
 * from responses carrying a "hotwords" string array. Both parsers follow the same path. The status
 * is checked through parseRet and the raw response is stored in BrisarioApplication.myContent.
 * When ret is 0, the target list is cleared and refilled.
 */
package com.brisario.engine;

import android.content.Context;

import com.brisario.BrisarioApplication;
import com.brisario.model.HotModel;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotEngine extends BaseEngine {

    private static HotEngine instance = null;
    private FinalDb mDb;


    public static synchronized HotEngine getInstance() {
        if (null == instance) {
            instance = new HotEngine();
        }
        return instance;
    }

    //商品热词
    public int parseProductJSON(String strContent) {
        JSONObject jObj = null;
        try {
            jObj = super.parseRet(strContent, getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // myContent is set before the null check, so it holds the raw text even when the response
        // fails to parse.
        BrisarioApplication.myContent = strContent;
        if (jObj == null) {
            return -1;
        }
        if (ret == 0) {
            // The list is cleared only when ret is 0, so on any other status or a failed parse the
            // previous words stay. If "hotwords" is then missing, the list is left empty.
            HotModel.getInstance().getProduct().clear();
            try {
                JSONArray hot = jObj.getJSONArray("hotwords");

                for (int i = 0; i < hot.length(); i++) {
                    Object item = hot.get(i);
                    String hotwords = (String) item;
                    HotModel.getInstance().getProduct().add(hotwords);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    //店铺热词
    public int parseShopJSON(String strContent, Context context) {
        JSONObject jObj = null;
        try {
            jObj = super.parseRet(strContent, getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same ordering as the product parser: the raw text is stored even if parsing failed.
        BrisarioApplication.myContent = strContent;
        if (jObj == null) {
            return -1;
        }
        if (ret == 0) {
            // Same clear-then-refill rule for the shop list; the context argument is not read.
            HotModel.getInstance().getShop().clear();
            try {
                JSONArray hot = jObj.getJSONArray("hotwords");

                for (int i = 0; i < hot.length(); i++) {
                    Object item = hot.get(i);
                    String hotwords = (String) item;
                    HotModel.getInstance().getShop().add(hotwords);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return ret;
    }

    /**
     * Parses nothing and always returns 0.
     */
    @Override
    public int parseJSON(String json) throws JSONException {
        return 0;
    }
}
