/*
 * Carries one key plus one product, stylist, shop and album record, all four created at
 * construction so none starts null.
 */
package com.brisario.item;

public class HomeInfo {

    public String key;
    public ProductInfo product_data = new ProductInfo();
    public CraftsmanInfo craftsman_data = new CraftsmanInfo();
    public HairInfo hair_data = new HairInfo();
    public AlbumInfo album_data = new AlbumInfo();
}
