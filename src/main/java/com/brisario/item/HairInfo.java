/*
 * Holds one hair shop listing, with location and coordinates as Strings, tag text, and service
 * flags.
 */
package com.brisario.item;

public class HairInfo {

    public String shopid;
    public String title;
    public String banner;
    public String briefDesc;
    public String tags;
    public String district;  //位置
    public String latitude; //纬度
    public String longitude; //经度
    public String[] tagArr;  //标签
    /**
     * Eight int slots that all start at 0; tagArr and arr stay null until assigned.
     */
    public int[] typeArr = new int[8];  //美发馆的服务
    public String[] arr;
    public String type;//用于区分填充数据
}
