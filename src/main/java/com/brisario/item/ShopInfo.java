/*
 * Holds one shop's detail page data: images, address, story link, contact, opening hours,
 * location, tags, and sales and discount figures.
 */
package com.brisario.item;

public class ShopInfo {

    public String imageUrl;
    public String address;
    public String showPay;
    public int showTech;
    public String briefDesc;
    public String storyUrl;
    public String logo;
    public String star;
    public String shopid;
    public String banner;
    public String title;
    public String tags;
    public String district;  //位置
    /**
     * Starts as five null slots; tipArr and arr stay null until assigned.
     */
    public String[] tagArr = new String[5];  //标签
    public String[] tipArr;  //美发馆的服务
    public String remind;
    public String phone;
    public String opening_hours;
    public String longitude; //经度
    public String latitude; //纬度
    /**
     * discount, showTech and sales_num are ints that default to 0, while showPay is a String.
     */
    public int discount;
    public String[] arr;
    public String range;
    public int sales_num;
    public String type;


}
