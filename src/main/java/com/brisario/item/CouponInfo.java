/*
 * Holds one coupon with its name, amounts, type code, end time and status.
 */
package com.brisario.item;

public class CouponInfo {

    public String couponId;//优惠券id
    public String name;//优惠券名称
    public String desc;//优惠券说明
    public String url;//优惠券地址
    public String title;//标题
    /**
     * Amounts, rates and type codes are Strings, so any arithmetic or comparison needs the caller
     * to parse them first.
     */
    public String couponSum;//优惠券折扣金额
    public String discount;              //优惠券折扣百分比
    public String use_end_time;
    public String type;      //1:折扣券，2:金额券，3:赠送券
    public String status;
    public String message;
    public String discountRate;

}
