/*
 * Holds the shop, product and technician lists for one detail view in a lazily created shared
 * instance. getData returns the ShopInfo list, not the product list. Each getter returns the live
 * list, not a copy.
 */
package com.brisario.model;

import com.brisario.item.ProductInfo;
import com.brisario.item.ShopInfo;
import com.brisario.item.TechInfo;

import java.util.ArrayList;

public class ProductDetailModel {
	
	private ArrayList<ShopInfo> shop = new ArrayList<>(); //店铺列表
	private ArrayList<ProductInfo> product = new ArrayList<>();
	private ArrayList<TechInfo> tech = new ArrayList<>();

	private static ProductDetailModel instance = null;
	
	public static synchronized ProductDetailModel getInstance() {
		if (instance == null) {
			instance = new ProductDetailModel();
		}
		return instance;
	}
	
	public ArrayList<ShopInfo> getData() {
		return shop;
	}
	
	public ArrayList<ProductInfo> getProductData() {
		return product;
	}
	
	public ArrayList<TechInfo> getTechData() {
		return tech;
	}

	/**
	 * Empties all three lists while keeping the same list objects.
	 */
	public void clear() {
		getData().clear();
		getProductData().clear();
		getTechData().clear();
	}
	
}
