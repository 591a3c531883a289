/*
 * Keeps the saved shop list in a singleton created on first use; getData returns the live list, so
 * callers add to it, and clear empties it.
 */
package com.brisario.model;

import com.brisario.item.CollectShopInfo;

import java.util.ArrayList;

public class CollectShopModel {

    private static CollectShopModel instance = null;
    private ArrayList<CollectShopInfo> data = new ArrayList<CollectShopInfo>();

    public synchronized static CollectShopModel getInstance() {
        if (instance == null) {
            instance = new CollectShopModel();
        }
        return instance;
    }

    public ArrayList<CollectShopInfo> getData() {
        return data;
    }

    public void clear() {
        getData().clear();
    }
}
