/*
 * Holds one claimable coupon; receiveStatus and uin are ints that default to 0, and the rest are
 * Strings.
 */
package com.brisario.item;

public class GetCouponInfo {

    public String couponId;
    public String couponSum;
    public String desc;
    public String limit;
    public int receiveStatus;
    public String release_end_time;
    public String title;
    public String use_end_time;
    public String name;
    public int uin;

}
