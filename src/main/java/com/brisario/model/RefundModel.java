/*
 * Holds one RefundInfo list in a lazily created shared instance. getData returns the live list,
 * and clear empties it without replacing it.
 */
package com.brisario.model;

import com.brisario.item.RefundInfo;

import java.util.ArrayList;

public class RefundModel {
	
	private ArrayList<RefundInfo> data = new ArrayList<>();
	private static RefundModel instance = null;
	
	public static synchronized RefundModel getInstance() {
		if (instance == null) {
			instance = new RefundModel();
		}
		return instance;
	}
	
	public ArrayList<RefundInfo> getData() {
		return data;
	}

	public void clear() {
		getData().clear();
	}
	
}
