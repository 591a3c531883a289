/*
 * Builds label and price choices for Style1Model's data12 list from a bare JSON array that has no
 * result wrapper. Each array element becomes one Style12Info holding a style taken from type, a
 * label list and a price list. Each list starts with a catch-all entry: id 0 for labels, and zero
 * prices for the price list. The list is cleared before the array is parsed, so malformed input
 * leaves it empty or only partly filled.
 */
package com.brisario.engine;

import com.brisario.item.LabelsInfo;
import com.brisario.item.PriceInfo;
import com.brisario.item.Style12Info;
import com.brisario.item.Style1Info;
import com.brisario.model.Style1Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Style12Engine extends BaseEngine {
    private static Style12Engine instance = null;

    /**
     * Lazily creates the one shared instance, synchronized so concurrent first calls cannot build
     * two.
     */
    public synchronized static Style12Engine getInstance() {
        if (instance == null) {
            instance = new Style12Engine();
        }
        return instance;
    }

    @Override
    public int parseJSON(String strContent) {
        try {
            Style1Model.getInstance().getData12().clear();
            // The array is parsed directly with JSONArray, not through parseRet, so this method
            // does not update ret.
            JSONArray arr = new JSONArray(strContent);
            for (int j = 0; j < arr.length(); j++) {
                Style12Info info = new Style12Info();
                JSONObject item = (JSONObject)arr.get(j);
                // labels, prices and type are all required; a missing one throws and stops the
                // loop, keeping only the elements added before it.
                JSONArray labelarr = item.getJSONArray("labels");
                JSONArray pricearr = item.getJSONArray("prices");
                JSONObject typeObj = item.getJSONObject("type");

                // A synthetic first label with category and type id 0 goes ahead of the server
                // labels, so 2 labels in the array give 3 entries.
                LabelsInfo l = new LabelsInfo();
                l.categoryid = "0";
                l.name = "全部";
                l.typeId = "0";
                info.label.add(l);
                for (int k = 0; k < labelarr.length(); k++) {
                    JSONObject labelItem = (JSONObject)labelarr.get(k);
                    LabelsInfo labels = new LabelsInfo();
                    // The server's labelId is stored as categoryid.
                    labels.categoryid = labelItem.optString("labelId");
                    labels.name = labelItem.optString("name");
                    labels.typeId = labelItem.optString("typeId");
                    info.label.add(labels);
                }

                // The price list likewise starts with a 0-to-0 entry; absent minPrice or maxPrice
                // values become 0 through optInt.
                PriceInfo label = new PriceInfo();
                label.maxPrice = 0;
                label.name = "不限";
                label.minPrice = 0;
                info.price.add(label);
                for (int k = 0; k < pricearr.length(); k++) {
                    JSONObject labelItem = (JSONObject)pricearr.get(k);
                    PriceInfo labels = new PriceInfo();
                    labels.maxPrice = labelItem.optInt("maxPrice");
                    labels.name = labelItem.optString("name");
                    labels.minPrice = labelItem.optInt("minPrice");
                    info.price.add(labels);
                }

                Style1Info labels = new Style1Info();
                // The type object's typeId becomes the style's categoryid.
                labels.categoryid = typeObj.optString("typeId");
                labels.name = typeObj.optString("name");
                info.style = labels;

                Style1Model.getInstance().getData12().add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns the inherited ret as it stands, since nothing in this method assigns it.
        return ret;
    }

}
