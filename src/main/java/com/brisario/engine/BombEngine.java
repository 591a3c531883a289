/*
 * Parses the productBomb and indexBomb objects of a response into UserModel. When ret is 0, the
 * Context version of parseJSON clears the index image URL. If productBomb is present, it reads
 * indexBomb, whose url is itself JSON text holding page and data. It also reads productBomb, whose
 * text is saved through FileUtils as well. The one-argument override parses nothing.
 */
package com.brisario.engine;

import android.content.Context;

import com.brisario.model.UserModel;
import com.brisario.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BombEngine extends BaseEngine {

	private static BombEngine instance;

	public static synchronized BombEngine getInstance() {
		if (instance == null) {
			instance = new BombEngine();
		}

		return instance;
	}

	public int parseJSON(String strContent, Context context)
			throws JSONException {
		JSONObject obj = null;

		try {
			obj = super.parseRet(strContent, getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (obj == null) {
			return -1;
		}

		if (ret == 0) {
			boolean ifuser = obj.isNull("productBomb");
			// Cleared before the checks, so a response without these objects leaves no earlier
			// index image set.
			UserModel.getInstance().setIndexImageUrl("");
			if (!ifuser) {
				JSONObject productObj = obj.optJSONObject("productBomb");

				JSONObject indexObj = obj.optJSONObject("indexBomb");

				if (indexObj != null) {
					String index_imageUrl = indexObj.optString("imageUrl");
					String url = indexObj.optString("url");
					// The url string is parsed as JSON; a JSONException from it or from missing
					// page or data keys leaves the method uncaught, skipping the product part.
					JSONObject dataObj = new JSONObject(url);
					String page = dataObj.getString("page");
					String data = dataObj.getString("data");
					UserModel.getInstance().setIndexImageUrl(index_imageUrl);
					UserModel.getInstance().setIndexUrl(url);
					UserModel.getInstance().setPage(page);
					UserModel.getInstance().setData(data);
				}

				if (productObj != null) {

					String product_imageUrl = productObj.optString("imageUrl");
					String product_url = productObj.optString("url");
					String text = productObj.optString("text");
					UserModel.getInstance().setProductImageUrl(
							product_imageUrl);
					UserModel.getInstance().setProductUrl(product_url);
					UserModel.getInstance().setProductText(text);
					FileUtils.writeAccessToken(context, "productText", text);
				}
			}
		}

		return ret;
	}

	@Override
	public int parseJSON(String strContent) throws JSONException {
		// Returns 0 without reading the content.
		return 0;
	}
}
