package com.brisario.item;

/**
 * Album list row; the AlbumInfo fields without subtitle or type.
 */
public class SubjectListInfo {

    public String albumid;//专辑id
    public String content;//专辑内容
    public String name; //专辑名称
    public String image_url;//专辑icon的url
    public String detail_image_url;//专辑详情的图片url
}
