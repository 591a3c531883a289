/*
 * Keeps the product lists for the choice screens in a singleton created on first use: shop,
 * product, recommended, total, collected, category, all-product and recommanded lists. Each getter
 * returns the live list, so callers add to it and read from it directly. The lists are plain
 * ArrayLists, so any use from more than one thread needs outside locking.
 */
package com.brisario.model;

import com.brisario.item.ClassifyInfo;
import com.brisario.item.HairInfo;
import com.brisario.item.ProductInfo;

import java.util.ArrayList;

public class ChoiceModel {

    private static ChoiceModel instance = null;
    private ArrayList<HairInfo> shopdata = new ArrayList<HairInfo>();
    private ArrayList<ProductInfo> data = new ArrayList<ProductInfo>();
    private ArrayList<ProductInfo> recommendData = new ArrayList<ProductInfo>();
    private ArrayList<ProductInfo> totalData = new ArrayList<ProductInfo>();
    private ArrayList<ClassifyInfo> classify = new ArrayList<ClassifyInfo>();
    private ArrayList<ProductInfo> collectdata = new ArrayList<ProductInfo>();
    private ArrayList<ProductInfo> all_productdata = new ArrayList<ProductInfo>();
    private ArrayList<ProductInfo> recommand_productdata = new ArrayList<ProductInfo>();

    public synchronized static ChoiceModel getInstance() {
        if (instance == null) {
            instance = new ChoiceModel();
        }
        return instance;
    }

    public ArrayList<ProductInfo> getRecommendData() {
        return this.recommendData;
    }

    public ArrayList<ProductInfo> getData() {
        return this.data;
    }

    public ArrayList<ProductInfo> getTotalData() {
        return this.totalData;
    }

    public ArrayList<ProductInfo> getCollectData() {
        return this.collectdata;
    }

    public ArrayList<ProductInfo> getAllProductData() {
        return this.all_productdata;
    }

    /**
     * Returns recommand_productdata, which is a different list from the recommendData that
     * getRecommendData returns.
     */
    public ArrayList<ProductInfo> getRecommandData() {
        return this.recommand_productdata;
    }

    public ArrayList<ClassifyInfo> getClassifylData() {
        return this.classify;
    }

    /**
     * Empties only data, totalData and recommand_productdata; recommendData, collectdata,
     * classify, shopdata and all_productdata keep their contents.
     */
    public void clear() {
        getData().clear();
        getTotalData().clear();
        getRecommandData().clear();
    }
}
