/*
 * Holds one nearby shop listing: contact details, address, location as Strings, star and score,
 * and the ids of the service types it offers.
 */
package com.brisario.item;

import java.util.ArrayList;

public class NearbyInfo {

    public String shopName;
    public String queueName;
    public String shopId;
    public String logo;
    public String banner;
    public String telephone;
    public String address;
    public String district;
    public String typeName;
    /**
     * Starts as an empty list, while arr stays null until assigned.
     */
    public ArrayList<String> typeids = new ArrayList<String>();
    public String beanId;
    public String storyUrl;
    public String star;
    public String[] arr;
    public String longitude; //经度
    public String latitude; //纬度
    public String score;

}
