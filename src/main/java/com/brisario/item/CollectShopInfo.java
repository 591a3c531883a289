/*
 * Holds one saved shop for a list row as plain String fields.
 */
package com.brisario.item;

public class CollectShopInfo {
    public String shopName;
    public String logo;
    public String shopid;
    public String title;
    public String star;
}
