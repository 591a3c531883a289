/*
 * Holds a type tag, an int j and three lists of products, craftsmen and hair shops, each created
 * empty.
 */
package com.brisario.item;

import java.util.ArrayList;

public class AllInfo {

    public String type;
    public int j;
    private ArrayList<ProductInfo> product_data = new ArrayList<>();
    private ArrayList<CraftsmanInfo> craftsman_data = new ArrayList<CraftsmanInfo>();
    private ArrayList<HairInfo> hair_data = new ArrayList<HairInfo>();

}
