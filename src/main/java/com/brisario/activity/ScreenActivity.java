/*
 * Builds a filter form for one category entry and sends the choices as a category-list query.
 * initData reads index and sortType from the extras, takes that entry's label and price lists and
 * fills two grids. It also restores the highlighted buttons from the BrisarioApplication statics.
 * Tapping a label, price or at-home/in-store button restyles the buttons and writes the choice to
 * those statics. Save sends typeId, the current label's category id, captive and the price bounds,
 * with sortType, through ScreenKeyTask. A reply code of 0 closes the screen. onResume and onPause
 * report page start and end to MobclickAgent.
 */
package com.brisario.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.engine.SearchEngine;
import com.brisario.item.LabelsInfo;
import com.brisario.item.PriceInfo;
import com.brisario.item.Style1Info;
import com.brisario.model.Style1Model;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.widget.MyGridView;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Filter screen for the entry at index in Style1Model's data12: label, at home versus in store,
 * and price range. The choices live in BrisarioApplication statics, so they persist between visits.
 * Leaving with back resets them.
 */
public class ScreenActivity extends BaseActivity {

	@ViewInject(id = R.id.btn_network)
	Button btn_network;
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.btn1)
	Button btn1;
	@ViewInject(id = R.id.btn2)
	Button btn2;
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;
	@ViewInject(id = R.id.tab3)
	RelativeLayout tab3;
	private MyGridView gv1,gv2;
	
	/**
	 * String copies of the filter; typeId is index+1, and the others start from the statics in
	 * initData and follow the clicks, though Save builds its request from typeId and the statics.
	 */
	String typeId = null;
	String labelId = null;
	String captive = null;
	String minPrice = null;
	String maxPrice = null;
	/**
	 * Position in Style1Model's data12; it stays 0 when there are no extras, and 0 is also the
	 * only entry that shows the at-home/in-store buttons.
	 */
	private int index = 0;
	/**
	 * Passed unchanged as the last argument of makeScreenRequest.
	 */
	private int sortType;
	private ArrayList<LabelsInfo> label = null;
	private ArrayList<PriceInfo> price = null;
	private Style1Info style = null;
	StyleAdapter adapter;
	PriceAdapter price_adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen);
		myContext = this; 

		
		// Network state is checked once, on creation; the banner's btn_network opens the settings.
		if (TANetWorkUtil.isNetworkAvailable(myContext)) {
			no_network.setVisibility(View.GONE);
		} else {
			no_network.setVisibility(View.VISIBLE);
		}

	}
	
	
	/**
	  * 获取上一个界面传过来的参数
	  */
	private void getBuddle() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// getInt returns 0 for a missing key, so absent extras select entry 0 with sort type
			// 0.
			index = bundle.getInt("index");
			sortType = bundle.getInt("sortType");
		}
	}

	
	@Override
	protected void initData() {
		getBuddle();
		tv_left.setText("");
		tv_center.setText(getString(R.string.screen));
		tv_right.setText("保存");
		
		gv1 = (MyGridView) findViewById(R.id.gv1);
		gv2 = (MyGridView) findViewById(R.id.gv2);
		
		// index must be a valid position in data12, or get throws IndexOutOfBoundsException before
		// any view is filled.
		label = Style1Model.getInstance().getData12().get(index).label;
		price = Style1Model.getInstance().getData12().get(index).price;
		style = Style1Model.getInstance().getData12().get(index).style;
		adapter = new StyleAdapter(myContext,label);
		price_adapter = new PriceAdapter(myContext,price);
		gv1.setAdapter(adapter);
		gv2.setAdapter(price_adapter);
		
		// For any entry other than 0 the toggle and tab3 are hidden, yet Save still sends the
		// captive value held in the statics.
		if(index != 0){
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
			tab3.setVisibility(View.GONE);
		}else{
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			tab3.setVisibility(View.VISIBLE);
			// This highlight is overridden just below when the stored captive is not 0.
			btn1.setBackgroundResource(R.drawable.screening_img_btn_left_hl);
			btn1.setTextColor(getResources().getColor(R.color.white));
		}
		
		// For example index 2 gives typeId "3".
		typeId = (index+1)+"";
		labelId = BrisarioApplication.labelId+"";
		captive = BrisarioApplication.captive+"";
		// captive 0 highlights the left (at home) button; any other value highlights the right
		// one.
		if(BrisarioApplication.captive == 0){ // 选中上门
			btn1.setBackgroundResource(R.drawable.screening_img_btn_left_hl);
			btn1.setTextColor(getResources().getColor(R.color.white));
			
			btn2.setBackgroundResource(R.drawable.screening_img_btn_right);
			btn2.setTextColor(getResources().getColor(R.color.blue));
		}else{
			btn1.setBackgroundResource(R.drawable.screening_img_btn_left);
			btn1.setTextColor(getResources().getColor(R.color.blue));			
			
			btn2.setBackgroundResource(R.drawable.screening_img_btn_right_hl);
			btn2.setTextColor(getResources().getColor(R.color.white));
		}
		
		
		minPrice = BrisarioApplication.minPrice+"";
		maxPrice = BrisarioApplication.maxPrice+"";
		btn_left.setImageResource(R.drawable.return_btn_bg);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
		tv_right.setOnClickListener(onClick);
		btn1.setOnClickListener(onClick);
		btn2.setOnClickListener(onClick);
	}
	
	public class StyleAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<LabelsInfo> data;
		/**
		 * Holds each button this adapter returns from getView, so a click can reset them all to
		 * unselected before highlighting the tapped one.
		 */
		private ArrayList<Button> btnArray = new ArrayList<Button>();

		public StyleAdapter(Context mContext, ArrayList<LabelsInfo> arr) {
			this.mContext = mContext;
			this.data = arr;
		}

		@Override
		public int getCount() {
			return this.data.size();
		}

		@Override
		public Object getItem(int position) {
			return this.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_screen_service_grid_item, arg2, false);
				viewHolder = new ViewHolder();
				viewHolder.btn = (Button) convertView.findViewById(R.id.btn);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.btn.setText(data.get(position).name);
			// The view id is set to the row position so the click handler can recover the row
			// through getId.
			viewHolder.btn.setId(position);
			
			// The static holds a position in label, not a category id; after a reset it is 0, so
			// the first label shows selected.
			if(BrisarioApplication.labelId == position){
				viewHolder.btn.setBackgroundResource(R.drawable.screening_img_btn_public_hl);
				viewHolder.btn.setTextColor(getResources().getColor(R.color.white));
			}
			
			btnArray.add(viewHolder.btn);
			
			viewHolder.btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					
					for(int i = 0 ; i < btnArray.size();i++){
						btnArray.get(i).setBackgroundResource(R.drawable.screening_img_btn_public);
						btnArray.get(i).setTextColor(getResources().getColor(R.color.blue));
					}
					
					Button btn = (Button)arg0;
					int index = btn.getId();
					// The global keeps the position, which Save uses to look up the category id,
					// while the labelId field gets the category id itself.
					BrisarioApplication.labelId = index;
					labelId = data.get(index).categoryid+"";
					btn.setBackgroundResource(R.drawable.screening_img_btn_public_hl);
					btn.setTextColor(getResources().getColor(R.color.white));
				
				}
				
			});
			

			return convertView;
		}

		public class ViewHolder {
			private Button btn;
		}

	}
	
	public class PriceAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<PriceInfo> data;
		private ArrayList<Button> btnArray = new ArrayList<Button>();

		public PriceAdapter(Context mContext, ArrayList<PriceInfo> arr) {
			this.mContext = mContext;
			this.data = arr;
		}

		@Override
		public int getCount() {
			return this.data.size();
		}

		@Override
		public Object getItem(int position) {
			return this.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_screen_price_grid_item, arg2, false);
				viewHolder = new ViewHolder();
				viewHolder.btn = (Button) convertView.findViewById(R.id.btn);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.btn.setText(data.get(position).name);
			viewHolder.btn.setId(position);
			btnArray.add(viewHolder.btn);
			
			// A price row is highlighted only when both bounds equal the stored pair; after a
			// reset both are 0, so only a 0–0 row matches.
			if(BrisarioApplication.minPrice == data.get(position).minPrice && BrisarioApplication.maxPrice == data.get(position).maxPrice){
				viewHolder.btn.setBackgroundResource(R.drawable.screening_img_btn_public_hl);
				viewHolder.btn.setTextColor(getResources().getColor(R.color.white));
			}
			
			viewHolder.btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					
					for(int i = 0 ; i < btnArray.size();i++){
						btnArray.get(i).setBackgroundResource(R.drawable.screening_img_btn_public);
						btnArray.get(i).setTextColor(getResources().getColor(R.color.blue));
					}
					
					Button btn = (Button)arg0;
					int index = btn.getId();
					// The String fields and the statics are updated together; Save reads the
					// statics.
					minPrice = data.get(index).minPrice+"";
					maxPrice = data.get(index).maxPrice+"";
					BrisarioApplication.minPrice = data.get(index).minPrice;
					BrisarioApplication.maxPrice = data.get(index).maxPrice;
					btn.setBackgroundResource(R.drawable.screening_img_btn_public_hl);
					btn.setTextColor(getResources().getColor(R.color.white));
				
				}
				
			});
			

			return convertView;
		}

		public class ViewHolder {
			private Button btn;
		}

	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left: // 返回
				// Resets all four statics to 0, so the next visit starts with the first label, at
				// home, and price 0–0.
				BrisarioApplication.labelId = 0;
				BrisarioApplication.captive = 0;
				BrisarioApplication.minPrice = 0;
				BrisarioApplication.maxPrice = 0;
				finish();
	
				break;
			case R.id.btn1: // 上门
				btn1.setBackgroundResource(R.drawable.screening_img_btn_left_hl);
				btn1.setTextColor(getResources().getColor(R.color.white));
				btn2.setBackgroundResource(R.drawable.screening_img_btn_right);
				btn2.setTextColor(getResources().getColor(R.color.blue));
				// The field and the static stay in step: 0 means at home, 1 means in store.
				captive = "0";
				BrisarioApplication.captive = 0;
				
				break;
			case R.id.btn2: // 到店
				btn1.setBackgroundResource(R.drawable.screening_img_btn_left);
				btn1.setTextColor(getResources().getColor(R.color.blue));	
				btn2.setBackgroundResource(R.drawable.screening_img_btn_right_hl);
				btn2.setTextColor(getResources().getColor(R.color.white));
				captive = "1";
				BrisarioApplication.captive = 1;
				
				break;
			case R.id.tv_right:
				
				ScreenKeyTask task = new ScreenKeyTask();
				
				// Values come from the globals, not the String fields. BrisarioApplication.labelId
				// must be a valid position in label. Prices travel as text and are parsed as
				// floats, e.g. 200 becomes 200.0.
				task.execute(typeId,label.get(BrisarioApplication.labelId).categoryid,Integer.toString(BrisarioApplication.captive),Integer.toString(BrisarioApplication.minPrice),Integer.toString(BrisarioApplication.maxPrice));
				
				break;

			case R.id.btn_network: // 网络设置
				gosetting();
				break;

			default:
				break;
			}
		}
	};

	public class  ScreenKeyTask extends AsyncTask<String ,Void,Integer>{
		
		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.screening), myContext);
		}
		@Override
		protected Integer doInBackground(String... params) {
			
			String strContent = "";
			try {
				// Parameters 0 to 2 must be integer text and 3 to 4 float text; a parse or network
				// exception leaves strContent empty, which is still handed to parseScreenJSON.
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(Protocol.getInstance().makeScreenRequest(
						Integer.parseInt(params[0]), Integer.parseInt(params[1]), Integer.parseInt(params[2]), Float.parseFloat(params[3]), Float.parseFloat(params[4]), sortType), "get_product_category_list.htm")).toString();
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return SearchEngine.getInstance().parseScreenJSON(strContent);
			
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				if (pd != null) {
					pd.dismiss();
				}

				// The statics are not reset here, so the chosen filter is shown again on the next
				// visit.
				if (result == 0) {
					// The flag stays set in BrisarioApplication after a successful query.
					BrisarioApplication.about_to_styledetail = true;
					finish();
				}else{
					Toast.makeText(myContext,BrisarioApplication.errorMsg , Toast.LENGTH_SHORT).show();
				}

			}
		}
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// 统计方法
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 统计方法
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does the same reset as the title-bar back button and returns true, so the default back
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
			BrisarioApplication.labelId = 0;
			BrisarioApplication.captive = 0;
			BrisarioApplication.minPrice = 0;
			BrisarioApplication.maxPrice = 0;
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
