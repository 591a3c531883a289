/*
 * Holds one TechInfo list in a lazily created shared instance. getData returns the live list, and
 * clear empties that same list.
 */
package com.brisario.model;

import com.brisario.item.TechInfo;

import java.util.ArrayList;

public class TechModel {
	
	private ArrayList<TechInfo> data = new ArrayList<>();

	private static TechModel instance = null;
	
	public static synchronized TechModel getInstance() {
		if (instance == null) {
			instance = new TechModel();
		}
		return instance;
	}
	
	public ArrayList<TechInfo> getData() {
		return data;
	}

	public void clear() {
		getData().clear();
	}

}
