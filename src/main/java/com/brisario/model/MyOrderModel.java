/*
 * Shares order, product and shop lists through one lazily created instance, and every getter
 * returns the live list. There are two groups of lists: data, product and shop, and the detail
 * lists returned by getDetailsData, getProductDetailsData and getShopDetailsData.
 */
package com.brisario.model;

import com.brisario.item.IndentInfo;
import com.brisario.item.ProductInfo;
import com.brisario.item.ShopInfo;

import java.util.ArrayList;

public class MyOrderModel {
	
	private ArrayList<IndentInfo> data = new ArrayList<>();
	private ArrayList<ProductInfo> product = new ArrayList<>();
	private ArrayList<ShopInfo> shop = new ArrayList<>(); //店铺列表
	private ArrayList<ProductInfo> productdetail = new ArrayList<>();
	private ArrayList<ShopInfo> shopdetail = new ArrayList<>();
	private ArrayList<IndentInfo> detail_data = new ArrayList<>();

	private static MyOrderModel instance = null;
	
	public static synchronized MyOrderModel getInstance() {
		if (instance == null) {
			instance = new MyOrderModel();
		}
		return instance;
	}
	
	public ArrayList<IndentInfo> getData() {
		return data;
	}
	
	public ArrayList<IndentInfo> getDetailsData() {
		return detail_data;
	}
	
	public ArrayList<ProductInfo> getProductDetailsData() {
		return productdetail;
	}
	
	public ArrayList<ShopInfo> getShopDetailsData() {
		return shopdetail;
	}
	
	public ArrayList<ProductInfo> getProduct() {
		return product;
	}
	
	public ArrayList<ShopInfo> getShop() {
		return shop;
	}

	/**
	 * Empties data, product and shop only. The three detail lists keep their contents until a
	 * caller clears them through their getters.
	 */
	public void clear() {
		getData().clear();
		getProduct().clear();
		getShop().clear();
	}
	
}
