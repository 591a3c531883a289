package com.brisario.item;

/**
 * Banner ad entry; how entityId and h5Url are read depends on adType.
 */
public class AdvertiseInfo {
    /**
     * 广告类型 1代表商品， 2代表发型师， 3代表美发馆， 4代表专辑， 5小说广告
     */
    public int adType;

    /**
     * 对应的实体id
     */
    public int entityId;

    /**
     * 跳转的web页面的url
     */
    public String h5Url;

    /**
     * 广告的banner图url
     */
    public String imageUrl;

}
