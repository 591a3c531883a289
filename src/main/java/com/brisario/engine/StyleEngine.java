/*
 * Parses the style category list into StyleModel, putting a synthetic entry with category id 0
 * first. The raw response text is stored in BrisarioApplication.myContent before any check. The
 * list is read whenever parseRet returns an object, without checking ret first. The method returns
 * -1 only when no object came back, and returns ret otherwise.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;
import com.brisario.item.StyleInfo;
import com.brisario.model.StyleModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyleEngine extends BaseEngine {
    private static StyleEngine instance = null;

    /**
     * Lazily creates the one shared instance, synchronized so concurrent first calls cannot build
     * two.
     */
    public synchronized static StyleEngine getInstance() {
        if (instance == null) {
            instance = new StyleEngine();
        }
        return instance;
    }

    @Override
    public int parseJSON(String strContent) {
        JSONObject obj = null;
        try {
            obj = super.parseRet(strContent, getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stored whether or not parsing succeeds, so myContent holds the latest text passed here.
        BrisarioApplication.myContent = strContent;
        if (obj != null) {
            try {
                JSONArray arr = obj.getJSONArray("type");
                // Cleared only after type has been found, so a response without it keeps the old
                // list; when it is present, n types give n + 1 entries.
                StyleModel.getInstance().getData().clear();
                StyleInfo l = new StyleInfo();
                l.categoryid = "0";
                l.name = "全部";
                StyleModel.getInstance().getData().add(l);
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject contentItem = (JSONObject)arr.get(j);
                    StyleInfo info = new StyleInfo();
                    info.categoryid = contentItem.optString("categoryid");
                    info.name = contentItem.optString("name");
                    info.icon = contentItem.optString("icon");
                    // totals is kept as the server's string, which is empty when the key is
                    // absent.
                    info.totals = contentItem.optString("totals");

                    StyleModel.getInstance().getData().add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return -1;
        }

        return ret;
    }

}
