/*
 * Bundles one style with its price ranges and labels; all three start non-null and the lists start
 * empty.
 */
package com.brisario.item;

import java.util.ArrayList;

public class Style12Info {

    public Style1Info style = new Style1Info();
    public ArrayList<PriceInfo> price = new ArrayList<PriceInfo>();
    public ArrayList<LabelsInfo> label = new ArrayList<LabelsInfo>();
}
