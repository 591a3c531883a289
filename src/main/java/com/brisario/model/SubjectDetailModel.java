/*
 * Keeps shop entries, albums and album items in one lazily created shared instance. Each list is
 * returned live by its getter.
 */
package com.brisario.model;

import com.brisario.item.AlbumInfo;
import com.brisario.item.AlbumItemInfo;
import com.brisario.item.HairInfo;

import java.util.ArrayList;

public class SubjectDetailModel {
	
	private ArrayList<HairInfo> shopdata = new ArrayList<>();
	private ArrayList<AlbumInfo> album = new ArrayList<>();
	private ArrayList<AlbumItemInfo> album_item = new ArrayList<>();

	private static SubjectDetailModel instance = null;
	
	public static synchronized SubjectDetailModel getInstance() {
		if (instance == null) {
			instance = new SubjectDetailModel();
		}
		return instance;
	}
	
	public ArrayList<AlbumInfo> getAlbumData() {
		return album;
	}
	
	public ArrayList<HairInfo> getShopData() {
		return shopdata;
	}
	
	public ArrayList<AlbumItemInfo> getAlbumItemData() {
		return album_item;
	}

	/**
	 * Empties the album and album item lists; shopdata keeps its entries across this call.
	 */
	public void clear() {
		getAlbumData().clear();
		getAlbumItemData().clear();
	}
	
}
