/*
 * Holds a RecordInfo list plus a single string, more, in one lazily created shared instance.
 */
package com.brisario.model;

import com.brisario.item.RecordInfo;

import java.util.ArrayList;

public class RecordModel {

	private ArrayList<RecordInfo> data = new ArrayList<>();
	/**
	 * Starts as null and stays null until setMore is called; clear does not reset it.
	 */
	private String more;
	private static RecordModel instance = null;
	
	public static synchronized RecordModel getInstance() {
		if (instance == null) {
			instance = new RecordModel();
		}
		return instance;
	}
	
	public ArrayList<RecordInfo> getData() {
		return data;
	}

	public String getMore() {
		return more;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public void clear() {
		getData().clear();
	}
	
}
