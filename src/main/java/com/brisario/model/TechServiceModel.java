/*
 * Keeps two ProductInfo lists and two CraftsmanInfo lists in one shared instance. The main pair,
 * reached through getTechMainData and getTechMain, sits beside the plain pair, reached through
 * getData and getTech. All getters return the live lists.
 */
package com.brisario.model;

import com.brisario.item.CraftsmanInfo;
import com.brisario.item.ProductInfo;

import java.util.ArrayList;

public class TechServiceModel {

	private ArrayList<ProductInfo> data = new ArrayList<>();
	private ArrayList<ProductInfo> main_data = new ArrayList<>();
	private ArrayList<CraftsmanInfo> info = new ArrayList<>();
	private ArrayList<CraftsmanInfo> main_info = new ArrayList<>();

	private static TechServiceModel instance = null;
	
	public static synchronized TechServiceModel getInstance() {
		if (instance == null) {
			instance = new TechServiceModel();
		}
		return instance;
	}
	
	public ArrayList<ProductInfo> getData() {
		return data;
	}
	
	public ArrayList<ProductInfo> getTechMainData() {
		return main_data;
	}
	
	public ArrayList<CraftsmanInfo> getTech() {
		return info;
	}
	
	public ArrayList<CraftsmanInfo> getTechMain() {
		return main_info;
	}
	
	/**
	 * Empties only the plain pair, data and info; main_data and main_info keep their entries.
	 */
	public void clear() {
		getData().clear();
		getTech().clear();
	}
	
}
