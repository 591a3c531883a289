/*
 * Gives subclasses three shared services: the lifecycle hook that runs their setup, a lookup from
 * area codes to names built from a raw text resource, and two network tasks. PhoneTask and
 * CollectTask post to the server off the UI thread, parse the reply with an engine singleton and
 * show BrisarioApplication.errorMsg on failure. Collect state is kept on the device under keys
 * from collectKey. CollectTask writes that state and then calls showCollect, which subclasses
 * override to redraw their button from isCollect.
 */
package com.brisario;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.activity.R;
import com.brisario.engine.PhoneEngine;
import com.brisario.engine.RetEngine;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Base of the screens that never call initData and setListener themselves: both run once, after
 * onCreate has set the layout (views injected, myContext set) and before the first onResume.
 */
public abstract class BaseActivity extends FatherActivity {

	/** 省市区代码 -> 名称 (res/raw/area) */
	protected SparseArray<String> mAreaDatas;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after onCreate and any onRestoreInstanceState, so both hooks can use
		// the layout and myContext that the subclass's onCreate has set.
		initData();
		setListener();
	}

	/**
	 * 读取省市区数据, 每行: 代码 名称
	 */
	protected void initProvinceDatas() {
		// Each call builds a new map, so calling again reloads the data instead of adding to it.
		mAreaDatas = new SparseArray<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.area), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Splits on runs of whitespace. Lines that do not give exactly two tokens, such as
				// blank lines or names with spaces, are skipped. A non-numeric code throws
				// NumberFormatException, which ends the read but keeps the entries already stored.
				String[] item = line.trim().split("\\s+");
				if (item.length == 2) {
					mAreaDatas.put(Integer.parseInt(item[0]), item[1]);
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 区代码 -> 省市区全称, 如 330106 -> 浙江省杭州市西湖区
	 */
	protected String getFullName(int districtCode) {
		String fullName = "";
		// Builds the province, city and district codes by truncation. For 330106 they are 330000,
		// 330100 and 330106. Codes with no entry in the map are skipped, not replaced. mAreaDatas
		// is null until initProvinceDatas has run.
		for (int code : new int[] { districtCode / 10000 * 10000, districtCode / 100 * 100, districtCode }) {
			String name = mAreaDatas.get(code);
			if (name != null) {
				fullName += name;
			}
		}
		return fullName;
	}

	/**
	 * 验证码/注册/重置密码/修改密码/修改手机: 手机号, 密码, 操作码, 验证码, 附加
	 */
	public class PhoneTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.geting), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				// The params are phone, password, operation code (parsed as int), verification
				// code and extra, posted to mobile.htm. On any exception strContent stays "" and
				// is still passed to PhoneEngine.
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(Protocol.getInstance().makeRegisterRequest(params[0], params[1], Integer.parseInt(params[2]), params[3], params[4]), "mobile.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return PhoneEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (pd != null) {
				pd.dismiss();
			}
			// A null result closes the screen, a nonzero result shows an error, and 0 does nothing
			// here.
			if (result == null) {
				finish();
			} else if (result.intValue() != 0) {
				// This server error code gets a fixed message instead of the raw code.
				if (BrisarioApplication.errorMsg.equals("RESULT_ID_SMS_INTERVAL_ERROR")) {
					Toast.makeText(myContext, "请勿重复发送验证码!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/** 收藏状态变化后刷新收藏按钮 */
	protected void showCollect() {
	}

	/** 收藏状态在本机记录的键: type "1"商品 "2"门店 "3"技师 → product/shop/tech+id */
	protected static String collectKey(String type, String id) {
		// "1" maps to product, "2" to shop and "3" to tech, so ("2", "88") gives "shop88". A type
		// outside 1..3 throws ArrayIndexOutOfBoundsException, and a non-numeric type throws
		// NumberFormatException.
		return new String[] {"product", "shop", "tech"}[Integer.parseInt(type) - 1] + id;
	}

	/** 收藏状态: 键的值为 "1" 表示已收藏 */
	protected boolean isCollect(String type, String id) {
		// Any stored value other than "1" counts as not collected, including the "-1" written on
		// cancel.
		return FileUtils.readAccessToken(myContext, collectKey(type, id)).equals("1");
	}

	/**
	 * [收藏] uin, type("1"商品 "2"门店 "3"技师), id, action("1"收藏 "2"取消); 结果记在 product/shop/tech+id 下
	 */
	public class CollectTask extends AsyncTask<String, Void, Integer> {
		private String key;
		private String action;

		@Override
		protected Integer doInBackground(String... params) {
			// Saved on the task because onPostExecute, which runs on the UI thread, needs the same
			// key and action.
			key = collectKey(params[1], params[2]);
			action = params[3];
			String strContent = "";
			try {
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
						Protocol.getInstance().makeCollectRequest(params[0], params[1], params[2], params[3]),
						"collect.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RetEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// On success it stores "1" for action "1" and "-1" for any other action. showCollect
			// then redraws from that stored value.
			if (result == 0) {
				FileUtils.writeAccessToken(myContext, key, action.equals("1") ? "1" : "-1");
				showCollect();
				Toast.makeText(myContext, action.equals("1") ? "收藏成功" : "已取消收藏", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
