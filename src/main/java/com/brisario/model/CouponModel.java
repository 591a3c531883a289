/*
 * Keeps the coupon list and a more marker in a singleton created on first use; getData returns the
 * live list.
 */
package com.brisario.model;

import com.brisario.item.CouponInfo;

import java.util.ArrayList;

public class CouponModel {

    private static CouponModel instance = null;
    private ArrayList<CouponInfo> data = new ArrayList<CouponInfo>();
    private String more;

    public synchronized static CouponModel getInstance() {
        if (instance == null) {
            instance = new CouponModel();
        }
        return instance;
    }

    public ArrayList<CouponInfo> getData() {
        return data;
    }


    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    /**
     * Empties only the list; more keeps its last value.
     */
    public void clear() {
        getData().clear();
    }
}
