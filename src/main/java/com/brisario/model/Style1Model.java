/*
 * Holds Style1Info entries and a separate Style12Info list in one lazily created shared instance.
 * Each list is returned live by its getter.
 */
package com.brisario.model;

import com.brisario.item.Style12Info;
import com.brisario.item.Style1Info;

import java.util.ArrayList;

public class Style1Model {

	private ArrayList<Style1Info> data = new ArrayList<>();
	private ArrayList<Style12Info> style12 = new ArrayList<>();
	private static Style1Model instance = null;
	
	public static synchronized Style1Model getInstance() {
		if (instance == null) {
			instance = new Style1Model();
		}
		return instance;
	}
	
	public ArrayList<Style1Info> getData() {
		return data;
	}
	
	public ArrayList<Style12Info> getData12() {
		return style12;
	}

	/**
	 * Empties both lists in place.
	 */
	public void clear() {
		getData().clear();
		getData12().clear();
	}
	
}
