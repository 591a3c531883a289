/*
 * Holds one style entry with its count, category id and icon.
 */
package com.brisario.item;

public class StyleInfo {

    public String name;
    public String totals;
    public String categoryid;
    public String icon;
}
