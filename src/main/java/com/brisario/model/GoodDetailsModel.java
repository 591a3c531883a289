/*
 * Keeps two product lists and two stylist lists for the product detail screen in a singleton
 * created on first use; each getter returns a live list.
 */
package com.brisario.model;

import com.brisario.item.CraftsmanInfo;
import com.brisario.item.ProductInfo;

import java.util.ArrayList;

public class GoodDetailsModel {

    private static GoodDetailsModel instance = null;
    private ArrayList<ProductInfo> data = new ArrayList<ProductInfo>();
    private ArrayList<ProductInfo> main_data = new ArrayList<ProductInfo>();
    private ArrayList<CraftsmanInfo> info = new ArrayList<CraftsmanInfo>();
    private ArrayList<CraftsmanInfo> main_info = new ArrayList<CraftsmanInfo>();

    public synchronized static GoodDetailsModel getInstance() {
        if (instance == null) {
            instance = new GoodDetailsModel();
        }
        return instance;
    }

    public ArrayList<ProductInfo> getData() {
        return data;
    }

    /**
     * Returns main_data, a list of products, while getTechMain returns main_info, a list of
     * stylists.
     */
    public ArrayList<ProductInfo> getTechMainData() {
        return main_data;
    }

    public ArrayList<CraftsmanInfo> getTech() {
        return info;
    }

    public ArrayList<CraftsmanInfo> getTechMain() {
        return main_info;
    }

    /**
     * Empties data and info only; main_data and main_info keep their contents.
     */
    public void clear() {
        getData().clear();
        getTech().clear();
    }
}
