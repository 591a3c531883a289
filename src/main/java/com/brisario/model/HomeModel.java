/*
 * Shares two HomeInfo lists through one lazily created instance. getData and getShopData return
 * the live lists, which callers fill and read in place.
 */
package com.brisario.model;

import com.brisario.item.HomeInfo;

import java.util.ArrayList;

public class HomeModel {
	
	private ArrayList<HomeInfo> data = new ArrayList<>();
	private ArrayList<HomeInfo> shopData = new ArrayList<>();

	private static HomeModel instance = null;
	
	public static synchronized HomeModel getInstance() {
		if (instance == null) {
			instance = new HomeModel();
		}
		return instance;
	}
	
	public ArrayList<HomeInfo> getData() {
		return data;
	}
	
	public ArrayList<HomeInfo> getShopData() {
		return shopData;
	}

	public void clear() {
	}
	
}
