/*
 * Holds one style as a name and a category id.
 */
package com.brisario.item;

public class Style1Info {

    public String name;
    public String categoryid;
}
