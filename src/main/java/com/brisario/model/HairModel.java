/*
 * Holds several lists of HairInfo entries in one shared instance, so every caller of getInstance
 * reads and writes the same lists. Each getter returns the live list rather than a copy. The lists
 * are never reassigned, so a reference a caller keeps stays tied to the model even after clear.
 */
package com.brisario.model;

import com.brisario.item.HairInfo;

import java.util.ArrayList;

public class HairModel {
	
	private ArrayList<HairInfo> data = new ArrayList<>(); //美发首页
	private ArrayList<HairInfo> adata = new ArrayList<>();
	private ArrayList<HairInfo> recommendData = new ArrayList<>(); //推荐店铺
	private ArrayList<HairInfo> totalData = new ArrayList<>();
	private ArrayList<HairInfo> collectdata = new ArrayList<>();
	private ArrayList<HairInfo> searchdata = new ArrayList<>(); //店铺搜索
	private ArrayList<HairInfo> search_recommend_data = new ArrayList<>();   //搜索推荐店铺
	private ArrayList<HairInfo> alldata = new ArrayList<>();
	private static HairModel instance = null;
	
	/**
	 * Creates the instance on the first call. The method is synchronized, so two threads calling
	 * at the same moment still get one object.
	 */
	public static synchronized HairModel getInstance() {
		if (instance == null) {
			instance = new HairModel();
		}
		return instance;
	}
	
	public ArrayList<HairInfo> getData() {
		return data;
	}
	
	public ArrayList<HairInfo> getTotalData() {
		return totalData;
	}
	
	public ArrayList<HairInfo> getRecommendData() {
		return recommendData;
	}
	
	public ArrayList<HairInfo> getCollectData() {
		return collectdata;
	}
	
	public ArrayList<HairInfo> getAllData() {
		return alldata;
	}
	
	public ArrayList<HairInfo> getAData() {
		return adata;
	}
	
	public ArrayList<HairInfo> getShopData() {
		return searchdata;
	}
	
	public ArrayList<HairInfo> getShopRecommendData() {
		return search_recommend_data;
	}

	/**
	 * Empties only data, totalData and recommendData; adata, collectdata, searchdata,
	 * search_recommend_data and alldata keep their entries.
	 */
	public void clear() {
		getData().clear();
		getTotalData().clear();
		getRecommendData().clear();
	}

}
