/*
 * Holds one order: price, booking and order times, status, service details, payment method, and
 * the ids and names of the product, stylist and shop.
 */
package com.brisario.item;

public class IndentInfo {

    /**
     * Prices are Strings; nothing here parses or computes them, so the caller must convert them
     * before doing any arithmetic.
     */
    public String price;
    public String appointment_time; //预约服务时间
    public String indent_id;   //订单号
    public String create_time;  //下单时间
    public String comment_time;  //评价时间
    public String code;
    public String status;        //订单状态
    public String labelIcon;
    /**
     * An int that defaults to 0, kept apart from the addService text.
     */
    public int addServiceFlag;      //附加服务标签
    public String addService;      //附加服务
    public String passPrice;
    public String service_style;
    public String service_day;
    public String service_length;  //服务时长
    public String service_time;
    public String pay_method;

    public String title;        //商品具体名称
    public String author;    //发型师姓名
    public String shopName;         //美发馆名称
    public String shop_id;         //美发馆id
    public String product_id;         //商品id
    public String employee_id;         //发型师id

    public String phone;
}
