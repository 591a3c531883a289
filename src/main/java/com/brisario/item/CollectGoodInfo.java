/*
 * Holds one saved product for a list row as plain public fields.
 */
package com.brisario.item;

public class CollectGoodInfo {
    public String productid;
    public String title;
    public String presentPrice;
    public String icon;
    public String shopName;
    public String[] arr;
}
