/*
 * Holds one set of user fields in a lazily created shared instance: strings, int counters, a
 * PassInfo and flags. Each field is read and written through a plain getter and setter with no
 * validation. Every value stays until a setter replaces it, so all callers see whatever was set
 * last.
 */
package com.brisario.model;

import com.brisario.item.PassInfo;

public class UserModel {

	private String signature;
	private String phone;
	private String name;
	private String page;
	private String data;
	private PassInfo info;
	/**
	 * Starts at -1 instead of 0 and stays there until setUserId is called. Callers can compare
	 * with -1 to tell that no id has been stored yet.
	 */
	private int uin = -1;
	/**
	 * Starts at 0, and setPassFlag stores any int without a range check.
	 */
	private int passflag = 0;
	private String skey;
	private String nick;
	private String url;
	/**
	 * These counters default to 0, and their setters store any int, negatives included, without
	 * checks.
	 */
	private int coupon;
	private int comment;
	private int server;
	private int refund;
	private int pay;
	private int pass;
	private int newcoupon;
	/**
	 * These image and link strings stay null until their setters are called.
	 */
	private String indexImageUrl;
	private String indexUrl;
	private String productImageUrl;
	private String productUrl;
	private String productText;
	private String code;
	/**
	 * Stays false until setIfPass(true) is called. It is kept separately from passflag, and
	 * setting one never changes the other.
	 */
	private boolean ifpass = false;
	private static UserModel instance = null;
	
	public static synchronized UserModel getInstance() {
		if (instance == null) {
			instance = new UserModel();
		}
		return instance;
	}
	
	public String getSignature() {
		return signature;
	}
	
	public void setSignature(String s) {
		signature = s;
	}

	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String s) {
		this.phone = s;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String s) {
		this.name = s;
	}
	
	public String getPage() {
		return page;
	}
	
	public void setPage(String s) {
		this.page = s;
	}
	
	public String getData() {
		return data;
	}
	
	public void setData(String s) {
		this.data = s;
	}
	
	/**
	 * Returns the stored PassInfo reference as it is, which is null until setPassInfo has been
	 * called.
	 */
	public PassInfo getPassInfo() {
		return info;
	}
	
	public void setPassInfo(PassInfo s) {
		this.info = s;
	}
	
	public int getUserId() {
		return uin;
	}
	
	public void setUserId(int s) {
		this.uin = s;
	}
	
	public int getPassFlag() {
		return passflag;
	}
	
	public void setPassFlag(int s) {
		this.passflag = s;
	}
	
	public boolean getIfPass() {
		return ifpass;
	}
	
	public void setIfPass(boolean s) {
		this.ifpass = s;
	}
	
	/**
	 * Returns the key exactly as setsKey stored it, or null if it was never set.
	 */
	public String getsKey() {
		return skey;
	}
	
	public void setsKey(String s) {
		this.skey = s;
	}
	
	public String getNick() {
		return nick;
	}
	
	public void setNick(String s) {
		this.nick = s;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String s) {
		this.url = s;
	}
	
	public int getCoupon() {
		return coupon;
	}
	
	public void setCoupon(int s) {
		this.coupon = s;
	}
	
	public int getComment() {
		return comment;
	}
	
	public void setComment(int s) {
		this.comment = s;
	}
	
	public int getServer() {
		return server;
	}
	
	public void setServer(int s) {
		this.server = s;
	}
	
	public int getRefund() {
		return refund;
	}
	
	public void setRefund(int s) {
		this.refund = s;
	}
	
	public int getPay() {
		return pay;
	}
	
	public void setPay(int s) {
		this.pay = s;
	}
	
	public int getPass() {
		return pass;
	}
	
	public void setPass(int s) {
		this.pass = s;
	}
	
	public int getNewcoupon() {
		return newcoupon;
	}
	
	public void setNewcoupon(int s) {
		this.newcoupon = s;
	}
	
	public String getIndexImageUrl() {
		return indexImageUrl;
	}
	
	public void setIndexImageUrl(String url) {
		this.indexImageUrl = url;
	}
	
	public String getIndexUrl() {
		return indexUrl;
	}
	
	public void setIndexUrl(String url) {
		this.indexUrl = url;
	}
	
	public String getProductImageUrl() {
		return productImageUrl;
	}
	
	public void setProductImageUrl(String url) {
		this.productImageUrl = url;
	}

	public String getProductUrl() {
		return productUrl;
	}
	
	public void setProductUrl(String url) {
		this.productUrl = url;
	}
	
	public String getProductText() {
		return productText;
	}
	
	public void setProductText(String text) {
		this.productText = text;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public void clear() {
	}

}
