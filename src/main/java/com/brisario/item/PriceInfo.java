/*
 * Holds a named price range as two ints that both default to 0.
 */
package com.brisario.item;

public class PriceInfo {

    public String name;
    public int minPrice;
    public int maxPrice;

}
