/*
 * Singleton parser for the binding response. parseJSON returns -1 for empty or invalid text, else
 * ret, and reads the reserve value into the binder flag that getBinder returns.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定模块
 * 
 */
public class BinderEngine extends BaseEngine {

	private static BinderEngine instance;
	private int isBinder = 0;

	public static synchronized BinderEngine getInstance() {
		if (instance == null) {
			instance = new BinderEngine();
		}

		return instance;
	}

	public void setBinder(int flag) {
		isBinder = flag;
	}

	public int getBinder() {
		return isBinder;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;

		try {
			obj = super.parseRet(strContent, getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Saved before the null check, so even empty or invalid text replaces the stored content.
		BrisarioApplication.myContent = strContent;
		
		if (obj == null) {
			return -1;
		}

		JSONObject objReserve;
		try {
			objReserve = new JSONObject(strContent);
			if (objReserve != null) {
				// optInt gives 0 when reserve is absent, so the flag is reset rather than kept.
				int isBinder = objReserve.optInt("reserve");
				this.setBinder(isBinder);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}
}
