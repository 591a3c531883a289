/*
 * Holds one NearbyInfo list in a lazily created shared instance. getData returns that live list,
 * and clear empties it in place.
 */
package com.brisario.model;

import com.brisario.item.NearbyInfo;

import java.util.ArrayList;

public class NearbyModel {
	
	private ArrayList<NearbyInfo> data = new ArrayList<>();

	private static NearbyModel instance = null;
	
	public static synchronized NearbyModel getInstance() {
		if (instance == null) {
			instance = new NearbyModel();
		}
		return instance;
	}
	
	public ArrayList<NearbyInfo> getData() {
		return data;
	}

	public void clear() {
		getData().clear();
	}
	
}
