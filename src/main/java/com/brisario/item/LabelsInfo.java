/*
 * Holds one filter label; status is an int that defaults to 0, and the rest are Strings.
 */
package com.brisario.item;

public class LabelsInfo {

    public String name;
    public String typeId;
    public String categoryid;
    public String totals;
    public String icon;
    public int status;           //是否被选中
}
