/*
 * Keeps the claimable coupon list in a singleton created on first use; getData returns the live
 * list, so callers add to it, and clear empties it.
 */
package com.brisario.model;

import com.brisario.item.GetCouponInfo;

import java.util.ArrayList;

public class GetCouponModel {

    private static GetCouponModel instance = null;
    private ArrayList<GetCouponInfo> data = new ArrayList<GetCouponInfo>();
    private String more;

    public synchronized static GetCouponModel getInstance() {
        if (instance == null) {
            instance = new GetCouponModel();
        }
        return instance;
    }

    public ArrayList<GetCouponInfo> getData() {
        return data;
    }

    public void clear() {
        getData().clear();
    }
}
