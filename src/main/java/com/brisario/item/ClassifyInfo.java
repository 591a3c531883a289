/*
 * Holds one category with its count, icon and labels; label and item start non-null, so callers
 * can fill them directly.
 */
package com.brisario.item;

import java.util.ArrayList;

public class ClassifyInfo {

    public String name;
    public String categoryid;
    public String totals;
    public String icon;

    public ArrayList<LabelsInfo> label = new ArrayList<LabelsInfo>();
    public LabelsInfo item = new LabelsInfo();

}
