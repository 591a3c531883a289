/*
 * Keeps data, recommendData and totalData HairInfo lists in one lazily created shared instance.
 * Each getter returns the live list.
 */
package com.brisario.model;

import com.brisario.item.HairInfo;

import java.util.ArrayList;

public class SpaModel {
	
	private ArrayList<HairInfo> data = new ArrayList<>();
	private ArrayList<HairInfo> recommendData = new ArrayList<>(); //推荐店铺
	private ArrayList<HairInfo> totalData = new ArrayList<>();
	private static SpaModel instance = null;
	
	public static synchronized SpaModel getInstance() {
		if (instance == null) {
			instance = new SpaModel();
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

	/**
	 * Empties all three lists but keeps the list objects, so references taken earlier see them
	 * empty.
	 */
	public void clear() {
		getData().clear();
		getTotalData().clear();
		getRecommendData().clear();
	}

}
