/*
 * Holds one piece of article content with its url and title.
 */
package com.brisario.item;

public class SubjectContentInfo {

    public String content;
    public String url;
    public String title;
}
