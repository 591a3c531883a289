/*
 * Holds one shop summary as plain public String fields, with no logic.
 */
package com.brisario.item;

public class ChoiceInfo {
    public String shopid;
    public String title;
    public String banner;
    public String briefDesc;
    public String tags;
    public String district;
}
