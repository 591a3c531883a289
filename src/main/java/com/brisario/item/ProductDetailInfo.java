/*
 * Holds the full details of one product: prices, description, service time and style, payment
 * method, counts, rating and images.
 */
package com.brisario.item;

public class ProductDetailInfo {

    public String productid;
    public String shopid;
    public String title;
    public String presentPrice;
    public String oreiginalPrice;
    public String subtitle;
    public String desc;
    public String serviceTime;
    public String payMethod;
    /**
     * Stays null until assigned, unlike the String fields.
     */
    public String[] arr;
    public String commentsNum;
    public String sales_Num;
    public String isLike;
    public String categoryId;
    public String serviceStyle;
    public String storyUrl;
    public String star;
    public String type;
    public String style;
    public String imageUrl;

}
