/*
 * Keeps seven stylist lists in a singleton created on first use: page, total, recommended, all,
 * collected, search and search-recommended. Each getter returns the live list, so callers add to
 * it and read from it directly.
 */
package com.brisario.model;

import com.brisario.item.CraftsmanInfo;

import java.util.ArrayList;

public class CraftsmanModel {

    private static CraftsmanModel instance = null;
    private ArrayList<CraftsmanInfo> data = new ArrayList<CraftsmanInfo>();
    private ArrayList<CraftsmanInfo> totalData = new ArrayList<CraftsmanInfo>();
    private ArrayList<CraftsmanInfo> recommendData = new ArrayList<CraftsmanInfo>();
    private ArrayList<CraftsmanInfo> all_data = new ArrayList<CraftsmanInfo>();
    private ArrayList<CraftsmanInfo> collect_data = new ArrayList<CraftsmanInfo>();
    private ArrayList<CraftsmanInfo> search_data = new ArrayList<CraftsmanInfo>();
    private ArrayList<CraftsmanInfo> search_recommend_data = new ArrayList<CraftsmanInfo>();

    /**
     * Synchronized so that the first concurrent calls share one instance.
     */
    public synchronized static CraftsmanModel getInstance() {
        if (instance == null) {
            instance = new CraftsmanModel();
        }
        return instance;
    }

    public ArrayList<CraftsmanInfo> getData() {
        return data;
    }

    public ArrayList<CraftsmanInfo> getTotalData() {
        return this.totalData;
    }

    public ArrayList<CraftsmanInfo> getRecommendData() {
        return this.recommendData;
    }

    public ArrayList<CraftsmanInfo> getAllData() {
        return this.all_data;
    }

    public ArrayList<CraftsmanInfo> getCollectData() {
        return this.collect_data;
    }

    public ArrayList<CraftsmanInfo> getSearchData() {
        return this.search_data;
    }

    public ArrayList<CraftsmanInfo> getSearchRecommendData() {
        return this.search_recommend_data;
    }

    /**
     * Empties only data; the other six lists keep their contents, so callers must clear those
     * lists themselves.
     */
    public void clear() {
        getData().clear();
    }
}
