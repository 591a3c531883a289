/*
 * Holds one search result row with its prices, icon, star and captive flag.
 */
package com.brisario.item;

public class SearchInfo {

    public String productId;
    public String shopName;
    public String title;
    public String presentPrice;
    public String iconUrl;
    public String originalPrice;
    public String star;
    public String is_captive;
    public String[] arr;

}
