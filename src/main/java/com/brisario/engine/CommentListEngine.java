/*
 * Parses a comment page into CommentListModel. After parseRet, with ret 0, the "comments" array
 * becomes CommentListInfo records and the "more" string is set on the model. getData holds only
 * the latest page, while getAllData keeps every comment parsed across calls.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;
import com.brisario.item.CommentListInfo;
import com.brisario.model.CommentListModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListEngine extends BaseEngine {
	private static CommentListEngine instance = null;

	public synchronized static CommentListEngine getInstance() {
		if (instance == null) {
			instance = new CommentListEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent,
					CommentListEngine.this.getClass().getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		BrisarioApplication.myContent = strContent;
		if (obj == null) {
			return -1;
		}
		if (ret == 0) {
			try {
				// Fetched before anything is cleared, so a response lacking "comments" leaves the
				// previous page and the more value untouched.
				JSONArray arr = obj.getJSONArray("comments");
				String more = obj.optString("more");
				CommentListModel.getInstance().getData().clear();
				CommentListModel.getInstance().setMore(more);
				for (int j = 0; j < arr.length(); j++) {
					JSONObject contentItem = (JSONObject) arr.get(j);
					CommentListInfo commentInfo = new CommentListInfo();
					commentInfo.url = contentItem.optString("url");
					commentInfo.content = contentItem.optString("content");
					commentInfo.comment_time = contentItem
							.optString("comment_time");
					commentInfo.nick = contentItem.optString("nick");
					commentInfo.image_urls = contentItem
							.optString("image_urls");
					// image_urls is kept as the raw string and also converted into arr by
					// StringUtils.convertStrToArray.
					commentInfo.arr = StringUtils
							.convertStrToArray(commentInfo.image_urls);
					CommentListModel.getInstance().getData().add(commentInfo);
					// getAllData is never cleared here: two calls with 10 comments each leave 10
					// in getData and 20 in getAllData.
					CommentListModel.getInstance().getAllData().add(commentInfo);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
}
