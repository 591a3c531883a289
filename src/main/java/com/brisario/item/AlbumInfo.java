package com.brisario.item;

/**
 * Album record; every field starts null or 0 until filled.
 */
public class AlbumInfo {

    public String albumid;//专辑id
    public String content;//专辑内容
    public String name; //专辑名称
    public String image_url;//专辑icon的url
    public String detail_image_url;//专辑详情的图片url
    public String subtitle;
    public int type; //专辑类型

}
