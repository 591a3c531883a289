/*
 * Holds seven string fields in one lazily created shared instance, each behind a plain getter and
 * setter. The fields include a phone, a shop name, a shop id, indent_id and amount values. Values
 * persist until overwritten, so whichever code sets them last decides what later readers get.
 */
package com.brisario.model;

public class WeixinModel {

	private String phone;
	private String noprice;
	private String shopname;
	private String indent_id;
	/**
	 * Amounts are kept as strings, so any numeric parsing or formatting is left to callers. The
	 * setters store whatever text they receive.
	 */
	private String realityPay;
	private String consumeTotal;
	private String shopid;
	
	private static WeixinModel instance = null;
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized WeixinModel getInstance() {
		if (instance == null) {
			instance = new WeixinModel();
		}
		return instance;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String s) {
		this.phone = s;
	}
	
	public String getNoprice() {
		return noprice;
	}
	
	public void setNoprice(String s) {
		this.noprice = s;
	}
	
	public String getShopName() {
		return shopname;
	}
	
	public void setShopName(String s) {
		this.shopname = s;
	}
	
	public String getIndentid() {
		return indent_id;
	}
	
	public void setIndentid(String s) {
		this.indent_id = s;
	}
	
	public String getRealityPay() {
		return realityPay;
	}
	
	public void setRealityPay(String s) {
		this.realityPay = s;
	}

	public String getConsumeTotal() {
		return consumeTotal;
	}

	public void setConsumeTotal(String consumeTotal) {
		this.consumeTotal = consumeTotal;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	
	public void clear() {
	}

}
