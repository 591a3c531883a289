/*
 * Parses an update check response into UpdateModel. After the inherited parseRet runs and the text
 * is saved to BrisarioApplication.myContent, a reply whose inherited ret is 0 sets the content
 * text, link, version, update flag and force-update flag. Returns -1 when no object was produced.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;
import com.brisario.model.UpdateModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEngine extends BaseEngine {

	private static UpdateEngine instance;

	public synchronized static UpdateEngine getInstance() {
		if (instance == null) {
			instance = new UpdateEngine();
		}
		return instance;
	}

	public int parseJSON(String strContent) {
		JSONObject jobj = null;
		try {

			jobj = super.parseRet(strContent, this.getClass().getName());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		BrisarioApplication.myContent = strContent;// 存储返回字段

		if (jobj == null) {
			return -1;
		}

		if (ret == 0) {
			String content = jobj.optString("content");
			UpdateModel.getInstance().setcontent(content);

			String link = jobj.optString("link");
			UpdateModel.getInstance().setlink(link);

			String version = jobj.optString("version");
			UpdateModel.getInstance().setversion(version);

			// optBoolean gives false for absent keys, and forceUpdate is passed to setExit.
			boolean is_update = jobj.optBoolean("is_update");
			boolean forceUpdate = jobj.optBoolean("forceUpdate");
			UpdateModel.getInstance().setUpdate(is_update);
			UpdateModel.getInstance().setExit(forceUpdate);

		}

		return ret;
	}
}
