/*
 * Holds the lists behind one shop view, plus a single current ShopInfo, in one lazily created
 * shared instance. The lists cover shops, products, technicians, classify entries and category
 * strings. Each getter returns the live list.
 */
package com.brisario.model;

import com.brisario.item.ClassifyInfo;
import com.brisario.item.ProductInfo;
import com.brisario.item.ShopInfo;
import com.brisario.item.TechInfo;

import java.util.ArrayList;

public class ShopDetailModel {
	
	private ArrayList<ShopInfo> shop = new ArrayList<>(); //店铺列表
	private ArrayList<ProductInfo> product = new ArrayList<>();
	private ArrayList<TechInfo> tech = new ArrayList<>();
	private ArrayList<ClassifyInfo> classify = new ArrayList<>();
	private ArrayList<String> category = new ArrayList<>();
	/**
	 * Changed only through setShopInfo and null until then. clear does not reset it, so the last
	 * shop set remains after a clear.
	 */
	private ShopInfo data;

	private static ShopDetailModel instance = null;
	
	public static synchronized ShopDetailModel getInstance() {
		if (instance == null) {
			instance = new ShopDetailModel();
		}
		return instance;
	}
	
	public ArrayList<ShopInfo> getData() {
		return shop;
	}
	
	public void setShopInfo(ShopInfo s) {
		this.data = s;
	}
	
	public ShopInfo getShopInfo() {
		return data;
	}
	
	public ArrayList<TechInfo> getTechList() {
		return tech;
	}
	
	public ArrayList<ProductInfo> getProductlData() {
		return product;
	}
	
	public ArrayList<ClassifyInfo> getClassifylData() {
		return classify;
	}
	
	public ArrayList<String> getCategoryData() {
		return category;
	}

	/**
	 * Empties all five lists in place; the data field is left as it was.
	 */
	public void clear() {
		getData().clear();
		getTechList().clear();
		getProductlData().clear();
		getClassifylData().clear();
		getCategoryData().clear();
	}
	
}
