package com.brisario.item;

/**
 * Payment record; price and pay_price are separate values, both strings.
 */
public class RecordInfo {

    public String id;   //交易id
    public String author;  //作者
    public String pay_type;  //支付类型
    public String indent_id;  //订单id
    public String price;  //价格
    public String shop_id;  //美发馆
    public String pay_price; //实际支付
    public String pay_method;
    public String shopName; //美发馆
    public String status;  //状态
    public String create_time;  //支付时间


}
