/*
 * Shows a seven-day appointment picker: a strip of day tabs, a grid of time slots for the chosen
 * day and, when showTech is 1, a horizontal strip of technicians. initData reads the intent
 * extras, builds the technician strip from TechModel and starts DateTask, which posts the request
 * off the UI thread, lets DateEngine parse the reply into DateModel, then fills the grid and
 * labels the seven tabs from the server's current time. Day tabs swap the grid to that day's
 * DateModel list, technician cards store the choice in TechEngine and reload the slots, and slot
 * taps write the picked date and time into static fields of BrisarioApplication. The timerun flag
 * blocks day taps while the first load is pending. Confirming returns result code 1 only once
 * BrisarioApplication.orderDate is set, and going back clears those fields.
 */
package com.brisario.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.engine.DateEngine;
import com.brisario.engine.TechEngine;
import com.brisario.item.TechInfo;
import com.brisario.item.TimeInfo;
import com.brisario.model.DateModel;
import com.brisario.model.TechModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.NumberUtil;
import com.brisario.widget.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class TimeActivity extends BaseActivity {
	
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	/**
	 * Read from the intent extras and sent as the second DateTask parameter on every slot request.
	 */
	String productid;
	@ViewInject(id = R.id.tv_time1)
	TextView tv_time1;
	@ViewInject(id = R.id.tv_time2)
	TextView tv_time2;
	@ViewInject(id = R.id.tv_time3)
	TextView tv_time3;
	@ViewInject(id = R.id.tv_time4)
	TextView tv_time4;
	@ViewInject(id = R.id.tv_time5)
	TextView tv_time5;
	@ViewInject(id = R.id.tv_time6)
	TextView tv_time6;
	@ViewInject(id = R.id.tv_time7)
	TextView tv_time7;
	@ViewInject(id = R.id.tv_date1)
	TextView tv_date1;
	@ViewInject(id = R.id.tv_date2)
	TextView tv_date2;
	@ViewInject(id = R.id.tv_date3)
	TextView tv_date3;
	@ViewInject(id = R.id.tv_date4)
	TextView tv_date4;
	@ViewInject(id = R.id.tv_date5)
	TextView tv_date5;
	@ViewInject(id = R.id.tv_date6)
	TextView tv_date6;
	@ViewInject(id = R.id.tv_date7)
	TextView tv_date7;
	@ViewInject(id = R.id.rl_time1)
	RelativeLayout rl_time1;
	@ViewInject(id = R.id.rl_time2)
	RelativeLayout rl_time2;
	@ViewInject(id = R.id.rl_time3)
	RelativeLayout rl_time3;
	@ViewInject(id = R.id.rl_time4)
	RelativeLayout rl_time4;
	@ViewInject(id = R.id.rl_time5)
	RelativeLayout rl_time5;
	@ViewInject(id = R.id.rl_time6)
	RelativeLayout rl_time6;
	@ViewInject(id = R.id.rl_time7)
	RelativeLayout rl_time7;
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;
	@ViewInject(id = R.id.btn_network)
	Button btn_network;
	@ViewInject(id = R.id.hs)
	HorizontalScrollView hs;
	@ViewInject(id = R.id.rl_hs)
	RelativeLayout rl_hs;
	RelativeLayout rl_shop_head;
	private int position;
	private LinearLayout mGallery;
	private LayoutInflater mInflater;
	public ArrayList<LinearLayout> llGeneralArr = new ArrayList<LinearLayout>(); // 控件的布局
	public ArrayList<LinearLayout> llStarArr = new ArrayList<LinearLayout>();
	public ArrayList<TextView> nameArr = new ArrayList<TextView>();
	public ArrayList<TextView> contentArr = new ArrayList<TextView>();
	/**
	 * date1..date7 are the formatted strings for today and the next six days, set in
	 * DateTask.onPostExecute; orderDate holds the one for the selected tab and becomes the prefix
	 * of the chosen slot time.
	 */
	private String date1, date2, date3, date4, date5, date6, date7, orderDate;
	/**
	 * The adapter currently attached to gv; a slot tap calls notifyDataSetChanged on this field,
	 * so it must point at the adapter showing the tapped list, which holds because every day
	 * switch replaces both together.
	 */
	TimeAdapter adapter;
	String shoplogo;
	String subtitle,type;
	Bitmap bitmap;
	private MyGridView gv;
	private DateTask task;
	private boolean run = false;
	/**
	 * Set to true in initData before the first DateTask starts and back to false in every
	 * onPostExecute branch; while true, the day-tab cases in onClick do nothing.
	 */
	private boolean timerun = false;
	/**
	 * Only the value 1 shows the strip and queries with mode "3"; any other value, including a
	 * missing extra (Bundle.getInt then gives 0), hides it and queries with mode "2".
	 */
	private int showTech = 0; //是否显示技师

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time);
		myContext = this;
		
		// Checked only once, at creation; the no_network panel stays as set here, and its
		// btn_network button is routed to gosetting by the shared click handler.
		if(TANetWorkUtil.isNetworkAvailable(myContext)){
			no_network.setVisibility(View.GONE);
		}else{
			no_network.setVisibility(View.VISIBLE);
		}
		
	}
	

	/**
	 * Copies the launch extras into fields that later code depends on: productid for every slot
	 * request, showTech for the strip choice in initData. With no extras at all the fields keep
	 * their defaults and an empty string is returned.
	 */
	private String getBuddle() {
		String serviceTime = "";
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			serviceTime = bundle.getString("serviceTime");
			type = bundle.getString("type");
			productid = bundle.getString("productid");
			dotID = productid;
			subtitle = bundle.getString("subtitle");
			shoplogo = bundle.getString("shoplogo");
			showTech = bundle.getInt("showTech");
		}
		return serviceTime;
	}


	/**
	 * 快速点击判断
	 */
	private static long lastClickTime = 0;

	/**
	 * Debounces across all instances through the static lastClickTime: a call within 1000 ms of
	 * the last accepted call returns true and leaves the timestamp unchanged. Example: accepted at
	 * 0 ms, then 500 ms returns true, then 1200 ms returns false and becomes the new reference.
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 1000) {
			return true;
		} else {
			lastClickTime = time;
			return false;
		}

	}

	/**
	 * One handler shared by the title bar, the confirm text, the retry button and the seven day
	 * tabs; it branches on the view id, and any id without a case, such as btn_right, falls to
	 * default and does nothing.
	 */
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				// Going back discards any picked slot so the caller sees no selection left over
				// from this screen.
				BrisarioApplication.orderTime = "";
				BrisarioApplication.orderDate = "";
				BrisarioApplication.unixTimestamp = 0;
				// With an empty technician list TechEngine is left as it was; otherwise it is
				// reset to the first technician, matching the card highlighted by default in
				// setHeaderView.
				if (TechModel.getInstance().getData().size()==0) {
				}else {
					TechEngine.getInstance().setTechId(TechModel.getInstance().getData().get(0).employee_id);
					TechEngine.getInstance().setContent(TechModel.getInstance().getData().get(0).info);
					TechEngine.getInstance().setName(TechModel.getInstance().getData().get(0).name);
					TechEngine.getInstance().setIcon(TechModel.getInstance().getData().get(0).orgimg);
				}
				finish();
				break;

			// Confirm needs a slot chosen in the grid, which fills BrisarioApplication.orderDate.
			// Result code 1 tells the caller a time was picked. The chosen values travel in
			// BrisarioApplication, not in the Intent.
			case R.id.tv_right:
				if (TextUtils.isEmpty(BrisarioApplication.orderDate)) {
					Toast.makeText(myContext, getString(R.string.please_select_order_time),
							Toast.LENGTH_SHORT).show();
				} else {
					Intent i_refund = new Intent(myContext, TimeActivity.class);
					setResult(1, i_refund);
					finish();
				}
				break;
				
			case R.id.rl_time1:
				// Each day tab repeats the same steps: clear every tab with setSelectColor,
				// highlight this one, set orderDate to its date string, and show that day's slot
				// list in a new adapter.
				if (timerun==false) {
					setSelectColor();
					tv_time1.setTextColor(Color.parseColor("#ffffff"));
					tv_date1.setTextColor(Color.parseColor("#ffffff"));
					rl_time1.setBackgroundResource(R.drawable.time_bg_pressed);
					orderDate = date1;
					
					// Day one uses DateModel.getData, while the first load in onPostExecute shows
					// getInfo, the list that getData was appended to.
					adapter = new TimeAdapter(myContext, DateModel.getInstance().getData());
					gv.setAdapter(adapter);
					startClickDOT("book-date");
				}
				break;

			case R.id.rl_time2:
				if (timerun==false) {
					setSelectColor();
					tv_time2.setTextColor(Color.parseColor("#ffffff"));
					tv_date2.setTextColor(Color.parseColor("#ffffff"));
					rl_time2.setBackgroundResource(R.drawable.time_bg_pressed);
					orderDate = date2;
					
					// Tab N reads list N-1 from DateModel: getData1 for the second day up to
					// getData6 for the seventh.
					adapter = new TimeAdapter(myContext, DateModel.getInstance()
							.getData1());
					gv.setAdapter(adapter);
					startClickDOT("book-date");
				}
				break;

			case R.id.rl_time3:
				if (timerun==false) {
					setSelectColor();
					tv_time3.setTextColor(Color.parseColor("#ffffff"));
					tv_date3.setTextColor(Color.parseColor("#ffffff"));
					rl_time3.setBackgroundResource(R.drawable.time_bg_pressed);
					orderDate = date3;
					adapter = new TimeAdapter(myContext, DateModel.getInstance()
							.getData2());
					gv.setAdapter(adapter);
					startClickDOT("book-date");
				}
				break;

			case R.id.rl_time4:
				if (timerun==false) {
					setSelectColor();
					tv_time4.setTextColor(Color.parseColor("#ffffff"));
					tv_date4.setTextColor(Color.parseColor("#ffffff"));
					rl_time4.setBackgroundResource(R.drawable.time_bg_pressed);
					orderDate = date4;
					adapter = new TimeAdapter(myContext, DateModel.getInstance()
							.getData3());
					gv.setAdapter(adapter);
					startClickDOT("book-date");
				}
				break;

			case R.id.rl_time5:
				if (timerun==false) {
					setSelectColor();
					tv_time5.setTextColor(Color.parseColor("#ffffff"));
					tv_date5.setTextColor(Color.parseColor("#ffffff"));
					rl_time5.setBackgroundResource(R.drawable.time_bg_pressed);
					orderDate = date5;
					adapter = new TimeAdapter(myContext, DateModel.getInstance()
							.getData4());
					gv.setAdapter(adapter);
					startClickDOT("book-date");
				}
				break;

			case R.id.rl_time6:
				if (timerun==false) {
					setSelectColor();
					tv_time6.setTextColor(Color.parseColor("#ffffff"));
					tv_date6.setTextColor(Color.parseColor("#ffffff"));
					rl_time6.setBackgroundResource(R.drawable.time_bg_pressed);
					orderDate = date6;
					adapter = new TimeAdapter(myContext, DateModel.getInstance()
							.getData5());
					gv.setAdapter(adapter);
					startClickDOT("book-date");
				}
				break;

			case R.id.rl_time7:
				if (timerun==false) {
					setSelectColor();
					tv_time7.setTextColor(Color.parseColor("#ffffff"));
					tv_date7.setTextColor(Color.parseColor("#ffffff"));
					rl_time7.setBackgroundResource(R.drawable.time_bg_pressed);
					orderDate = date7;
					adapter = new TimeAdapter(myContext, DateModel.getInstance()
							.getData6());
					gv.setAdapter(adapter);
					startClickDOT("book-date");
				}
				break;
				
			case R.id.btn_network:
	    		gosetting();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Takes four strings in order: the stored uin, the product id, a technician id (empty when the
	 * strip is hidden) and a mode, "3" with a technician or "2" without.
	 */
	public class DateTask extends AsyncTask<String, Void, Integer> { 
		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				// The reply is parsed with fastjson and turned back into text; if the post or the
				// parse throws, strContent stays empty and that empty string still goes to
				// DateEngine.parseJSON.
				Object httpAllObject = JSONObject.parse(BrisarioNetLib
						.getInstance(myContext).post(Protocol.getInstance().makeAppointV2Request(params[0], params[1], params[2],params[3]), "api/appointment.htm"));
				strContent = httpAllObject.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The Integer from DateEngine drives onPostExecute: null means nothing usable, 0 means
			// DateModel was filled, any other value shows BrisarioApplication.errorMsg.
			return DateEngine.getInstance().parseJSON(strContent, myContext);
		}

		@Override
		protected void onPostExecute(Integer result) {
			int ret = 0;
			// Every branch clears run and timerun, so a failed request still unlocks the day tabs.
			if (result == null) {
				run = false;
				timerun = false;
			} else {
				ret = result;
				if (ret == 0) {
					gv = (MyGridView) findViewById(R.id.gv);
					// The day-one slots are appended to the getInfo list, and that list is what
					// the grid shows after a load.
					DateModel.getInstance().getInfo().addAll(DateModel.getInstance().getData());
					adapter = new TimeAdapter(myContext, DateModel.getInstance().getInfo());
					gv.setAdapter(adapter);
					// getCurrentTime must hold a decimal integer string, because Integer.parseInt
					// throws on anything else. Each later day adds 24*60*60 = 86400 to it; for
					// example a value of 1000 gives 87400 for date2 and 1000 + 6*86400 = 519400
					// for date7.
					date1 = NumberUtil.getNormalTime(Integer.parseInt(DateModel.getInstance().getCurrentTime()));
					orderDate = date1;
					date2 = NumberUtil.getNormalTime(Integer.parseInt(DateModel.getInstance().getCurrentTime())+24*60*60);
					date3 = NumberUtil.getNormalTime(Integer.parseInt(DateModel.getInstance().getCurrentTime())+2*24*60*60);
					date4 = NumberUtil.getNormalTime(Integer.parseInt(DateModel.getInstance().getCurrentTime())+3*24*60*60);
					date5 = NumberUtil.getNormalTime(Integer.parseInt(DateModel.getInstance().getCurrentTime())+4*24*60*60);
					date6 = NumberUtil.getNormalTime(Integer.parseInt(DateModel.getInstance().getCurrentTime())+5*24*60*60);
					date7 = NumberUtil.getNormalTime(Integer.parseInt(DateModel.getInstance().getCurrentTime())+6*24*60*60);
					// The first tab is labelled with a fixed text meaning today; tabs two to seven
					// get a weekday label from millsecondToWeek with the same offsets as their
					// date strings.
					tv_time1.setText("今天");
					tv_time2.setText(NumberUtil.millsecondToWeek(Integer.parseInt(DateModel.getInstance().getCurrentTime())+24*60*60));
					tv_time3.setText(NumberUtil.millsecondToWeek(Integer.parseInt(DateModel.getInstance().getCurrentTime())+2*24*60*60));
					tv_time4.setText(NumberUtil.millsecondToWeek(Integer.parseInt(DateModel.getInstance().getCurrentTime())+3*24*60*60));
					tv_time5.setText(NumberUtil.millsecondToWeek(Integer.parseInt(DateModel.getInstance().getCurrentTime())+4*24*60*60));
					tv_time6.setText(NumberUtil.millsecondToWeek(Integer.parseInt(DateModel.getInstance().getCurrentTime())+5*24*60*60));
					tv_time7.setText(NumberUtil.millsecondToWeek(Integer.parseInt(DateModel.getInstance().getCurrentTime())+6*24*60*60));
					tv_date1.setText(NumberUtil.StrToOrderDate(Integer.parseInt(DateModel.getInstance().getCurrentTime())));
					tv_date2.setText(NumberUtil.StrToOrderDate(Integer.parseInt(DateModel.getInstance().getCurrentTime())+1*24*60*60));
					tv_date3.setText(NumberUtil.StrToOrderDate(Integer.parseInt(DateModel.getInstance().getCurrentTime())+2*24*60*60));
					tv_date4.setText(NumberUtil.StrToOrderDate(Integer.parseInt(DateModel.getInstance().getCurrentTime())+3*24*60*60));
					tv_date5.setText(NumberUtil.StrToOrderDate(Integer.parseInt(DateModel.getInstance().getCurrentTime())+4*24*60*60));
					tv_date6.setText(NumberUtil.StrToOrderDate(Integer.parseInt(DateModel.getInstance().getCurrentTime())+5*24*60*60));
					tv_date7.setText(NumberUtil.StrToOrderDate(Integer.parseInt(DateModel.getInstance().getCurrentTime())+6*24*60*60));
					run = false;
					timerun = false;
				} else {
					// Shown for any nonzero code; the grid and the day labels keep what they
					// showed before.
					Toast.makeText(myContext,
							BrisarioApplication.errorMsg, Toast.LENGTH_SHORT)
							.show();
					run = false;
					timerun = false;
				}
			}
		}
	}

	/**
	 * Holds the list passed in, not a copy, so a slot tap that changes focus flags also changes
	 * the DateModel list behind it.
	 */
	public class TimeAdapter extends BaseAdapter {
		private ArrayList<TimeInfo> data;
		private Context mContext;

		public TimeAdapter(Context mContext, ArrayList<TimeInfo> items) {
			this.mContext = mContext;
			data = items;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				// ViewHolder pattern: the three child views are looked up once per inflated row
				// and kept in the tag for recycled rows.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_time_grid_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.rl_time = (RelativeLayout) convertView.findViewById(R.id.rl_time);
				viewHolder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String time = data.get(position).time;
			viewHolder.tv_time.setText(data.get(position).time);
			// A slot whose text equals the order0 string shows an empty status line; any other
			// text is shown as it is.
			if(data.get(position).text.equals(getString(R.string.order0))){
				viewHolder.tv_order.setText("");
			}else{
				viewHolder.tv_order.setText(data.get(position).text);
			}
			// type 0 marks a selectable slot, and focus tells whether it is the picked one: 1 gets
			// white status text on the pay_img_time_line background, 0 gets a plain white
			// background.
			if (data.get(position).type==0) {
				if (data.get(position).focus==1) {
					viewHolder.tv_order.setTextColor(Color.parseColor("#ffffff"));
					viewHolder.tv_time.setTextColor(Color.parseColor("#121313"));
					viewHolder.rl_time.setBackgroundResource(R.drawable.pay_img_time_line);
				}else if (data.get(position).focus==0) {
					viewHolder.tv_order.setTextColor(Color.parseColor("#999999"));
					viewHolder.tv_time.setTextColor(Color.parseColor("#121313"));
					viewHolder.rl_time.setBackgroundColor(Color.parseColor("#ffffff"));
				}
			}else if (data.get(position).type==2 || data.get(position).type==1) {
				viewHolder.tv_order.setTextColor(Color.parseColor("#d0d0d0"));
				viewHolder.tv_time.setTextColor(Color.parseColor("#d0d0d0"));
			}else if (data.get(position).type==3){
				viewHolder.tv_order.setTextColor(Color.parseColor("#ffffff"));
				viewHolder.tv_time.setTextColor(Color.parseColor("#ffffff"));
				viewHolder.rl_time.setBackgroundColor(Color.parseColor("#7cd5db"));
			}
			// A new listener is set on every bind so it always refers to the current position.
			viewHolder.rl_time.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(data.get(position).type==0){
						BrisarioApplication.orderTime = data.get(position).time;
						BrisarioApplication.orderPosition = position;
						// Joins the selected tab's date and the slot time with a space; for
						// example orderDate "X" and time "10:00" give "X 10:00", which is what
						// confirm checks is non-empty.
						BrisarioApplication.orderDate = orderDate +" "+ BrisarioApplication.orderTime;
						// Exactly one slot in the list ends with focus 1, so only one row is drawn
						// as picked after the refresh.
						for (int i = 0; i < data.size(); i++) {
							if(i==position){
								data.get(i).focus = 1;
							}else{
								data.get(i).focus = 0;
							}
						}
						adapter.notifyDataSetChanged();
						startClickDOT("book-time");
					}

				}
			});
			return convertView;
		}

		public class ViewHolder {
			private TextView tv_time;
			private RelativeLayout rl_time;
			private TextView tv_order;
		}

	}


	/**
	 * Puts all seven day tabs into the unselected look; every path that highlights one tab calls
	 * this first so at most one tab looks selected.
	 */
	protected void setSelectColor() {
		tv_time1.setTextColor(Color.parseColor("#121313"));
		tv_time2.setTextColor(Color.parseColor("#121313"));
		tv_time3.setTextColor(Color.parseColor("#121313"));
		tv_time4.setTextColor(Color.parseColor("#121313"));
		tv_time5.setTextColor(Color.parseColor("#121313"));
		tv_time6.setTextColor(Color.parseColor("#121313"));
		tv_time7.setTextColor(Color.parseColor("#121313"));
		tv_date1.setTextColor(Color.parseColor("#121313"));
		tv_date2.setTextColor(Color.parseColor("#121313"));
		tv_date3.setTextColor(Color.parseColor("#121313"));
		tv_date4.setTextColor(Color.parseColor("#121313"));
		tv_date5.setTextColor(Color.parseColor("#121313"));
		tv_date6.setTextColor(Color.parseColor("#121313"));
		tv_date7.setTextColor(Color.parseColor("#121313"));
		rl_time1.setBackgroundResource(R.drawable.time_bg_default);
		rl_time2.setBackgroundResource(R.drawable.time_bg_default);
		rl_time3.setBackgroundResource(R.drawable.time_bg_default);
		rl_time4.setBackgroundResource(R.drawable.time_bg_default);
		rl_time5.setBackgroundResource(R.drawable.time_bg_default);
		rl_time6.setBackgroundResource(R.drawable.time_bg_default);
		rl_time7.setBackgroundResource(R.drawable.time_bg_default);

	}

	// 技师横向列表
	protected void setHeaderView() {
		// Builds one card per TechModel entry and adds it to mGallery, so initView must have run
		// first; every card, star or general, goes into llGeneralArr and gets its index as view
		// id, so list index, view id and TechModel index all agree.
		for (int i = 0; i < TechModel.getInstance().getData().size(); i++) {
			mInflater = LayoutInflater.from(this);
			View view = mInflater.inflate(R.layout.v2_activity_shophome_horizontal_craftsman_list_item, mGallery, false);
			TextView tv_right1=(TextView)view.findViewById(R.id.tv_right1);
			TextView tv_right2=(TextView)view.findViewById(R.id.tv_right2);//介绍
			TextView tv_right3=(TextView)view.findViewById(R.id.tv_right3);
			TextView tv_right4=(TextView)view.findViewById(R.id.tv_right4);
			TextView tv_right6=(TextView)view.findViewById(R.id.tv_right6);
			TextView tv_mark=(TextView)view.findViewById(R.id.tv_mark);
			TextView tv_name=(TextView)view.findViewById(R.id.tv_name);
			TextView tv_type=(TextView)view.findViewById(R.id.tv_type);
			LinearLayout ll_generalTechnician=(LinearLayout)view.findViewById(R.id.ll_generalTechnician);
			LinearLayout ll_starTechnician=(LinearLayout)view.findViewById(R.id.ll_starTechnician);
			tv_mark.setVisibility(View.GONE);
			// A senior value of "1" shows the star layout with a 258h image suffix and name, info,
			// type and tags; any other value shows the general layout with a round 240h image and
			// name only.
			if (TechModel.getInstance().getData().get(i).senior.equals("1")) {
				ll_starTechnician.setVisibility(View.VISIBLE);
				ll_generalTechnician.setVisibility(View.GONE);
				// The first card starts highlighted, matching the technician TechEngine is reset
				// to on back.
				if (i==0) {
					ll_starTechnician.setBackgroundResource(R.drawable.time_bg_default_slide);
				}
				ImageView iv_icon2= (ImageView)view.findViewById(R.id.iv_icon2);
				String icon = TechModel.getInstance().getData().get(i).orgimg + "@" + "258h"
		                + ".webp";
				ImageLoader.getInstance().displayImage(icon, iv_icon2, BrisarioApplication.getDisplayHomeOptions(myContext));
				tv_right1.setText(TechModel.getInstance().getData().get(i).name);
				tv_right2.setText(TechModel.getInstance().getData().get(i).info);
				tv_right3.setText(TechModel.getInstance().getData().get(i).type);
				// The view id carries the TechModel index into the click listener, which reads it
				// back with getId.
				ll_starTechnician.setId(i);
				llGeneralArr.add(ll_starTechnician);
				ll_starTechnician.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						setSelectColor();
						tv_time1.setTextColor(Color.parseColor("#ffffff"));
						tv_date1.setTextColor(Color.parseColor("#ffffff"));
						rl_time1.setBackgroundResource(R.drawable.time_bg_pressed);
						orderDate = date1;
						// Choosing a technician moves the day selection back to the first tab and
						// reloads slots in mode "3" for that technician's employee_id.
						selectTecher(ll_starTechnician.getId());
						String uin  = FileUtils.readAccessToken(myContext, "uin");
						new DateTask().execute(new String[]{uin, productid, TechModel.getInstance().getData().get(ll_starTechnician.getId()).employee_id, "3"});
						startClickDOT("star-stylist");
					}
				});
				// Tags: with none, both tag labels are hidden; with one, only the first label can
				// show; with two or more, the first two each show unless empty. An empty array
				// matches neither branch and leaves both labels as the layout set them.
				if (TechModel.getInstance().getData().get(i).tagArr!=null) {
					if (TechModel.getInstance().getData().get(i).tagArr.length==1) {
						tv_right6.setVisibility(View.GONE);
						if (TextUtils.isEmpty(TechModel.getInstance().getData().get(i).tagArr[0])) {
							tv_right4.setVisibility(View.GONE);
						}else {
							tv_right4.setVisibility(View.VISIBLE);
							tv_right4.setText(TechModel.getInstance().getData().get(i).tagArr[0]);
						}
						tv_right4.setText(TechModel.getInstance().getData().get(i).tagArr[0]);
					} else if (TechModel.getInstance().getData().get(i).tagArr.length>=2) {
						if (TextUtils.isEmpty(TechModel.getInstance().getData().get(i).tagArr[0])) {
							tv_right4.setVisibility(View.GONE);
						}else {
							tv_right4.setVisibility(View.VISIBLE);
							tv_right4.setText(TechModel.getInstance().getData().get(i).tagArr[0]);
						}
						if (TextUtils.isEmpty(TechModel.getInstance().getData().get(i).tagArr[1])) {
							tv_right6.setVisibility(View.GONE);
						}else {
							tv_right6.setVisibility(View.VISIBLE);
							tv_right6.setText(TechModel.getInstance().getData().get(i).tagArr[1]);
						}
					} 
				}else {
					tv_right4.setVisibility(View.GONE);
					tv_right6.setVisibility(View.GONE);
				}
				
			}else { 
				// General card: same index bookkeeping and click behaviour as the star card, but a
				// different label on startClickDOT.
				CircleImageView iv_headicon = (CircleImageView)view.findViewById(R.id.iv_headicon);
				String icon = TechModel.getInstance().getData().get(i).orgimg + "@" + "240h"
		                + ".webp";
				ll_starTechnician.setVisibility(View.GONE);
				ll_generalTechnician.setVisibility(View.VISIBLE);
				if (i==0) {
					ll_generalTechnician.setBackgroundResource(R.drawable.time_bg_default_slide);
				}
				ImageLoader.getInstance().displayImage(icon, iv_headicon, BrisarioApplication.getDisplayHomeOptions(myContext));
				tv_name.setText(TechModel.getInstance().getData().get(i).name);
				ll_generalTechnician.setId(i);
				llGeneralArr.add(ll_generalTechnician);
				ll_generalTechnician.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						setSelectColor();
						tv_time1.setTextColor(Color.parseColor("#ffffff"));
						tv_date1.setTextColor(Color.parseColor("#ffffff"));
						rl_time1.setBackgroundResource(R.drawable.time_bg_pressed);
						orderDate = date1;
						selectTecher(ll_generalTechnician.getId());
						String uin  = FileUtils.readAccessToken(myContext, "uin");
						new DateTask().execute(new String[]{uin, productid, TechModel.getInstance().getData().get(ll_generalTechnician.getId()).employee_id, "3"});
						startClickDOT("normal-stylist");
					}
				});
			}
			// The card is added to the horizontal gallery in TechModel order.
			mGallery.addView(view);
		}
	}


	// 高亮选中的技师并保存其信息
	private void selectTecher(int position) {
		// Relies on llGeneralArr having at least as many entries as TechModel, which holds when
		// setHeaderView has run once over the same data.
		for (int i = 0; i < TechModel.getInstance().getData().size(); i++) {
			llGeneralArr.get(i).setBackgroundColor(Color.parseColor("#EAEAEA"));
		}

		llGeneralArr.get(position).setBackgroundResource(R.drawable.time_bg_default_slide);
		// Clearing orderDate means confirm refuses until a slot is picked for the new technician.
		BrisarioApplication.orderDate = "";
		String  techId = TechModel.getInstance().getData().get(position).employee_id;
		String  name = TechModel.getInstance().getData().get(position).name;
		TechEngine.getInstance().setTechId(techId);
		TechEngine.getInstance().setContent(TechModel.getInstance().getData().get(position).info);
		TechEngine.getInstance().setName(name);
		TechEngine.getInstance().setIcon(TechModel.getInstance().getData().get(position).orgimg);
	}

	/**
	 * Must run before setHeaderView, which adds cards to mGallery, and before any day tab or load
	 * that uses gv.
	 */
	protected void initView() {
		mGallery = (LinearLayout) findViewById(R.id.id_gallery);
		gv = (MyGridView) findViewById(R.id.gv);
	}

	@Override
	protected void initData() {
		// Order matters: views first, then extras, because setHeaderView and the request below use
		// mGallery, productid and showTech.
		initView();
		getBuddle();
		tv_left.setText("");
		btn_left.setImageResource(R.drawable.return_btn_bg);
		tv_center.setText(getString(R.string.order_time));
		tv_right.setText(getString(R.string.center));
		setHeaderView();
		String uin  = FileUtils.readAccessToken(myContext, "uin");
		String techid = TechEngine.getInstance().getTechId();
		// Locks the day tabs until this first DateTask reaches onPostExecute.
		timerun = true;
		// With the strip shown, slots load for the technician already held in TechEngine;
		// otherwise the technician id is empty and mode "2" is sent.
		if (showTech == 1) {
			rl_hs.setVisibility(View.VISIBLE);
			new DateTask().execute(new String[]{uin, productid, techid, "3"});
		} else {
			rl_hs.setVisibility(View.GONE);
			new DateTask().execute(new String[]{uin, productid, "", "2"});
		}
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		// btn_right shares the handler but has no case in it, so taps on it fall through to
		// default.
		btn_right.setOnClickListener(onClick);
		tv_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
		rl_time1.setOnClickListener(onClick);
		rl_time2.setOnClickListener(onClick);
		rl_time3.setOnClickListener(onClick);
		rl_time4.setOnClickListener(onClick);
		rl_time5.setOnClickListener(onClick);
		rl_time6.setOnClickListener(onClick);
		rl_time7.setOnClickListener(onClick);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported with the class name as key, paired across onResume and
		// onPause so each visible period is counted once.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}


}
