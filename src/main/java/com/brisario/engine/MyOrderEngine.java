/*
 * Turns order-list and order-detail server responses into IndentInfo, ProductInfo and ShopInfo
 * objects held in the MyOrderModel singleton. Each parse method first hands the text to the
 * inherited parseRet and records the raw text in BrisarioApplication.myContent. It returns -1 when
 * no JSON object came back; otherwise it fills the model only when the inherited ret status is 0,
 * and returns ret. The two-argument parseJSON fills the list collections and can append instead of
 * replace, parseCurrentJSON replaces them with one order, and the one-argument parseJSON fills the
 * separate detail collections and the static coupon fields. A JSONException partway through is
 * only printed, so the lists stay filled up to the point of failure.
 */
package com.brisario.engine;

import com.brisario.BrisarioApplication;
import com.brisario.item.IndentInfo;
import com.brisario.item.ProductInfo;
import com.brisario.item.ShopInfo;
import com.brisario.model.MyOrderModel;
import com.brisario.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderEngine extends BaseEngine {
    /**
     * Single shared engine, created on the first getInstance call and reused by every caller
     * afterwards.
     */
    private static MyOrderEngine instance;
    /**
     * couponText and couponValue are set only by parseJSON(String): the coupon's name and
     * discount, or "" and null when the response has no coupon. They are static, so the last
     * parsed order detail decides what every reader sees.
     */
    public static String couponText;
	public static String couponValue;
		
    /**
     * synchronized so that two threads calling at the same moment on first use cannot create two
     * engines.
     */
    public static synchronized MyOrderEngine getInstance() {
    	if ( instance == null )
    		instance = new MyOrderEngine();
			
        return instance;
    }
	
    /**
     * With isRefresh true, new items are appended to the product, indent and shop lists already in
     * MyOrderModel, for example a further page of orders. With false, each list is cleared just
     * before its array is read.
     */
    public int parseJSON(String strContent,boolean isRefresh) {
        JSONObject jsonObj = null;

        try {
            jsonObj = super.parseRet(strContent,this.getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
			// Stored before the null check, so the raw text is kept even for a response that
			// failed to parse.
			BrisarioApplication.myContent = strContent;
       if (jsonObj == null) {
            return -1;
        }
       // For any ret other than 0 the model is left unchanged and ret is returned as it is.
       if (ret == 0) { 
            try {

            	if(!isRefresh)
            		MyOrderModel.getInstance().getProduct().clear();
                // getJSONArray throws when "products" is missing, which also skips indents and
                // shops; the product list then stays cleared unless refreshing.
                JSONArray jsonArr = jsonObj.getJSONArray("products");
                for (int i = 0; i < jsonArr.length(); i++) {
                	JSONObject jsonObject = (JSONObject) jsonArr.get(i);	
                	
                    ProductInfo proInfo = new ProductInfo();
                    // optString yields "" for an absent key, so every copied field is non-null.
                    proInfo.serviceTime = jsonObject.optString("serviceTime");
                    proInfo.status = jsonObject.optString("status");
                    proInfo.presentPrice = jsonObject.optString("presentPrice");
                    // The JSON key originalPrice is stored in the field spelled oreiginalPrice.
                    proInfo.oreiginalPrice = jsonObject.optString("originalPrice");
                    proInfo.productid = jsonObject.optString("productid");
                    proInfo.title = jsonObject.optString("title");
                    proInfo.shopName = jsonObject.optString("shopName");
                    proInfo.imageUrl = jsonObject.optString("imageUrl");
                    proInfo.labelIcon = jsonObject.optString("labelIcon");
                    proInfo.type = jsonObject.optString("type");
                    // The image URL string is also kept in arr, in the form returned by
                    // StringUtils.convertStrToArray.
                    proInfo.arr = StringUtils.convertStrToArray(proInfo.imageUrl);
                    MyOrderModel.getInstance().getProduct().add(proInfo);
                
                }
                
                // Products must be parsed before indents, because the loop below copies product
                // fields into each indent by matching product_id.
                if(!isRefresh)
                	MyOrderModel.getInstance().getData().clear();
                JSONArray jsonArr1 = jsonObj.getJSONArray("indents");
                for (int i = 0; i < jsonArr1.length(); i++) {
                	JSONObject jsonObject = (JSONObject) jsonArr1.get(i);	
                	IndentInfo indentInfo = new IndentInfo();
                	indentInfo.appointment_time = jsonObject.optString("appointment_time");
                	indentInfo.author = jsonObject.optString("author");
                	indentInfo.code = jsonObject.optString("code");
                	indentInfo.create_time = jsonObject.optString("create_time");
                	indentInfo.employee_id = jsonObject.optString("employee_id");
                	indentInfo.indent_id = jsonObject.optString("indent_id");
                	indentInfo.pay_method = jsonObject.optString("pay_method");
                	indentInfo.phone = jsonObject.optString("phone");
                	indentInfo.price = jsonObject.optString("price");
                	indentInfo.product_id = jsonObject.optString("product_id");
                	indentInfo.service_day = jsonObject.optString("service_day");
                	indentInfo.service_length = jsonObject.optString("service_length");
                	indentInfo.service_style = jsonObject.optString("service_style");
                	indentInfo.service_time = jsonObject.optString("service_time");
                	indentInfo.shop_id = jsonObject.optString("shop_id");
                	indentInfo.status = jsonObject.optString("status");
                	indentInfo.comment_time = jsonObject.optString("comment_time");
                	// Scans every product in the model, including ones kept from earlier pages
                	// when appending. There is no break, so if two products share an id the last
                	// one wins; with no match, shopName, title and labelIcon keep IndentInfo's
                	// defaults.
                	for(int j=0;j<MyOrderModel.getInstance().getProduct().size();j++){
                		if(indentInfo.product_id.equals( MyOrderModel.getInstance().getProduct().get(j).productid)){
                			indentInfo.shopName=MyOrderModel.getInstance().getProduct().get(j).shopName;
                			indentInfo.title=MyOrderModel.getInstance().getProduct().get(j).title;
                			indentInfo.labelIcon=MyOrderModel.getInstance().getProduct().get(j).labelIcon;
                		}
                	}
                	MyOrderModel.getInstance().getData().add(indentInfo);
                	
                }
                if(!isRefresh)
                	MyOrderModel.getInstance().getShop().clear();
                JSONArray jsonArr2 = jsonObj.getJSONArray("shops");
                // An array whose text is exactly [null], meaning one null entry, is treated as no
                // shops. The shop list has still been cleared above when not refreshing.
                if (!jsonArr2.toString().equals("[null]")){
                    for (int i = 0; i < jsonArr2.length(); i++) {
                        JSONObject jsonObjectShop = (JSONObject) jsonArr2.get(i);
                        ShopInfo shopInfo = new ShopInfo();
                        shopInfo.shopid = jsonObjectShop.optString("shopid");
                        shopInfo.phone = jsonObjectShop.optString("phone");
                        shopInfo.address = jsonObjectShop.optString("address");
                        shopInfo.latitude = jsonObjectShop.optString("latitude");
                        shopInfo.longitude = jsonObjectShop.optString("longitude");
                        shopInfo.title = jsonObjectShop.optString("title");
                        shopInfo.banner = jsonObjectShop.optString("banner");
                        shopInfo.logo = jsonObjectShop.optString("logo");
                        MyOrderModel.getInstance().getShop().add(shopInfo);
                        
                    }
                }

				
            } catch (JSONException e) {
                // The error is only printed and ret is still returned, so a caller that sees 0 may
                // receive partly filled lists.
                e.printStackTrace();
            }

        }
		return ret;
    }
    /**
     * Parses one current order: the "indent", "product" and "shop" objects each replace the whole
     * matching MyOrderModel list, leaving one item per list on full success. Unlike the list
     * parser, it does not read labelIcon and does not copy product fields into the indent.
     */
    public int parseCurrentJSON(String strContent) {
        JSONObject jsonObj = null;

        try {
            jsonObj = super.parseRet(strContent,this.getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
    }
		BrisarioApplication.myContent = strContent;
		if (jsonObj == null) {
			return -1;
		}
		if (ret == 0) { 
			try {
				
				// Cleared unconditionally. If "indent" is missing, the exception leaves this list
				// empty and the product and shop lists untouched.
				MyOrderModel.getInstance().getData().clear();
				
				JSONObject jsonObject = jsonObj.getJSONObject("indent");
				IndentInfo indentInfo = new IndentInfo();
                indentInfo.appointment_time = jsonObject.optString("appointment_time");
				indentInfo.author = jsonObject.optString("author");
				indentInfo.code = jsonObject.optString("code");
				indentInfo.create_time = jsonObject.optString("create_time");
				indentInfo.employee_id = jsonObject.optString("employee_id");
				indentInfo.indent_id = jsonObject.optString("indent_id");
				indentInfo.pay_method = jsonObject.optString("pay_method");
				indentInfo.phone = jsonObject.optString("phone");
				indentInfo.price = jsonObject.optString("price");
				indentInfo.product_id = jsonObject.optString("product_id");
				indentInfo.service_day = jsonObject.optString("service_day");
				indentInfo.service_length = jsonObject.optString("service_length");
				indentInfo.service_style = jsonObject.optString("service_style");
				indentInfo.service_time = jsonObject.optString("service_time");
				indentInfo.shop_id = jsonObject.optString("shop_id");
				indentInfo.status = jsonObject.optString("status");
                indentInfo.comment_time = jsonObject.optString("comment_time");
                MyOrderModel.getInstance().getData().add(indentInfo);
            
                
                
                // Each list is cleared just before its object is read, so a missing "product" or
                // "shop" leaves the earlier lists filled and that one empty.
                MyOrderModel.getInstance().getProduct().clear();
				JSONObject jsonObjpro = jsonObj.getJSONObject("product");
				
				ProductInfo proInfo = new ProductInfo();
				proInfo.serviceTime = jsonObjpro.optString("serviceTime");
				proInfo.status = jsonObjpro.optString("status");
				proInfo.presentPrice = jsonObjpro.optString("presentPrice");
				proInfo.oreiginalPrice = jsonObjpro.optString("originalPrice");
				proInfo.productid = jsonObjpro.optString("productid");
				proInfo.title = jsonObjpro.optString("title");
				proInfo.shopName = jsonObjpro.optString("shopName");
				proInfo.imageUrl = jsonObjpro.optString("imageUrl");
				proInfo.type = jsonObjpro.optString("type");
				proInfo.arr = StringUtils.convertStrToArray(proInfo.imageUrl);
				MyOrderModel.getInstance().getProduct().add(proInfo);
                
                MyOrderModel.getInstance().getShop().clear();
                JSONObject jsonObjBean = jsonObj.getJSONObject("shop");
                ShopInfo shopInfo =new ShopInfo();
                shopInfo.shopid=jsonObjBean.optString("shopid");
                shopInfo.phone=jsonObjBean.optString("phone");
                shopInfo.address=jsonObjBean.optString("address");
                shopInfo.latitude =jsonObjBean.optString("latitude");
                shopInfo.longitude=jsonObjBean.optString("longitude");
                shopInfo.title=jsonObjBean.optString("title");
                shopInfo.banner=jsonObjBean.optString("banner");
                shopInfo.logo=jsonObjBean.optString("logo");
                MyOrderModel.getInstance().getShop().add(shopInfo);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
        }
        return ret;
	}

	
   

	    /**
	     * Order-detail parser. It reads the same indent, product and shop objects as
	     * parseCurrentJSON but stores them in the separate detail lists, adds passPrice,
	     * addService, addServiceFlag, opening_hours and showTech, and sets the static coupon
	     * fields.
	     */
	    @Override
		public int parseJSON(String strContent) {
	        JSONObject jsonObj = null;

	        try {
	            jsonObj = super.parseRet(strContent,this.getClass().getName());
	        } catch (JSONException e) {
	            e.printStackTrace();
	    }
			BrisarioApplication.myContent = strContent;
			if (jsonObj == null) {
				return -1;
			}
			if (ret == 0) { 
				try {
					
					MyOrderModel.getInstance().getDetailsData().clear();
					
					JSONObject jsonObject = jsonObj.getJSONObject("indent");
					IndentInfo indentInfo = new IndentInfo();
	                indentInfo.appointment_time = jsonObject.optString("appointment_time");
					indentInfo.author = jsonObject.optString("author");
					indentInfo.code = jsonObject.optString("code");
					indentInfo.create_time = jsonObject.optString("create_time");
					indentInfo.employee_id = jsonObject.optString("employee_id");
					indentInfo.indent_id = jsonObject.optString("indent_id");
					indentInfo.pay_method = jsonObject.optString("pay_method");
					indentInfo.phone = jsonObject.optString("phone");
					indentInfo.price = jsonObject.optString("price");
					indentInfo.product_id = jsonObject.optString("product_id");
					indentInfo.service_day = jsonObject.optString("service_day");
					indentInfo.service_length = jsonObject.optString("service_length");
					indentInfo.service_style = jsonObject.optString("service_style");
					indentInfo.service_time = jsonObject.optString("service_time");
					indentInfo.shop_id = jsonObject.optString("shop_id");
					indentInfo.status = jsonObject.optString("status");
					indentInfo.passPrice =jsonObject.optString("passPrice");
	                indentInfo.comment_time = jsonObject.optString("comment_time");
					indentInfo.addService =jsonObject.optString("addService");
					// optInt gives 0 when addServiceFlag is absent or not numeric.
					indentInfo.addServiceFlag =jsonObject.optInt("addServiceFlag");
	                MyOrderModel.getInstance().getDetailsData().add(indentInfo);
	            
	                
	                
	                MyOrderModel.getInstance().getProductDetailsData().clear();
					JSONObject jsonObjpro = jsonObj.getJSONObject("product");
					
					ProductInfo proInfo = new ProductInfo();
					proInfo.serviceTime = jsonObjpro.optString("serviceTime");
					proInfo.status = jsonObjpro.optString("status");
					proInfo.presentPrice = jsonObjpro.optString("presentPrice");
					proInfo.oreiginalPrice = jsonObjpro.optString("originalPrice");
					proInfo.productid = jsonObjpro.optString("productid");
					proInfo.title = jsonObjpro.optString("title");
					proInfo.shopName = jsonObjpro.optString("shopName");
					proInfo.labelIcon = jsonObjpro.optString("labelIcon");
					proInfo.imageUrl = jsonObjpro.optString("imageUrl");
					proInfo.type = jsonObjpro.optString("type");
					proInfo.arr = StringUtils.convertStrToArray(proInfo.imageUrl);
					MyOrderModel.getInstance().getProductDetailsData().add(proInfo);
	                
	                MyOrderModel.getInstance().getShopDetailsData().clear();
	                JSONObject jsonObjBean = jsonObj.getJSONObject("shop");
	                ShopInfo shopInfo =new ShopInfo();
	                shopInfo.shopid=jsonObjBean.optString("shopid");
	                shopInfo.phone=jsonObjBean.optString("phone");
					shopInfo.opening_hours=jsonObjBean.optString("opening_hours");
	                shopInfo.address=jsonObjBean.optString("address");
	                shopInfo.latitude =jsonObjBean.optString("latitude");
	                shopInfo.longitude=jsonObjBean.optString("longitude");
	                shopInfo.title=jsonObjBean.optString("title");
	                shopInfo.banner=jsonObjBean.optString("banner");
	                shopInfo.logo=jsonObjBean.optString("logo");
					// showTech likewise falls back to 0 when absent.
					shopInfo.showTech=jsonObjBean.optInt("showTech");
	                MyOrderModel.getInstance().getShopDetailsData().add(shopInfo);
					  // isNull is true both when "coupon" is absent and when it is JSON null;
					  // either way couponValue becomes null and couponText becomes "". A
					  // JSONException earlier in the try skips this block, which leaves the
					  // previous order's coupon values in place.
					  boolean iscoupon = jsonObj.isNull("coupon");
					  if (!iscoupon){
					  JSONObject jsonObjectcoupon = jsonObj.getJSONObject("coupon");
					  // The coupon's "name" goes to couponText and its "discount" to couponValue.
					  couponText = jsonObjectcoupon.optString("name");
					   jsonObjectcoupon.optString("couponSum");
					  couponValue = jsonObjectcoupon.optString("discount");
					  }
					  else {
						  couponValue=null;
						  couponText ="";
					  }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
	        }
	        return ret;
		}
	
}
