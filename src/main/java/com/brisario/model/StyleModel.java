/*
 * Holds one StyleInfo list in a lazily created shared instance. getData returns the live list, so
 * callers fill and read it directly.
 */
package com.brisario.model;

import com.brisario.item.StyleInfo;

import java.util.ArrayList;

public class StyleModel {
	
	private ArrayList<StyleInfo> data = new ArrayList<>();

	private static StyleModel instance = null;
	
	public static synchronized StyleModel getInstance() {
		if (instance == null) {
			instance = new StyleModel();
		}
		return instance;
	}
	
	public ArrayList<StyleInfo> getData() {
		return data;
	}

	public void clear() {
	}
	
}
