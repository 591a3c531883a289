/*
 * Keeps the city list in a singleton created on first use; getData returns the live list, and
 * clear empties it.
 */
package com.brisario.model;

import com.brisario.item.CityInfo;

import java.util.ArrayList;

public class CityModel {

    private static CityModel instance = null;
    private ArrayList<CityInfo> data = new ArrayList<CityInfo>();

    public synchronized static CityModel getInstance() {
        if (instance == null) {
            instance = new CityModel();
        }
        return instance;
    }

    /**
     * Callers change this same list in place, so every other user of the singleton sees those
     * changes.
     */
    public ArrayList<CityInfo> getData() {
        return data;
    }

    public void clear() {
        getData().clear();
    }
}
