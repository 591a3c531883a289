/*
 * Holds four string lists in one lazily created shared instance. Each getter exposes the live list
 * for callers to fill and read.
 */
package com.brisario.model;

import java.util.ArrayList;

public class HotModel {
	
	private ArrayList<String> product = new ArrayList<>();
	private ArrayList<String> shop = new ArrayList<>();
	private ArrayList<String> data = new ArrayList<>();
	private ArrayList<String> history = new ArrayList<>();

	private static HotModel instance = null;
	
	public static synchronized HotModel getInstance() {
		if (instance == null) {
			instance = new HotModel();
		}
		return instance;
	}
	
	public ArrayList<String> getProduct() {
		return product;
	}
	
	public ArrayList<String> getShop() {
		return shop;
	}
	
	public ArrayList<String> getData() {
		return data;
	}
	
	public ArrayList<String> getHistory() {
		return history;
	}

	/**
	 * Empties product, shop and data but leaves history untouched, so history entries survive this
	 * reset.
	 */
	public void clear() {
		getProduct().clear();
		getShop().clear();
		getData().clear();
	}
	
}
