/*
 * Turns server JSON for a shop's home page, its products, comments and technicians into item
 * objects held by shared singleton models. Each parse method runs the text through the inherited
 * parseRet and returns -1 when no object comes back. Otherwise it fills models only when the
 * inherited ret is 0, and returns ret. Sections replace their model lists rather than appending to
 * them. parseTopPageJSON2_0 fills several models from one response and also stores the comment
 * total, product total and an ids string on this singleton; the getters read these back until the
 * next top-page parse or setter call.
 */
package com.brisario.engine;

import android.text.TextUtils;

import com.brisario.item.ClassifyInfo;
import com.brisario.item.CommentListInfo;
import com.brisario.item.CraftsmanInfo;
import com.brisario.item.LabelsInfo;
import com.brisario.item.ProductInfo;
import com.brisario.item.ShopInfo;
import com.brisario.model.CommentListModel;
import com.brisario.model.GoodDetailsModel;
import com.brisario.model.ShopDetailModel;
import com.brisario.model.TechServiceModel;
import com.brisario.util.LocationUtil;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopHomeEngine extends BaseEngine {
    private static ShopHomeEngine instance = null;

    /**
     * Lazily creates the one shared instance. It is synchronized so concurrent first calls cannot
     * build two, and every caller shares the three fields below.
     */
    public synchronized static ShopHomeEngine getInstance() {
        if (instance == null) {
            instance = new ShopHomeEngine();
        }
        return instance;
    }

    /**
     * Set through the setters, by parseTopPageJSON2_0 or by outside callers; null until the first
     * set, and kept as the server's string, which is empty when the key is absent because
     * optString returns "" for missing keys.
     */
    private String totalComments;
    private String totalProducts;
    private String ids_str;

    public String getCommentNumber() {
        return totalComments;
    }

    public String getProductNumber() {
        return totalProducts;
    }

    public void setCommentNumber(String number) {
        totalComments = number;
    }

    public void setProductNumber(String number) {
        totalProducts = number;
    }

    public String getIds() {
        return ids_str;
    }

    public void setIds(String str) {
        ids_str = str;
    }

    @Override
    public int parseJSON(String json) throws JSONException {
        // Returns 0 without reading its input; the parse methods below read the responses for this
        // engine.
        return 0;
    }

    public int parseProductJSON2_0(String strContent) {
        JSONObject obj = null;
        try {
            // A JSONException here is only printed, which leaves obj null, so the method returns
            // -1 below.
            obj = super.parseRet(strContent, this.getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (obj == null) {
            return -1;
        }

        // ret is the inherited result code, read after parseRet; any non-zero value skips the
        // parsing and is returned unchanged.
        if (ret == 0) {
            // products
            try {
                JSONArray arr = obj.getJSONArray("products");
                // The list is cleared only after the products array was found, so a response
                // lacking it keeps the previous list.
                GoodDetailsModel.getInstance().getData().clear();
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject item = (JSONObject) arr.get(j);
                    ProductInfo info = new ProductInfo();
                    // optString yields an empty string for absent keys, so every field here is
                    // non-null even when an item is sparse.
                    info.desc = item.optString("desc");
                    info.commentsNum = item.optString("commentsNum");
                    info.icon = item.optString("icon");
                    info.isLike = item.optString("isLike");
                    info.imageUrl = item.optString("imageUrlV2");
                    // The image array comes from the imageUrlV2 string via
                    // StringUtils.convertStrToArray; imageUrl holds that same V2 value.
                    info.arr = StringUtils.convertStrToArray(info.imageUrl);
                    info.oreiginalPrice = item.optString("originalPrice");
                    info.payMethod = item.optString("payMethod");
                    info.presentPrice = item.optString("presentPrice");
                    info.productid = item.optString("productid");
                    info.sales_Num = item.optString("sales_Num");
                    info.serviceStyle = item.optString("serviceStyle");
                    info.serviceTime = item.optString("serviceTime");
                    info.shopid = item.optString("shopid");
                    info.shopName = item.optString("shopName");
                    info.star = item.optString("star");
                    info.storyUrl = item.optString("storyUrl");
                    info.style = item.optString("style");
                    info.subtitle = item.optString("subtitle");
                    info.title = item.optString("title");
                    info.type = item.optString("type");
                    info.is_captive = item.optString("is_captive");
                    info.senior = item.optString("senior");
                    info.labelIcon = item.optString("labelIcon");
                    info.briefDesc = item.optString("briefDesc");
                    GoodDetailsModel.getInstance().getData().add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public int parseTechListJSON2_0(String strContent) {
        JSONObject obj = null;
        try {
            obj = super.parseRet(strContent, this.getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (obj == null) {
            return -1;
        }

        if (ret == 0) {
            // craftsman
            try {
                JSONObject techObj = obj.getJSONObject("tech");
                // tech is a single object, so the list is replaced by exactly one entry. Clearing
                // happens after the lookup, so a response without tech leaves the old entry in
                // place.
                TechServiceModel.getInstance().getTech().clear();

                CraftsmanInfo info = new CraftsmanInfo();
                info.name = techObj.optString("name");
                info.employee_id = techObj.optString("employee_id");
                info.score = techObj.optString("score");
                info.shop_id = techObj.optString("shop_id");
                info.orgimg = techObj.optString("orgimg");
                info.story_url = techObj.optString("story_url");
                info.info = techObj.optString("info");
                info.level = techObj.optString("level");
                info.tags = techObj.optString("tags");
                info.type = techObj.optString("type");
                TechServiceModel.getInstance().getTech().add(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public int parseCommentJSON2_0(String strContent) {
        JSONObject obj = null;
        try {
            obj = super.parseRet(strContent, this.getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (obj == null) {
            return -1;
        }

        if (ret == 0) {
            try {
                JSONArray commentArr = obj.getJSONArray("comments");
                CommentListModel.getInstance().getData().clear();
                // more is kept as the server's string and is set before the loop, once the
                // comments array has been found.
                String s = obj.optString("more");
                CommentListModel.getInstance().setMore(s);
                for (int j = 0; j < commentArr.length(); j++) {
                    JSONObject contentItem = (JSONObject) commentArr.get(j);
                    CommentListInfo info = new CommentListInfo();
                    info.url = contentItem.optString("url");
                    // Only url, content, time and nick are read here; parseTopPageJSON2_0 also
                    // reads image_urls.
                    info.content = contentItem.optString("content");
                    info.comment_time = contentItem.optString("comment_time");
                    info.nick = contentItem.optString("nick");
                    CommentListModel.getInstance().getData().add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public int parseTopPageJSON2_0(String strContent) {
        JSONObject obj = null;
        try {
            obj = super.parseRet(strContent, this.getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (obj == null) {
            return -1;
        }

        if (ret == 0) {
            try {
                // The list is cleared before the lookup, so a response without classify ends with
                // an empty list and, through the catch below, a ret of -1.
                ShopDetailModel.getInstance().getClassifylData().clear();
                JSONArray arrone = obj.getJSONArray("classify");
                String totalComments = obj.optString("totalComments");
                String ids_str = obj.optString("ids_str");
                String totalProducts = obj.optString("totalProducts");
                // These three stores happen only once the classify array has been found; otherwise
                // the previous values stay.
                setIds(ids_str);
                setCommentNumber(totalComments);
                setProductNumber(totalProducts);
                // A synthetic first entry with category id 0 is added only when there are two or
                // more types: 1 type gives a list of 1, while 3 types give 4, with the synthetic
                // entry at index 0.
                if (arrone.length() > 1) {
                    ClassifyInfo info = new ClassifyInfo();
                    info.categoryid = "0";
                    info.icon = "";
                    info.name = "全部";
                    ShopDetailModel.getInstance().getClassifylData().add(info);
                }
                for (int i = 0; i < arrone.length(); i++) {
                    JSONObject type = (JSONObject) arrone.get(i);
                    JSONObject typeObj = type.getJSONObject("type");
                    ClassifyInfo info = new ClassifyInfo();
                    info.categoryid = typeObj.optString("categoryid");
                    info.icon = typeObj.optString("icon");
                    info.name = typeObj.optString("name");
                    info.totals = typeObj.optString("totals");
                    // Each type's labels are nested in its own info.label with status 0 and are
                    // not added to the top-level list; a type without labels throws and ends the
                    // classify section.
                    JSONArray arrclassify = type.getJSONArray("labels");
                    for (int j = 0; j < arrclassify.length(); j++) {
                        LabelsInfo label = new LabelsInfo();
                        JSONObject item = (JSONObject) arrclassify.get(j);
                        label.totals = item.optString("totals");
                        label.categoryid = item.optString("categoryid");
                        label.icon = item.optString("icon");
                        label.name = item.optString("name");
                        label.status = 0;
                        info.label.add(label);
                    }
                    ShopDetailModel.getInstance().getClassifylData().add(info);
                }

            } catch (JSONException e) {
                // Only this section turns a failure into ret -1. The shop, product, comment and
                // technician sections below still run, and they only print their errors.
                ret = -1;
                e.printStackTrace();
            }

            // shop
            ShopDetailModel.getInstance().getData().clear();
            try {
                JSONObject shopObj = obj.getJSONObject("shop");
                ShopInfo info = new ShopInfo();
                info.address = shopObj.optString("address");
                info.latitude = shopObj.optString("latitude");
                info.logo = shopObj.optString("logo");
                info.longitude = shopObj.optString("longitude");
                info.phone = shopObj.optString("phone");
                info.opening_hours = shopObj.optString("opening_hours");
                info.shopid = shopObj.optString("shopid");
                info.star = shopObj.optString("star");
                info.storyUrl = shopObj.optString("storyUrlV2");
                // optInt yields 0 when showTech, discount or sales_num is absent or not numeric.
                info.showTech = shopObj.optInt("showTech");
                info.imageUrl = shopObj.optString("imageUrl");
                info.imageUrl = shopObj.optString("imageUrl");
                info.arr = StringUtils.convertStrToArray(info.imageUrl);
                info.title = shopObj.optString("title");
                info.type = shopObj.optString("type");
                info.banner = shopObj.optString("banner");
                info.discount = shopObj.optInt("discount");
                info.sales_num = shopObj.optInt("sales_num");
                info.briefDesc = shopObj.optString("briefDesc");
                info.tags = shopObj.optString("tags");
                info.tipArr = StringUtils.convertStrToArray(info.tags);
                info.showPay = shopObj.optString("showPay");
                // Coordinates are scaled down by 1E6 before going to
                // LocationUtil.returnRangeValue, whose result is stored as range. For example,
                // latitude "31230416" becomes 31.230416.
                info.range = LocationUtil.returnRangeValue(Double.valueOf(info.latitude) / 1E6,
                        Double.valueOf(info.longitude) / 1E6);
                JSONArray tagArr = shopObj.optJSONArray("story");
                for (int j = 0; j < tagArr.length(); j++) {
                    String tag = (String) tagArr.get(j);
                    info.tagArr[j] = tag;
                }
                // The same ShopInfo is set as the model's current shop and is also added as the
                // only entry of its list.
                ShopDetailModel.getInstance().setShopInfo(info);

                ShopDetailModel.getInstance().getData().add(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // product
            TechServiceModel.getInstance().getData().clear();
            try {
                JSONArray arr = obj.getJSONArray("products");
                TechServiceModel.getInstance().getData().clear();
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject item = (JSONObject) arr.get(j);
                    ProductInfo info = new ProductInfo();
                    info.desc = item.optString("desc");
                    info.commentsNum = item.optString("commentsNum");
                    info.icon = item.optString("icon");
                    info.isLike = item.optString("isLike");
                    info.imageUrl = item.optString("imageUrlV2");
                    info.oreiginalPrice = item.optString("originalPrice");
                    info.payMethod = item.optString("payMethod");
                    info.presentPrice = item.optString("presentPrice");
                    info.productid = item.optString("productid");
                    info.sales_Num = item.optString("sales_Num");
                    info.serviceStyle = item.optString("serviceStyle");
                    info.serviceTime = item.optString("serviceTime");
                    info.shopid = item.optString("shopid");
                    info.shopName = item.optString("shopName");
                    info.star = item.optString("star");
                    info.storyUrl = item.optString("storyUrl");
                    info.style = item.optString("style");
                    info.subtitle = item.optString("subtitle");
                    info.title = item.optString("title");
                    info.type = item.optString("type");
                    info.is_captive = item.optString("is_captive");
                    info.senior = item.optString("senior");
                    info.labelIcon = item.optString("labelIcon");
                    info.briefDesc = item.optString("briefDesc");
                    TechServiceModel.getInstance().getData().add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // comment
            try {
                JSONArray commentArr = obj.getJSONArray("comments");
                CommentListModel.getInstance().getData().clear();
                String s = obj.optString("more");
                CommentListModel.getInstance().setMore(s);
                for (int j = 0; j < commentArr.length(); j++) {
                    JSONObject contentItem = (JSONObject) commentArr.get(j);
                    CommentListInfo info = new CommentListInfo();
                    info.url = contentItem.optString("url");
                    info.content = contentItem.optString("content");
                    info.comment_time = contentItem.optString("comment_time");
                    info.nick = contentItem.optString("nick");
                    // Unlike parseCommentJSON2_0, these comments also carry image_urls and the
                    // image array derived from it.
                    info.image_urls = contentItem.optString("image_urls");
                    info.arr = StringUtils.convertStrToArray(info.image_urls);
                    CommentListModel.getInstance().getData().add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // craftsman
            try {
                // Cleared before reading techs, so a response without the array leaves no
                // technicians. tagArr is set only for non-empty tags and otherwise keeps
                // CraftsmanInfo's default.
                TechServiceModel.getInstance().getTech().clear();
                JSONArray techArr = obj.getJSONArray("techs");
                for (int j = 0; j < techArr.length(); j++) {
                    JSONObject contentItem = (JSONObject) techArr.get(j);
                    CraftsmanInfo info = new CraftsmanInfo();
                    info.name = contentItem.optString("name");
                    info.employee_id = contentItem.optString("employee_id");
                    info.score = contentItem.optString("score");
                    info.shop_id = contentItem.optString("shop_id");
                    info.senior = contentItem.optString("senior");
                    info.orgimg = contentItem.optString("orgimg");
                    info.story_url = contentItem.optString("story_url");
                    info.info = contentItem.optString("info");
                    info.level = contentItem.optString("level");
                    info.tags = contentItem.optString("tags");
                    info.type = contentItem.optString("type");
                    if (!TextUtils.isEmpty(info.tags)) {
                        info.tagArr = StringUtils.convertStrToArray(info.tags);
                    }
                    TechServiceModel.getInstance().getTech().add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        TechServiceModel.getInstance().getTech().size();

        // Gives the code from parseRet, or -1 when the classify section failed; failures in the
        // later sections do not change it.
        return ret;
    }

    public int parseTechJSON(String strContent) {
        JSONObject obj = null;
        try {
            obj = super.parseRet(strContent, this.getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (obj == null) {
            return -1;
        }

        if (ret == 0) {
            // Cleared before the lookup, so a missing technician key leaves the list empty. The
            // single entry holds fewer fields than parseTechListJSON2_0 reads, with no story_url,
            // tags or type.
            TechServiceModel.getInstance().getTech().clear();
            try {
                JSONObject item = obj.getJSONObject("technician");
                CraftsmanInfo info = new CraftsmanInfo();
                info.name = item.optString("name");
                info.employee_id = item.optString("employee_id");
                info.score = item.optString("score");
                info.shop_id = item.optString("shop_id");
                info.orgimg = item.optString("orgimg");
                info.info = item.optString("info");
                info.level = item.optString("level");
                TechServiceModel.getInstance().getTech().add(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return ret;
    }

}
