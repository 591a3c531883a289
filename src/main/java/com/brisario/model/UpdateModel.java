/*
 * Stores content, link, version and two flags in a lazily created shared instance, through plain
 * getters and setters.
 */
package com.brisario.model;

public class UpdateModel {
	
	private String content;
	private String link;
	private String version;
	/**
	 * Like any Java boolean field it starts as false. Both flags change only through their
	 * setters.
	 */
	private boolean is_update;
	private boolean is_exit = false;
	
	private static UpdateModel instance = null;
	
	public static synchronized UpdateModel getInstance() {
		if (instance == null) {
			instance = new UpdateModel();
		}
		return instance;
	}
	
	public String getcontent() {
		return content;
	}
	
	public void setcontent(String content) {
		this.content = content;
	}
	
	public String getlink() {
		return link;
	}
	
	public void setlink(String link) {
		this.link = link;
	}
	
	public String getversion() {
		return version;
	}
	
	public void setversion(String version) {
		this.version = version;
	}
	
	public boolean getUpdate() {
		return is_update;
	}
	
	public void setUpdate(boolean is) {
		this.is_update = is;
	}
	
	public boolean getExit() {
		return is_exit;
	}
	
	public void setExit(boolean is) {
		this.is_exit = is;
	}
		
	public void clear() {
	}
}
