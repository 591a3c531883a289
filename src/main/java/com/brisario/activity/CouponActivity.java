/*
 * Shows the user's coupons in a list and lets them redeem a code, in one of two modes chosen by
 * the "preview" extra. In browse mode (preview true) the list is paged through a "more" footer,
 * and tapping a coupon opens its url or shows its message. In select mode a header row offers "no
 * coupon", and tapping a coupon whose status is "0" records its index in
 * BrisarioApplication.couponArg2 and finishes. Every list is read from the shared CouponModel
 * singleton, which is cleared before the first load and filled by CouponListEngine parsing the
 * server reply. Four AsyncTasks post requests off the UI thread: the first load, the redemption,
 * the reload after redeeming, and the next page.
 */
package com.brisario.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.adapter.CouponAdapter;
import com.brisario.engine.CouponListEngine;
import com.brisario.engine.RetEngine;
import com.brisario.item.CouponInfo;
import com.brisario.model.CouponModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class CouponActivity extends BaseActivity {
	
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	
	@ViewInject(id = R.id.btn_network)
	Button btn_network;
	@ViewInject(id = R.id.lv)
	ListView lv;
	/**
	 * This area is also reused as the "no coupons yet" state once a load succeeds with an empty
	 * list.
	 */
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;    //整个联网失败显示区域
	@ViewInject(id = R.id.iv_network)
	ImageView iv_network;
	@ViewInject(id = R.id.tv_network)
	TextView tv_network;
	
	@ViewInject(id = R.id.ll_coupon)
	LinearLayout ll_coupon;
	@ViewInject(id = R.id.edit_coupon)
	EditText et_coupon;
	@ViewInject(id = R.id.btn_coupon)
	TextView btn_coupon;
	
	/**
	 * Lives in the header view and is assigned only in setHeadView, so setHeadView must run before
	 * setListener registers its click handler.
	 */
	LinearLayout ll_nocoupon;
	
	private TextView tv_more;
	private LinearLayout ll_more;
	
	/**
	 * True means browse mode, false means select mode; it is read from the intent extras and
	 * decides header versus footer, the endpoint and the click behaviour.
	 */
	private  boolean preview = false;
	
	/**
	 * Order id sent with every list request; it stays null when the intent has no extras.
	 */
	private String indent_id;
	
	CouponAdapter adapter;
	
	private View footerView;
	
	/**
	 * Guards the "more" footer so a second tap while a page request is in flight starts no new
	 * request; it is reset when that request's result arrives.
	 */
	private boolean loadingMore = false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		myContext = CouponActivity.this;		
		// Empties the shared singleton list so coupons from an earlier screen are not shown or
		// counted as the paging offset.
		CouponModel.getInstance().getData().clear();
		//判断有无网络
		if(TANetWorkUtil.isNetworkAvailable(myContext)){
			no_network.setVisibility(View.GONE);
		}else{
			no_network.setVisibility(View.VISIBLE);
		}		
	}		

	private void getBuddle(){
		Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
        	preview = bundle.getBoolean("preview");
        	indent_id = bundle.getString("indent_id");
        }		
	}
	
	
	/**
	 * 初始化页面数据
	 */
	@Override
	protected void initData() {
		tv_left.setText("");
		tv_center.setText("我的礼券");
		tv_right.setText("兑换");
		
		// Must run before the header/footer choice below, because preview is still false until the
		// extras are read.
		getBuddle();
		
		btn_left.setImageResource(R.drawable.return_btn_bg);
		
		LayoutInflater mInflater = (LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View headerView = mInflater.inflate(R.layout.activity_coupon_headview, null);
		footerView = mInflater.inflate(R.layout.coupon_footer, null);
		
		setHeadView(headerView);	
		setFooterView(footerView);
		
			// The two modes attach different rows: select mode gets the header, which shifts list
			// positions by one, and browse mode gets the footer, which is the only way to reach
			// MoreCouponTask.
			if(!preview)
				lv.addHeaderView(headerView);
			else
				lv.addFooterView(footerView);
			
		CouponModel.getInstance().getData().clear();     //清空数据，防止添加多次		
		
		String uin = FileUtils.readAccessToken(myContext, "uin");
		
		// Parameters are uin, order id and the offset "0", the start of the list.
		new CouponTask().execute(uin,indent_id,"0"); 
	}
	
	public void setFooterView(View view) {
		
		tv_more = (TextView)view.findViewById(R.id.tv_more);
		ll_more = (LinearLayout)view.findViewById(R.id.ll_more);
		ll_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(loadingMore)
					return;
				// The current list size becomes the next offset; with 10 coupons shown, the
				// request asks from "10".
				int len = CouponModel.getInstance().getData().size();
				// Another page is requested only when the engine's more flag from the last parse
				// is 1; otherwise the user is told there is nothing more.
				int more = CouponListEngine.getInstance().getMore();
				if(more==1){
					loadingMore = true;
					String uin = FileUtils.readAccessToken(myContext, "uin");
					new MoreCouponTask().execute(uin,indent_id,""+ len );
				}else{
					Toast.makeText(myContext, "没有更多了", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public void setHeadView(View view) {
		ll_nocoupon = (LinearLayout)view.findViewById(R.id.ll_nocoupon);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		tv_right.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
		btn_coupon.setOnClickListener(onClick);
		ll_nocoupon.setOnClickListener(onClick);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {				
				if(!preview){                                  //选择礼券模式
					// The header occupies position 0, so position 1 maps to index 0 in the data
					// list; coupons whose status is not "0" ignore the tap.
					CouponInfo info = (CouponInfo) CouponModel.getInstance().getData().get(position-1);
					if(info.status.equals("0")){
						// Leaves the chosen index in the application-wide field before finishing.
						BrisarioApplication.couponArg2 = position-1;
						finish();
					}
				}else{                                         //浏览模式，点击可以链接到对应url
					// Browse mode has no header, so the position indexes the data directly. A
					// coupon with a non-empty url opens it in PassPayActivity; otherwise its message
					// is shown.
					if(!((CouponInfo) CouponModel.getInstance().getData().get(position)).url.equals("")){
						Intent i = new Intent(myContext,PassPayActivity.class);
						Bundle b = new Bundle();
						b.putString("url", ((CouponInfo) CouponModel.getInstance().getData().get(position)).url);
						b.putString("needLogin", "1");
						i.putExtras(b);
						startActivity(i);
					}else{
						Toast.makeText(myContext,((CouponInfo) CouponModel.getInstance().getData().get(position)).message , Toast.LENGTH_SHORT).show();
					}
					
				}
				
			}
	     });		
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {				
			switch (v.getId()) {	
				// Opens the network settings from the "no network" area.
				case R.id.btn_network:
					gosetting();
				break;
				case R.id.tv_right:
					ll_coupon.setVisibility(View.VISIBLE);
				break;
				case R.id.btn_coupon:	
					String uin = FileUtils.readAccessToken(myContext, "uin");
					
					// An empty code is rejected locally, so no request is sent.
					if(TextUtils.isEmpty(et_coupon.getText().toString())){
						Toast.makeText(myContext, "兑换码不能为空", Toast.LENGTH_SHORT).show();
						break;
					}
					
					// The third argument is passed as an empty string to makeGetCouponRequest.
					new GetCouponTask().execute(uin,et_coupon.getText().toString(),"");
				break;
				case R.id.btn_left:
					finish();
				break;
				case R.id.tv_coupon:
					ll_coupon.setVisibility(View.VISIBLE);					
				break;				
				// Records -1, a "no coupon" choice, in select mode only; in browse mode the tap
				// does nothing.
				case R.id.ll_nocoupon:   //不使用优惠券
				if(!preview){
					BrisarioApplication.couponArg2 = -1;
					finish();
				}
				break;
	       }	
       }
	};
	
	
	/**
	 * 根据订单号 得到订单可用的优惠券
	 */
	public class CouponTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			
			// Browse mode posts the paged list request with the offset in params[2]; select mode
			// posts the order's coupon request, which takes only uin and order id. If anything
			// throws, the empty content is still handed to the parser.
			if(preview){
				try {
		            Object jsonRe = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
		            		Protocol.getInstance().makeCouponRequest(params[0],params[1],params[2]), "get_coupon_list.htm"));
		            strContent = jsonRe.toString();
		            
				} catch (Exception e) {			
					e.printStackTrace();
					
				}
			}else{
				
				try {
		            Object jsonRe = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
		            		Protocol.getInstance().makeIndentCouponRequest(params[0],params[1]), "get_product_coupon.htm"));
		            strContent = jsonRe.toString();
		            
				} catch (Exception e) {			
					e.printStackTrace();
					
				}
			}			
			// The returned code decides the UI in onPostExecute, which then reads the list from
			// CouponModel.
			return CouponListEngine.getInstance().parseJSON(strContent);
		}

			@Override
			protected void onPostExecute(Integer result) {
				// A null result leaves the screen unchanged; a non-zero result leaves the list as
				// it was and only shows a toast.
				if(result!=null){	
			        int ret = result;		
			        if (ret == 0) {
			        	
			        	// A successful but empty reply reuses the no-network area with the retry
			        	// button hidden and a "no coupons yet" message.
			        	if(CouponModel.getInstance().getData().isEmpty()){	
			        		no_network.setVisibility(View.VISIBLE);
			        		btn_network.setVisibility(View.GONE);
			        		iv_network.setImageResource(R.drawable.default_img_bg_logo);
			        		tv_network.setText("你还没有优惠券~");
			        	}else{
			        		no_network.setVisibility(View.GONE);
			        		// A new adapter is built over the singleton list itself, so later
			        		// changes to that list show up after notifyDataSetChanged.
			        		adapter = new CouponAdapter(myContext, CouponModel.getInstance().getData());
							lv.setAdapter(adapter);
			        	}
			        } else if(BrisarioApplication.errorMsg.equals("RESULT_ID_ERROR_COUPON_CODE")){
			        	Toast.makeText(myContext, "兑换码错误", Toast.LENGTH_SHORT).show();
			        }else {
			        	Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
			        }
				}
			}
	}
	
	/**
	 * 兑换优惠券
	 */
	public class GetCouponTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			
				// Posts the redemption; the result code comes from RetEngine, not from the coupon
				// list parser, so the shown list is untouched here.
				try {
		            Object jsonRe = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
		            		Protocol.getInstance().makeGetCouponRequest(params[0],params[1],params[2]), "receive_coupon.htm"));
		            strContent = jsonRe.toString();
		            
				} catch (Exception e) {			
					e.printStackTrace();					
				}
						
			return RetEngine.getInstance().parseJSON(strContent);
		}

			@Override
			protected void onPostExecute(Integer result) {
				if(result!=null){	
			        int ret = result;	
			        // The keyboard opened for the code field is hidden whatever the outcome.
			        hideInputMethod();
			        
			        if (ret == 0) {		            	
						    String uin = FileUtils.readAccessToken(myContext, "uin");					
						     // On success the whole list is fetched again from offset 0 through
						     // Coupon2Task, so the redeemed coupon appears.
						     new Coupon2Task().execute(uin,indent_id,"0"); 			        	
			        } else if(BrisarioApplication.errorMsg.equals("RESULT_ID_ERROR_COUPON_CODE")){
			        	Toast.makeText(myContext, "兑换码错误", Toast.LENGTH_SHORT).show();
			        }else {
			        	Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
			        }
				}
			}
	}
	
	/**
	 * 兑换成功后更新页面
	 */
	public class Coupon2Task extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String strContent = "";
			
			if(preview){
				try {
		            Object jsonRe = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
		            		Protocol.getInstance().makeCouponRequest(params[0],params[1],params[2]), "get_coupon_list.htm"));
		            strContent = jsonRe.toString();		            
				} catch (Exception e) {			
					e.printStackTrace();
				}
			}else{				
				try {
		            Object jsonRe = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
		            		Protocol.getInstance().makeIndentCouponRequest(params[0],params[1]), "get_product_coupon.htm"));
		            strContent = jsonRe.toString();	
				} catch (Exception e) {			
					e.printStackTrace();
				}
			}			
			// Returns the raw reply without parsing, leaving the clear-and-parse step to
			// onPostExecute.
			return strContent;
		}

			@Override
			protected void onPostExecute(String strContent) {
				// The list is loaded again from offset 0, so it replaces what was shown. It is
				// cleared and parsed here, on the UI thread, because the adapter shows this list.
				CouponModel.getInstance().getData().clear();
				Integer result = CouponListEngine.getInstance().parseJSON(strContent);
				if(result!=null){	
			        int ret = result;	
			        if (ret == 0) {	
			        	no_network.setVisibility(View.GONE);
			        	// Hides the redemption input row once the reload has succeeded.
			        	ll_coupon.setVisibility(View.GONE);
			        	if(adapter!=null){
			        		adapter.notifyDataSetChanged();
			        	}else{
			        		adapter = new CouponAdapter(myContext, CouponModel.getInstance().getData());
							lv.setAdapter(adapter);			        	
			  	        }	
			        	Toast.makeText(myContext, "获取成功", Toast.LENGTH_SHORT).show();
			        } else {
			        	// On failure the adapter is still notified, because the list was already
			        	// cleared above.
			        	if(adapter!=null)
			        		adapter.notifyDataSetChanged();
			        	Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
			        }
				}
			}
	}
	
	
    /**
	 * 点击查看更多优惠券信息
	 */
	public class MoreCouponTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String strContent = "";
			
			// Same endpoints as CouponTask; in browse mode params[2] carries the current list size
			// as offset.
			if(preview){
				
				try {
		            Object jsonRe = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
		            		Protocol.getInstance().makeCouponRequest(params[0],params[1],params[2]), "get_coupon_list.htm"));
		            strContent = jsonRe.toString();		            
				} catch (Exception e) {			
					e.printStackTrace();					
				}
				
			}else{				
				try {
		            Object jsonRe = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
		            		Protocol.getInstance().makeIndentCouponRequest(params[0],params[1]), "get_product_coupon.htm"));
		            strContent = jsonRe.toString();	
				} catch (Exception e) {			
					e.printStackTrace();
				}
			}			
			return strContent;
		}

			@Override
			protected void onPostExecute(String strContent) {
				// Cleared before the result is checked, so a failed or null result still lets the
				// user tap "more" again.
				loadingMore = false;
				// Parsed here, on the UI thread: the parse appends to the list that the adapter shows.
				Integer result = CouponListEngine.getInstance().parseJSON(strContent);
				if(result!=null){	
			        int ret = result;	
			        if (ret == 0) {	
			        	// Restores the footer label after a page has been appended.
			        	tv_more.setText("查看更多");
			        	if(adapter!=null)
			        		adapter.notifyDataSetChanged();
			        } else if(BrisarioApplication.errorMsg.equals("RESULT_ID_ERROR_COUPON_CODE")){
			        	Toast.makeText(myContext, "兑换码错误", Toast.LENGTH_SHORT).show();
			        }else {
			        	Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
			        }
				}
			}
	}
	
	
	/**
	 * Uses the window token of the focused view; with no focused view nothing is hidden.
	 */
	private void hideInputMethod(){
		
		View view = CouponActivity.this.getCurrentFocus();  		
        if (null != view) {  
            InputMethodManager imm = (InputMethodManager)CouponActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);  
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
        } 
	}
	
	public void onResume() {
		super.onResume();
		// Page start and end are reported under the class name, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Asks the runtime for a garbage collection once the activity is torn down.
		System.gc();
	}
	
	public void onPause() {
		super.onPause();
		// Must mirror onResume so each page start has a matching end in the analytics session.
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
	
}
