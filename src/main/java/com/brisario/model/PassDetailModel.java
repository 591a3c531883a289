/*
 * Keeps two string lists in one lazily created shared instance, each returned live by its getter.
 */
package com.brisario.model;

import java.util.ArrayList;

public class PassDetailModel {
	
	private ArrayList<String> data = new ArrayList<>();
	private ArrayList<String> dialogData = new ArrayList<>();
	private static PassDetailModel instance = null;
	
	public static synchronized PassDetailModel getInstance() {
		if (instance == null) {
			instance = new PassDetailModel();
		}
		return instance;
	}
	
	public ArrayList<String> getData() {
		return data;
	}
	
	public ArrayList<String> getDialogData() {
		return dialogData;
	}

	/**
	 * Empties data only; dialogData keeps its entries across this call.
	 */
	public void clear() {
		getData().clear();
	}

}
