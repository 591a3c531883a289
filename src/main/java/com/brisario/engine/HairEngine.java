/*
 * Parses shop-list responses into HairModel's lists. parseJSON appends recommended entries to both
 * the recommend list and the total list. It then appends the main list from data, or from entitys
 * when data is absent. parseCollectJSON rebuilds the collect list from entitys, and the response's
 * total count is kept on this singleton.
 */
package com.brisario.engine;

import android.text.TextUtils;

import com.brisario.item.HairInfo;
import com.brisario.model.HairModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HairEngine extends BaseEngine {
	private static HairEngine instance;
	private String icon, content, name, orderId;

	/**
	 * This is taken from the response's total key, not from the size of any list.
	 */
	private int total;

	public synchronized static HairEngine getInstance() {
		if (instance == null) {
			instance = new HairEngine();
		}
		return instance;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String url) {
		this.icon = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String url) {
		this.content = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String url) {
		this.name = url;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String url) {
		this.orderId = url;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent,getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (obj == null) {
			return -1;
		}
		if (this.ret == 0) {
			try {
				// recommend is read before total inside one try, so a response without recommend
				// leaves total unchanged and adds no recommended entries, while the main-list
				// block below still runs.
				JSONArray array = obj.getJSONArray("recommend");
				int total = obj.getInt("total");
				setTotal(total);
				for (int j = 0; j < array.length(); j++) {
					JSONObject item = (JSONObject) array.get(j);
					String key = item.optString("key");
					// Each recommend element wraps its shop under value; the key is read but not
					// used.
					JSONObject contentItem = item.getJSONObject("value");
					
					HairInfo content = new HairInfo();
					content.briefDesc = contentItem.optString("briefDesc");
					content.banner = contentItem.optString("bannerV2");
					content.district = contentItem.optString("district");
					content.title = contentItem.optString("title");
					content.shopid = contentItem.optString("shopid");
					content.tags = contentItem.optString("tags");
					// tagArr is set only for non-empty tags, so a shop without tags leaves it
					// unset.
					if(!TextUtils.isEmpty(content.tags)) {
						content.tagArr = StringUtils.convertStrToArray(content.tags);
					}
					HairModel.getInstance().getRecommendData().add(content);
					HairModel.getInstance().getTotalData().add(content);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				
				// When data is present, entries use the banner key and go into both the main and
				// total lists. When data is absent or null, entitys entries use bannerV2 and go
				// only into the main list. For example, a body with only entitys holding two shops
				// adds two entries to getData and none to getTotalData.
				boolean isnull = obj.isNull("data");
				if(isnull) {
					boolean entitys = obj.isNull("entitys");
					if(!entitys) {
						JSONArray array = obj.getJSONArray("entitys");
						for (int j = 0; j < array.length(); j++) {
							JSONObject contentItem = (JSONObject) array.get(j);
							HairInfo content = new HairInfo();
							content.briefDesc = contentItem.optString("briefDesc");
					   		content.banner = contentItem.optString("bannerV2");
					   		content.district = contentItem.optString("district");
					   		content.title = contentItem.optString("title");
					   		content.shopid = contentItem.optString("shopid");
					   		content.tags = contentItem.optString("tags");
					   		if(!TextUtils.isEmpty(content.tags)) {
								content.tagArr = StringUtils.convertStrToArray(content.tags);
							}
							HairModel.getInstance().getData().add(content);
						} 
					}
				} else {
					JSONArray array = obj.getJSONArray("data");
					for (int j = 0; j < array.length(); j++) {
						JSONObject contentItem = (JSONObject) array.get(j);
						HairInfo content = new HairInfo();
						content.briefDesc = contentItem.optString("briefDesc");
				   		content.banner = contentItem.optString("banner");
				   		content.district = contentItem.optString("district");
				   		content.title = contentItem.optString("title");
				   		content.shopid = contentItem.optString("shopid");
				   		content.tags = contentItem.optString("tags");
				   		if(!TextUtils.isEmpty(content.tags)) {
							content.tagArr = StringUtils.convertStrToArray(content.tags);
						}
						HairModel.getInstance().getData().add(content);
						HairModel.getInstance().getTotalData().add(content);
					} 
				}  
				
	   		} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this.ret;
	}
	
	public int parseCollectJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent,getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (obj == null) {
			return -1;
		}
		if (this.ret == 0) {
			// Unlike parseJSON, this clears its list first and reads only entitys, so a body that
			// carries data leaves the collect list empty.
			HairModel.getInstance().getCollectData().clear();
			try {
				boolean isnull = obj.isNull("data");
				if(isnull) {
					boolean entitys = obj.isNull("entitys");
					if(!entitys) {
						JSONArray array = obj.getJSONArray("entitys");
						for (int j = 0; j < array.length(); j++) {
							JSONObject contentItem = (JSONObject) array.get(j);
							HairInfo content = new HairInfo();
							content.briefDesc = contentItem.optString("briefDesc");
					   		content.banner = contentItem.optString("bannerV2");
					   		content.district = contentItem.optString("district");
					   		content.title = contentItem.optString("title");
					   		content.shopid = contentItem.optString("shopid");
					   		content.tags = contentItem.optString("tags");
					   		content.tags = contentItem.optString("tags");
					   		if(!TextUtils.isEmpty(content.tags)) {
								content.tagArr = StringUtils.convertStrToArray(content.tags);
							}
					   		HairModel.getInstance().getCollectData().add(content);
						} 
					}
				} 
				
	   		} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this.ret;
	}
}
