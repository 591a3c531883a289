/*
 * Holds one article entry in an album as plain public fields with no logic; item is created at
 * construction, so it starts non-null.
 */
package com.brisario.item;

public class AlbumItemInfo {

    public String albumid;//专辑id

    public String id;     //文章在专辑中的id

    public String image_url;        //文章封面图片的url

    public String album_type;         //专辑的类型

    public String title;              //文章的标题

    public String content;            //文章的内容摘要

    public String shop_id;            //文章直接关联的美发馆id，null表示不关联美发馆

    public String entity_id;          //美发馆发型师与商品的id，与shop_id对应，根据专辑类型而定义

    /**
     * Created eagerly, so callers can set its content, url and title without a null check.
     */
    public SubjectContentInfo item = new SubjectContentInfo();

    public String price;

}
