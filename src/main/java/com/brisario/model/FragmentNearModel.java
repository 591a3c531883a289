/*
 * Keeps the shop page, recommended and total lists in a singleton created on first use; the
 * getters return the live lists.
 */
package com.brisario.model;

import com.brisario.item.HairInfo;

import java.util.ArrayList;

public class FragmentNearModel {

    private static FragmentNearModel instance = null;
    private ArrayList<HairInfo> data = new ArrayList<HairInfo>();
    private ArrayList<HairInfo> recommendData = new ArrayList<HairInfo>();
    private ArrayList<HairInfo> totalData = new ArrayList<HairInfo>();

    public synchronized static FragmentNearModel getInstance() {
        if (instance == null) {
            instance = new FragmentNearModel();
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

    /**
     * Empties only data; recommendData and totalData keep their contents.
     */
    public void clear() {
        getData().clear();
    }
}
