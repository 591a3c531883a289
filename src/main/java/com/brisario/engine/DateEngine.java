/*
 * Turns a response's "appointItem" array of slot status codes into per-day TimeInfo lists on
 * DateModel, labelling each slot from the R.array.time resource. Only the two-argument parseJSON
 * does this, and it also stores the server time "stime".
 */
package com.brisario.engine;

import android.content.Context;

import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.brisario.item.TimeInfo;
import com.brisario.model.DateModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateEngine extends BaseEngine {
	private static DateEngine instance = null;

	public synchronized static DateEngine getInstance() {
		if (instance == null) {
			instance = new DateEngine();
		}
		return instance;
	}

	public int parseJSON(String strContent, Context context) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent, DateEngine.this.getClass()
					.getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		BrisarioApplication.myContent = strContent;
		if (obj == null) {
			return -1;
		}
		// The info list and all seven day lists are emptied whenever the response parsed, even
		// when ret is nonzero, so a failed request leaves them empty.
		DateModel.getInstance().getInfo().clear();
		DateModel.getInstance().getData().clear();
		DateModel.getInstance().getData1().clear();
		DateModel.getInstance().getData2().clear();
		DateModel.getInstance().getData3().clear();
		DateModel.getInstance().getData4().clear();
		DateModel.getInstance().getData5().clear();
		DateModel.getInstance().getData6().clear();

		if (ret == 0) {
			String stime = obj.optString("stime");
			DateModel.getInstance().setCurrentTime(stime);

			try {
				// 48 time slots per day, one list per day
				JSONArray arr = obj.getJSONArray("appointItem");
				for (int j = 0; j < arr.length(); j++) {
					int item = (int) arr.getInt(j);
					TimeInfo info = new TimeInfo();
					// j % 48 picks the label within a day, so R.array.time needs at least 48
					// entries: for j = 100 the label is entry 4.
					info.time = context.getResources().getStringArray(
							R.array.time)[j % 48];
					info.type = item;
					if (item == 0) {
						info.text = "可预约";
					} else if (item == 1) {
						info.text = "忙碌";
					} else if (item == 2) {
						info.text = "已过时";
					} else if (item == 3) {
						info.text = "未营业";
					}

					// Only codes below 3 are stored, so status 3 slots get a label but are
					// dropped. j = 100 falls in 96–143 and goes to getData2, and indices from 336
					// onward match no list.
					if (item < 3) {
						if (j < 48) {
							DateModel.getInstance().getData().add(info);
						} else if (j >= 48 && j < 96) {
							DateModel.getInstance().getData1().add(info);
						} else if (j >= 96 && j < 144) {
							DateModel.getInstance().getData2().add(info);
						} else if (j >= 144 && j < 192) {
							DateModel.getInstance().getData3().add(info);
						} else if (j >= 192 && j < 240) {
							DateModel.getInstance().getData4().add(info);
						} else if (j >= 240 && j < 288) {
							DateModel.getInstance().getData5().add(info);
						} else if (j >= 288 && j < 336) {
							DateModel.getInstance().getData6().add(info);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * The single-argument form does no parsing and returns 0; slot data comes only from the
	 * Context overload.
	 */
	@Override
	public int parseJSON(String json) throws JSONException {
		return 0;
	}

}
