/*
 * Holds one stylist's profile, with level, score, tags, story link, and the shop it belongs to.
 */
package com.brisario.item;

public class CraftsmanInfo {

    public String employee_id;
    public String name;
    public String senior;
    public String bg_image;
    public String story_url;
    public String level;
    public String tags;
    public String score; //赞
    public String briefDesc;
    /**
     * Starts as five null slots, so readers must check each element before using it.
     */
    public String[] tagArr = new String[5];
    public String info;
    public String shop_id;
    public String shopname; //所属美发馆
    public String orgimg;
    public String type;
}
