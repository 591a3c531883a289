/*
 * Keeps the saved product list in a singleton created on first use; getData returns the live list,
 * so callers add to it, and clear empties it.
 */
package com.brisario.model;

import com.brisario.item.CollectGoodInfo;

import java.util.ArrayList;

public class CollectGoodModel {

    private static CollectGoodModel instance = null;
    private ArrayList<CollectGoodInfo> data = new ArrayList<CollectGoodInfo>();

    public synchronized static CollectGoodModel getInstance() {
        if (instance == null) {
            instance = new CollectGoodModel();
        }
        return instance;
    }

    public ArrayList<CollectGoodInfo> getData() {
        return data;
    }

    public void clear() {
        getData().clear();
    }
}
