/*
 * Holds a page of products and ads; pi and ai stay null until assigned, so readers must check
 * them.
 */
package com.brisario.item;

import java.util.ArrayList;

public class TodayInfo {

    public String more;
    public int sversion;
    public ArrayList<ProductInfo> pi;
    public ArrayList<AdvertiseInfo> ai;
}
