/*
 * Keeps product results, recommended products and search entries, plus a more flag, in one shared
 * instance. The getters return the live lists.
 */
package com.brisario.model;

import com.brisario.item.ProductInfo;
import com.brisario.item.SearchInfo;

import java.util.ArrayList;

public class SearchModel {
	
	private ArrayList<ProductInfo> product = new ArrayList<>();
	private ArrayList<ProductInfo> recommend_product = new ArrayList<>();
	private ArrayList<SearchInfo> search = new ArrayList<>();
	/**
	 * Stays false until setMore(true) is called, and clear leaves its value unchanged.
	 */
	private boolean more = false;
	private static SearchModel instance = null;
	
	public static synchronized SearchModel getInstance() {
		if (instance == null) {
			instance = new SearchModel();
		}
		return instance;
	}
	
	public ArrayList<ProductInfo> getProduct() {
		return product;
	}
	
	public ArrayList<ProductInfo> getRecommendProduct() {
		return recommend_product;
	}
	
	public ArrayList<SearchInfo> getSearch() {
		return search;
	}

	public boolean getMore() {
		return more;
	}
	
	public void setMore(boolean s) {
		this.more = s;
	}
	
	/**
	 * Empties product and search only; recommend_product and the more flag keep their values.
	 */
	public void clear() {
		getProduct().clear();
		getSearch().clear();
	}
}
