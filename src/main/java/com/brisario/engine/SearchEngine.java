/*
 * Turns search-related server responses into lists held by the shared SearchModel, CraftsmanModel
 * and HairModel singletons, and keeps a result total on this one lazily created engine. Each typed
 * parse method follows the same path. The inherited parseRet decodes the text, and the inherited
 * ret field decides whether the body is read. The matching model list is then cleared or appended
 * to, one info object is built per array element, and ret is returned, or -1 when no root object
 * came back. The paged methods take a flag that keeps earlier pages, and fill a separate
 * recommendation list only when the page's main array is empty.
 */
package com.brisario.engine;

import android.text.TextUtils;

import com.brisario.BrisarioApplication;
import com.brisario.item.CraftsmanInfo;
import com.brisario.item.HairInfo;
import com.brisario.item.ProductInfo;
import com.brisario.item.SearchInfo;
import com.brisario.model.CraftsmanModel;
import com.brisario.model.HairModel;
import com.brisario.model.SearchModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchEngine extends BaseEngine{

	/**
	 * Single shared engine, built on the first getInstance call; the synchronized accessor stops
	 * two threads from each creating one.
	 */
	private static SearchEngine instance = null;
	/**
	 * Last totalNum read by parseShopJSON, parseCraftsmanJSON or parseProductJSON. All three write
	 * this same field, so it reflects whichever ran last. It keeps its previous value when
	 * totalNum is missing, because getInt throws before setTotal is reached.
	 */
	private int total ;
	
	public static synchronized SearchEngine getInstance() {
		if (instance == null) {
			instance = new SearchEngine();
		}
		return instance;
	}
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public int parseJSON(String json) throws JSONException {
		return 0;
	}

	/**
	 * Replaces the search list with the products of one response and records the more flag. The
	 * list is cleared before products is read, so a reply without that array leaves it empty while
	 * still returning ret.
	 */
	public int parseScreenJSON(String strContent) {
		JSONObject objRoot = null;
		try {
			// Decode failures are only logged; objRoot then stays null and the method ends by
			// returning -1.
			objRoot = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The raw text is saved to the application-wide field before the null check, so even an
		// unreadable response replaces what was stored there.
		BrisarioApplication.myContent = strContent;
		if (objRoot != null)
		{
			// ret is the inherited result field, read after parseRet; only 0 lets the body be
			// read, and any other value is handed back unchanged.
			if (ret == 0)
			{
				try {
					SearchModel.getInstance().getSearch().clear();
					// optBoolean yields false when more is absent, so a reply without it stores
					// false in the model.
					boolean more = objRoot.optBoolean("more");
					SearchModel.getInstance().setMore(more);
					JSONArray contentArray=objRoot.getJSONArray("products");
					for(int i = 0; i < contentArray.length(); i++){
						 JSONObject contentItem = (JSONObject) contentArray.get(i);
						 SearchInfo info = new SearchInfo();
						 info.originalPrice =	contentItem.optString("originalPrice");
						 info.presentPrice = 	contentItem.optString("presentPrice");
						 info.productId = 		contentItem.optString("productid");
						 info.star = 			contentItem.optString("star");
						 info.title = 			contentItem.optString("title");
						 info.iconUrl =			contentItem.optString("imageUrl");
						 // The image URL string is split into an array by StringUtils, while the
						 // unsplit string stays in iconUrl.
						 info.arr = StringUtils.convertStrToArray(info.iconUrl);
						 info.is_captive = contentItem.optString("is_captive");
						 info.shopName = contentItem.optString("shopName");
						 SearchModel.getInstance().getSearch().add(info);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			// Returned whether or not the body parsed, since JSON errors inside it are only
			// logged; -1 at the end means only that no root object was obtained.
			return ret;
		}
		return -1;
	}
	
	/**
	 * Uses the same product mapping as parseScreenJSON, but the search list is never cleared here,
	 * so each call appends: two calls with 10 products each leave 20 entries.
	 */
	public int parseStyleDetailJSON(String strContent) {
		JSONObject objRoot = null;
		try {
			objRoot = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		BrisarioApplication.myContent = strContent;
		if (objRoot != null)
		{
			if (ret == 0)
			{
				try {
					boolean more = objRoot.optBoolean("more");
					SearchModel.getInstance().setMore(more);
					JSONArray contentArray=objRoot.getJSONArray("products");
					for(int i = 0; i < contentArray.length(); i++){
						 JSONObject contentItem = (JSONObject) contentArray.get(i);
						 SearchInfo info = new SearchInfo();
						 info.originalPrice =	contentItem.optString("originalPrice");
						 info.presentPrice = 	contentItem.optString("presentPrice");
						 info.productId = 		contentItem.optString("productid");
						 info.star = 			contentItem.optString("star");
						 info.title = 			contentItem.optString("title");
						 info.iconUrl =			contentItem.optString("imageUrl");
						 info.arr = StringUtils.convertStrToArray(info.iconUrl);
						 info.is_captive = contentItem.optString("is_captive");
						 info.shopName = contentItem.optString("shopName");
						 SearchModel.getInstance().getSearch().add(info);
	
					}
					
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			return ret;
		}
		return -1;
	}
	
	/**
	 * Fills the craftsman collection list from the data array; unlike most methods here it leaves
	 * BrisarioApplication.myContent untouched.
	 */
	public int parseCollectJSON(String strContent) {
		JSONObject objRoot = null;
		try {
			objRoot = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (objRoot != null)
		{
			if (ret == 0)
			{
				try {
					
					// data is fetched before the clear, so a reply without it throws first and the
					// previously collected list survives unchanged.
					JSONArray contentArray=objRoot.getJSONArray("data");
					CraftsmanModel.getInstance().getCollectData().clear();
					for(int i = 0; i < contentArray.length(); i++){
						 JSONObject contentItem = (JSONObject) contentArray.get(i);
						 CraftsmanInfo info = new CraftsmanInfo();
						 info.briefDesc =			contentItem.optString("briefDesc");
						 info.employee_id = 		contentItem.optString("categoryId");
						 info.info = 				contentItem.optString("info");
						 info.level = 				contentItem.optString("level");
						 info.name = 				contentItem.optString("name");
						 info.tags = 				contentItem.optString("tags");
						 info.type = 				contentItem.optString("type");
						 info.orgimg = 				contentItem.optString("orgimg");
						 info.score = 				contentItem.optString("score");
						 info.shop_id = 			contentItem.optString("shopId");
						 info.story_url = 			contentItem.optString("storyUrl");
						 info.employee_id = 		contentItem.optString("employee_id");
						 CraftsmanModel.getInstance().getCollectData().add(info);
	
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			return ret;
		}
		return -1;
	}
	

	/**
	 * Builds shop entries for a shop search. With ifPage false the shop list starts empty; with
	 * true the new page is appended. For example, a first call with 10 shops and then a paged call
	 * with 10 more leaves 20.
	 */
	public int parseShopJSON(String strContent, boolean ifPage) {
		JSONObject objRoot = null;
		try {
			objRoot = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BrisarioApplication.myContent = strContent;
		if (objRoot != null)
		{
			if (ret == 0)
			{
				try {
					JSONArray contentArray;
					// isNull is true both for a missing key and an explicit JSON null, so shops is
					// used whenever data carries no value. If shops is missing too, getJSONArray
					// throws before any clear and both lists stay as they were.
					if(!objRoot.isNull("data")){
						contentArray=objRoot.getJSONArray("data");
					}else{
						contentArray=objRoot.getJSONArray("shops");
					}
					if(!ifPage){
						HairModel.getInstance().getShopData().clear();
					}
					// The recommendation list is emptied on every call, paged or not, so it only
					// ever holds suggestions from the latest response.
					HairModel.getInstance().getShopRecommendData().clear();
					// totalNum is required: getInt throws when it is missing or not numeric.
					// Because that happens after the clears, a non-paged call then ends with an
					// empty shop list.
					int total = objRoot.getInt("totalNum");
					setTotal(total);
					
					for(int i = 0; i < contentArray.length(); i++){
						 JSONObject contentItem = (JSONObject) contentArray.get(i);
						 HairInfo info = new HairInfo();
						 info.briefDesc =			contentItem.optString("briefDesc");
						 info.banner = 				contentItem.optString("bannerV2");
						 info.district = 			contentItem.optString("district");
						 info.title = 				contentItem.optString("shopName");
						 info.shopid = 				contentItem.optString("shopId");
						 info.tags = 				contentItem.optString("tags");
						 info.tags = 				contentItem.optString("tags");
						 // tagArr is set only for non-empty tags; otherwise it keeps whatever
						 // HairInfo starts with.
						 if(!TextUtils.isEmpty(info.tags)){
							 info.tagArr = StringUtils.convertStrToArray(info.tags);
						 }
						 HairModel.getInstance().getShopData().add(info);
					}
					// Recommendations are read only when this response brought no shops, which
					// includes an empty later page. recommend must then be present, or
					// getJSONArray throws and the recommendation list stays empty.
					if(contentArray.length() == 0){
					    contentArray=objRoot.getJSONArray("recommend");
					    for(int i = 0; i < contentArray.length(); i++){
			                 JSONObject contentItem = (JSONObject) contentArray.get(i);
			                 HairInfo info = new HairInfo();
			                 info.briefDesc =           contentItem.optString("briefDesc");
			                 info.banner =              contentItem.optString("bannerV2");
			                 info.district =            contentItem.optString("district");
			                 info.title =               contentItem.optString("shopName");
			                 info.shopid =              contentItem.optString("shopId");
			                 info.tags =                contentItem.optString("tags");
			                 info.tags =                contentItem.optString("tags");
			                 if(!TextUtils.isEmpty(info.tags)){
			                     info.tagArr = StringUtils.convertStrToArray(info.tags);
			                 }
			                 HairModel.getInstance().getShopRecommendData().add(info);
			            }
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			return ret;
		}
		return -1;
	}
	
	/**
	 * Applies the same paging scheme as parseShopJSON to craftsman search results, writing
	 * CraftsmanModel's search and recommendation lists.
	 */
	public int parseCraftsmanJSON(String strContent, boolean ifPage) {
		JSONObject objRoot = null;
		try {
			objRoot = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (objRoot != null)
		{
			if (ret == 0)
			{
				try {
					// data and totalNum are both read before any list is cleared. Unlike
					// parseShopJSON, a reply missing either therefore throws and leaves both lists
					// exactly as they were.
					JSONArray contentArray=objRoot.getJSONArray("data");
					int total = objRoot.getInt("totalNum");
					setTotal(total);
					if(!ifPage){
						CraftsmanModel.getInstance().getSearchData().clear();
					}
					CraftsmanModel.getInstance().getSearchRecommendData().clear();
					for(int i = 0; i < contentArray.length(); i++){
						 JSONObject contentItem = (JSONObject) contentArray.get(i);
						 CraftsmanInfo info = new CraftsmanInfo();
						 info.briefDesc =			contentItem.optString("briefDesc");
						 info.employee_id = 		contentItem.optString("categoryId");
						 info.info = 				contentItem.optString("info");
						 info.level = 				contentItem.optString("level");
						 info.name = 				contentItem.optString("name");
						 info.tags = 				contentItem.optString("tags");
						 info.type = 				contentItem.optString("type");
						 info.orgimg = 				contentItem.optString("orgimg");
						 info.score = 				contentItem.optString("score");
						 info.shop_id = 			contentItem.optString("shopId");
						 info.senior = 				contentItem.optString("senior");
						 info.story_url = 			contentItem.optString("storyUrl");
						 info.employee_id = 		contentItem.optString("employeeId");
						 if(!TextUtils.isEmpty(info.tags)){
							 info.tagArr = StringUtils.convertStrToArray(info.tags);
						 }
						 CraftsmanModel.getInstance().getSearchData().add(info);
	
					}
					
					
					// Only an empty data array triggers the fallback; recommendation entries are
					// mapped with the same keys as search results.
					if(contentArray.length() == 0){
					    contentArray=objRoot.getJSONArray("recommend");
					    for(int i = 0; i < contentArray.length(); i++){
		                     JSONObject contentItem = (JSONObject) contentArray.get(i);
		                     CraftsmanInfo info = new CraftsmanInfo();
		                     info.briefDesc =           contentItem.optString("briefDesc");
		                     info.employee_id =         contentItem.optString("categoryId");
		                     info.info =                contentItem.optString("info");
		                     info.level =               contentItem.optString("level");
		                     info.name =                contentItem.optString("name");
		                     info.tags =                contentItem.optString("tags");
		                     info.type =                contentItem.optString("type");
		                     info.orgimg =              contentItem.optString("orgimg");
		                     info.score =               contentItem.optString("score");
		                     info.shop_id =             contentItem.optString("shopId");
		                     info.senior =              contentItem.optString("senior");
		                     info.story_url =           contentItem.optString("storyUrl");
		                     info.employee_id =         contentItem.optString("employeeId");
		                     if(!TextUtils.isEmpty(info.tags)){
		                         info.tagArr = StringUtils.convertStrToArray(info.tags);
		                     }
		                     CraftsmanModel.getInstance().getSearchRecommendData().add(info);

		                }
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			return ret;
		}
		return -1;
	}
	
	
	/**
	 * Product search counterpart that writes SearchModel's product and recommendation lists, plus
	 * the more flag that parseScreenJSON also sets.
	 */
	public int parseProductJSON(String strContent, boolean ifPage) {
		JSONObject objRoot = null;
		try {
			objRoot = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		BrisarioApplication.myContent = strContent;
		if (objRoot != null)
		{
			if (ret == 0)
			{
				try {
					// more and totalNum are read before the clears. A missing totalNum throws
					// there, so neither list is touched, although more has already been updated.
					boolean more = objRoot.optBoolean("more");
					SearchModel.getInstance().setMore(more);
					int total = objRoot.getInt("totalNum");
					setTotal(total);
					if(!ifPage){
						SearchModel.getInstance().getProduct().clear();
					}
					SearchModel.getInstance().getRecommendProduct().clear();
					// data is read after the clears, so if it is missing, a non-paged call ends
					// with an empty product list and no recommendations.
					JSONArray contentArray = objRoot.getJSONArray("data");
					
					for(int i = 0; i < contentArray.length(); i++){
						 JSONObject contentItem = (JSONObject) contentArray.get(i);
						 ProductInfo info = new ProductInfo();
						 info.presentPrice = 		contentItem.optString("presentPrice");
						 info.oreiginalPrice = 	contentItem.optString("originalPrice");
						 info.shopName = 			contentItem.optString("shopName");
						 info.productid = 			contentItem.optString("productId");
						 info.briefDesc = 			contentItem.optString("briefDesc");
						 info.star = 				contentItem.optString("star");
						 info.title = 				contentItem.optString("title");
						 info.icon = 				contentItem.optString("iconUrl");
						 info.is_captive = 			contentItem.optString("isCaptive");
						 info.imageUrl = 			contentItem.optString("imageUrlV2");
						 info.labelIcon = 			contentItem.optString("labelIcon");
						 info.senior = 				contentItem.optString("senior");
						 info.briefDesc = 			contentItem.optString("briefDesc");
						 info.serviceTime = 		contentItem.optString("serviceTime");
						 info.serviceTime = 		contentItem.optString("serviceTime");
						 SearchModel.getInstance().getProduct().add(info);
	
					}
					// recommend must exist when data is empty; otherwise getJSONArray throws and
					// the recommendation list stays cleared.
					if(contentArray.length() == 0){
					    contentArray=objRoot.getJSONArray("recommend");
					    for(int i = 0; i < contentArray.length(); i++){
	                         JSONObject contentItem = (JSONObject) contentArray.get(i);
	                         ProductInfo info = new ProductInfo();
	                         info.presentPrice =        contentItem.optString("presentPrice");
	                         info.oreiginalPrice =      contentItem.optString("originalPrice");
	                         info.shopName =            contentItem.optString("shopName");
	                         info.productid =           contentItem.optString("productId");
	                         info.briefDesc =           contentItem.optString("briefDesc");
	                         info.star =                contentItem.optString("star");
	                         info.title =               contentItem.optString("title");
	                         info.icon =                contentItem.optString("iconUrl");
	                         info.is_captive =          contentItem.optString("isCaptive");
	                         info.imageUrl =            contentItem.optString("imageUrlV2");
	                         info.labelIcon =           contentItem.optString("labelIcon");
	                         info.senior =              contentItem.optString("senior");
	                         info.briefDesc =           contentItem.optString("briefDesc");
	                         info.serviceTime =         contentItem.optString("serviceTime");
	                         info.serviceTime =         contentItem.optString("serviceTime");
	                         SearchModel.getInstance().getRecommendProduct().add(info);

	                    }
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			return ret;
		}
		return -1;
	}

}
