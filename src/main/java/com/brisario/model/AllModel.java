/*
 * Keeps one app-wide list of AllInfo records in a singleton created on first use; getAllData hands
 * out the live list, so callers change shared state directly.
 */
package com.brisario.model;

import com.brisario.item.AllInfo;

import java.util.ArrayList;

public class AllModel {

    private static AllModel instance = null;
    private ArrayList<AllInfo> data = new ArrayList<AllInfo>();

    /**
     * Synchronized so that two threads calling at once cannot each create their own instance.
     */
    public synchronized static AllModel getInstance() {
        if (instance == null) {
            instance = new AllModel();
        }
        return instance;
    }

    public ArrayList<AllInfo> getAllData() {
        return data;
    }

    public void clear() {

    }
}
