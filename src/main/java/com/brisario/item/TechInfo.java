/*
 * Holds one stylist's profile with tags, score and a telephone field; tagArr starts as five null
 * slots.
 */
package com.brisario.item;

public class TechInfo {

    public String employee_id;
    public String name;
    public String senior;
    public String bg_image;
    public String story_url;
    public String level;
    public String tags;
    public String score; //赞
    public String briefDesc;
    public String[] tagArr = new String[5];
    public String info;
    public String shop_id;
    public String orgimg;
    public String type;
    public String telephone;
}
