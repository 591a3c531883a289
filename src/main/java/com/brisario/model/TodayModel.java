/*
 * Holds advertisements, products and nearby shops in one shared instance. It also keeps a public
 * PopularizeInfo, a public string array, a more flag and an int version.
 */
package com.brisario.model;

import com.brisario.item.AdvertiseInfo;
import com.brisario.item.NearbyInfo;
import com.brisario.item.PopularizeInfo;
import com.brisario.item.ProductInfo;

import java.util.ArrayList;

public class TodayModel {

	private ArrayList<AdvertiseInfo> advertise = new ArrayList<>();
	private ArrayList<ProductInfo> product = new ArrayList<>();
	private ArrayList<NearbyInfo> data = new ArrayList<>();
	/**
	 * Public and created eagerly, so it is non-null unless a caller assigns null. clear does not
	 * reset it.
	 */
	public PopularizeInfo info = new PopularizeInfo();
	private boolean more = false;
	
	/**
	 * A public array with one entry, which callers can read or replace directly.
	 */
	public String[] mItems = { "北京" };
	
	private int sversion = 0;
	private static TodayModel instance = null;
	
	public static synchronized TodayModel getInstance() {
		if (instance == null) {
			instance = new TodayModel();
		}
		return instance;
	}
	
	public ArrayList<AdvertiseInfo> getAdvertise() {
		return advertise;
	}
	
	public ArrayList<ProductInfo> getProduct() {
		return product;
	}
	
	public ArrayList<NearbyInfo> getShop() {
		return data;
	}

	public boolean getMore() {
		return more;
	}
	
	public void setMore(boolean s) {
		this.more = s;
	}
	
	public int getVersion() {
		return sversion;
	}

	public void setVersion(int s) {
		this.sversion = s;
	}
	
	/**
	 * Empties the three lists; info, mItems, more and sversion keep their values.
	 */
	public void clear() {
		getAdvertise().clear();
		getProduct().clear();
		getShop().clear();
	}
	
}
