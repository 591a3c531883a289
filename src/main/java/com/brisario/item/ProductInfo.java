/*
 * Holds one product for lists, details and orders: ids, prices, rating, descriptions, tags, shop
 * and category, sale status and add-on service fields.
 */
package com.brisario.item;

public class ProductInfo {

    public String productid;
    public String shopid;
    /**
     * Title and title are two separate fields; setting one leaves the other unchanged, so readers
     * must use the one their writer filled.
     */
    public String Title;
    public String oreiginalPrice;
    public String presentPrice;
    public String star;
    public String briefDesc;
    public String payMethod;
    public String desc;
    public String serviceTime;
    public String[] arr;
    public String commentsNum;
    public String sales_Num;
    public String subtitle;
    public String isLike;
    /**
     * Starts as three null slots; tagArr and productArr stay null until assigned.
     */
    public String[] storyArr = new String[3];
    public String[] tagArr;
    public String shopName;
    public String tags;
    public String senior;
    public String imageUrl;
    public String sensor;
    public String category;
    public String categoryId;
    public String title;
    public String serviceStyle;
    public String status; //0代表不可出售，1代表可出售
    public String type;           //订单状态
    public String labelIcon;

    public String[] productArr;
    public String icon;
    public String comment_time;

    public String addService;      //附加服务
    public String style;
    public String storyUrl;
    /**
     * An int that defaults to 0, kept apart from the addService text.
     */
    public int addServiceFlag; //有无附加服务
    public String is_captive;

    /**
     * Defaults to false.
     */
    public boolean ifcategory;
}
