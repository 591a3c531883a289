/*
 * Holds one listed comment, with its images as a String and an array.
 */
package com.brisario.item;

public class CommentListInfo {

    public String nick;
    public String comment_time;
    public String content;
    public String image_urls;
    public String[] arr;
    public String url;
}
