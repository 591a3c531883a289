/*
 * Holds one SubjectListInfo list in a lazily created shared instance. getData returns the live
 * list, and clear empties it in place.
 */
package com.brisario.model;

import com.brisario.item.SubjectListInfo;

import java.util.ArrayList;

public class SubjectListModel {
	
	private ArrayList<SubjectListInfo> subjectList = new ArrayList<>();

	private static SubjectListModel instance = null;
	
	public static synchronized SubjectListModel getInstance() {
		if (instance == null) {
			instance = new SubjectListModel();
		}
		return instance;
	}
	
	public ArrayList<SubjectListInfo> getData() {
		return subjectList;
	}

	public void clear() {
		getData().clear();
	}
	
}
