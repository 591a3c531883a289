/*
 * Fills PassDetailModel with two string lists from the "passDetail" object: "contents" goes into
 * getData and "apps" into getDialogData. It uses the usual parseRet check and raw-text save and
 * returns -1 or ret.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;
import com.brisario.model.PassDetailModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassDetailEngine extends BaseEngine {

	private static PassDetailEngine instance;

	public static synchronized PassDetailEngine getInstance() {
		if (instance == null) {
			instance = new PassDetailEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject jsonObj = null;
		try {
			jsonObj = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BrisarioApplication.myContent = strContent;
		if (jsonObj == null) {
			return -1;
		}
		if (ret == 0) {
			try {
                // Both arrays are fetched before either list is cleared, so a missing key throws
                // while the old lists are still intact.
                JSONObject jsonObject = jsonObj.getJSONObject("passDetail");
				JSONArray jsonArr1 = jsonObject.getJSONArray("contents");
                JSONArray jsonArr2 = jsonObject.getJSONArray("apps");
				PassDetailModel.getInstance().getData().clear();
                PassDetailModel.getInstance().getDialogData().clear();
				for (int i = 0; i < jsonArr1.length(); i++) {
					String rules = (String) jsonArr1.get(i);
					PassDetailModel.getInstance().getData().add(rules);
				}
                for (int i = 0; i < jsonArr2.length(); i++) {
                    String dialog = (String) jsonArr2.get(i);
                    PassDetailModel.getInstance().getDialogData().add(dialog);
                }

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
