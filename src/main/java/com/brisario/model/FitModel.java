/*
 * Keeps the shop page, recommended and total lists in a singleton created on first use; the
 * getters return the live lists, and clear empties all three.
 */
package com.brisario.model;

import com.brisario.item.HairInfo;

import java.util.ArrayList;

public class FitModel {

    private static FitModel instance = null;
    private ArrayList<HairInfo> data = new ArrayList<HairInfo>();
    private ArrayList<HairInfo> recommendData = new ArrayList<HairInfo>();
    private ArrayList<HairInfo> totalData = new ArrayList<HairInfo>();

    public synchronized static FitModel getInstance() {
        if (instance == null) {
            instance = new FitModel();
        }
        return instance;
    }

    public ArrayList<HairInfo> getData() {
        return data;
    }

    public ArrayList<HairInfo> getRecommendData() {
        return recommendData;
    }

    public ArrayList<HairInfo> getTotalData() {
        return totalData;
    }

    public void clear() {
        getData().clear();
        getRecommendData().clear();
        getTotalData().clear();
    }
}
