/*
 * Holds one promotion entry with its text, image, link and jump type flag.
 */
package com.brisario.item;

public class PopularizeInfo {

    public String url;
    public String text;
    public String imageUrl;
    public int type; //1代表跳转web页面，0代表不跳转
}
