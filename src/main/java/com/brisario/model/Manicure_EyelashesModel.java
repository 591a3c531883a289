/*
 * Keeps data, recommendData and totalData HairInfo lists in one lazily created shared instance.
 * Each list is returned live by its getter, so callers mutate the model directly.
 */
package com.brisario.model;

import com.brisario.item.HairInfo;

import java.util.ArrayList;

public class Manicure_EyelashesModel {
	
	private ArrayList<HairInfo> data = new ArrayList<>();
	private ArrayList<HairInfo> recommendData = new ArrayList<>(); //推荐店铺
	private ArrayList<HairInfo> totalData = new ArrayList<>();
	private static Manicure_EyelashesModel instance = null;
	
	public static synchronized Manicure_EyelashesModel getInstance() {
		if (instance == null) {
			instance = new Manicure_EyelashesModel();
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
	 * Empties all three lists without replacing the list objects, so references callers already
	 * hold now see empty lists.
	 */
	public void clear() {
		getData().clear();
		getTotalData().clear();
		getRecommendData().clear();
	}

}
