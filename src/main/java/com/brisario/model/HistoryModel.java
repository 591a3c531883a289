/*
 * Keeps search history entries and a list of strings in a single shared instance. Both getters
 * return the live lists, so callers add and remove items on them directly.
 */
package com.brisario.model;

import com.brisario.item.SearchHistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class HistoryModel {
	
	private List<SearchHistoryInfo> data = new ArrayList<>();
	private List<String> list = new ArrayList<>();

	private static HistoryModel instance = null;
	
	public static synchronized HistoryModel getInstance() {
		if (instance == null) {
			instance = new HistoryModel();
		}
		return instance;
	}
	
	public List<SearchHistoryInfo> getData() {
		return data;
	}

	public List<String> getList() {
		return list;
	}

	public void clear() {
	}
	
}
