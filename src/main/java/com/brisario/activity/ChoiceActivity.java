/*
 * Shows one shop's products in a list, with a category picker on the first tab and two sort
 * toggles on the second and third. Each fetch runs on an AsyncTask that posts to the shop API off
 * the UI thread; onPostExecute hands the JSON to ShopHomeEngine, which fills the GoodDetailsModel
 * singleton. The list adapter is built from that singleton's data. The category tree is read
 * straight from the ShopDetailModel singleton. The fields sortType, selectGroup, selectPosition,
 * isSelectGroup and adapter are shared by the click handlers, both tasks and the expandable
 * adapter.
 */
package com.brisario.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.FatherActivity;
import com.brisario.adapter.ShopDetailsProductAdapter;
import com.brisario.engine.ShopHomeEngine;
import com.brisario.item.ClassifyInfo;
import com.brisario.model.GoodDetailsModel;
import com.brisario.model.ShopDetailModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;

import net.tsz.afinal.annotation.view.ViewInject;

import org.holoeverywhere.widget.BaseExpandableListAdapter;
import org.holoeverywhere.widget.ExpandableListView;

public class ChoiceActivity extends FatherActivity{
	private ShopDetailsProductAdapter adapter;
	/**
	 * Sent as the third request value: 0 on first load and after any category pick, 1 or 2 from
	 * the second tab, 3 or 4 from the third.
	 */
	private int sortType=0;//排序类型（0为默认）
	String shopid;
	ListView listview; 
	ExpandableListView expandableListView;
	/**
	 * -1 means no child row has been picked yet, so no child shows its marker until one is tapped.
	 */
	private int selectPosition = -1;//选中的位置
	private int selectGroup = 0;//选择组位置
	/**
	 * True when the current pick is a whole group, false when it is a child row; getGroupView and
	 * getChildView use it to decide which kind of row shows the marker.
	 */
	private boolean isSelectGroup = true;
	
	/**
	 * Title and tab views are annotated for injection by id; tv_center is also looked up again in
	 * initView.
	 */
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	
	/**
	 * The no-network panel doubles as the empty-result panel; both tasks reuse it with the retry
	 * button hidden.
	 */
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;
	@ViewInject(id = R.id.tv_network)
	TextView tv_network;
	@ViewInject(id = R.id.iv_network)
	ImageView iv_network;
	@ViewInject(id = R.id.btn_network)
	Button btn_network;
	
	@ViewInject(id = R.id.iv_tab1)
	ImageView iv_tab1;
	@ViewInject(id = R.id.tv_tab1)
	TextView tv_tab1;
	
	@ViewInject(id = R.id.iv_tab2)
	ImageView iv_tab2;
	@ViewInject(id = R.id.tv_tab2)
	TextView tv_tab2;
	@ViewInject(id = R.id.iv_tab3)
	ImageView iv_tab3;
	@ViewInject(id = R.id.tv_tab3)
	TextView tv_tab3;
	
	@ViewInject(id = R.id.ll_tab1)
	LinearLayout ll_tab1;
	@ViewInject(id = R.id.ll_tab2)
	LinearLayout ll_tab2;
	@ViewInject(id = R.id.ll_tab3)
	LinearLayout ll_tab3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productdetails);
		myContext = this;
		// getBuddle must run before initTask so that shopid is set when the first request is
		// built.
		getBuddle();
		initView();
		initData();
		setListener();
		initTask();
	}

	/**
	 * 获取传过来的值
	 */
	private void getBuddle() {
		Bundle bundle = getIntent().getExtras();
		// With no extras, shopid stays null and is passed into every request as is.
		if (bundle != null) {
			shopid = bundle.getString("shopid");
		}
	}
	
	protected void initView(){
		tv_center = (TextView) findViewById(R.id.tv_center);
		// The two lists share the content area, and the handlers show only one of them at a time.
		listview = (ListView) findViewById(R.id.listview);
		expandableListView = (ExpandableListView) findViewById(R.id.list);
		expandableListView.setGroupIndicator(null); //把组的小箭头去掉
	}
	
	@Override
	protected void initData() {
		 tv_center.setText("商品详情");
		 btn_left.setImageResource(R.drawable.return_btn_bg);
		 
		 // Both sort icons start as "down", so the first tap on either tab takes its else branch
		 // and switches to ascending.
		 initTab2(0);
		 initTab3(0);
		 
		 // Guarded so that get(0) is never called on an empty category list; the first tab then
		 // keeps its layout text.
		 if(!ShopDetailModel.getInstance().getClassifylData().isEmpty()){
			 tv_tab1.setText(((ClassifyInfo) ShopDetailModel.getInstance().getClassifylData().get(0)).name);
		 }
	}
	
	protected void initTask(){
		// First load uses sortType 0; the fixed "2" is the second value in every request from this
		// screen.
		new ShopProductTask().execute(shopid,"2",sortType+"");
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * The drawable id is stored as the view's tag, so the click handler can read the current
	 * direction back from the view.
	 */
	private void initTab2(int order){
		if(order==1){
			 iv_tab2.setTag(R.drawable.product_detail_icon_ascending_list);
			 iv_tab2.setImageResource(R.drawable.product_detail_icon_ascending_list);
		}else{//下降
			iv_tab2.setTag(R.drawable.product_detail_icon_down_list);
			iv_tab2.setImageResource(R.drawable.product_detail_icon_down_list);
		}
	}
	
	private void initTab3(int order){
		if(order==1){
			 iv_tab3.setTag(R.drawable.product_detail_icon_ascending_list);
			 iv_tab3.setImageResource(R.drawable.product_detail_icon_ascending_list);
		}else{//下降
			iv_tab3.setTag(R.drawable.product_detail_icon_down_list);
			iv_tab3.setImageResource(R.drawable.product_detail_icon_down_list);
		}
	}
	
	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		ll_tab1.setOnClickListener(onClick);
		ll_tab2.setOnClickListener(onClick);
		ll_tab3.setOnClickListener(onClick);
	}
	
	/**
	 * A single listener serves the back button and all three tabs, dispatching on the clicked
	 * view's id.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.ll_tab1:
				no_network.setVisibility(View.GONE);
				tv_tab1.setTextColor(Color.parseColor("#121313"));
				tv_tab2.setTextColor(Color.parseColor("#888888"));
				tv_tab3.setTextColor(Color.parseColor("#888888"));
				listview.setVisibility(View.GONE);
				// A fresh adapter on each tap makes every row rebuild from the current selection
				// fields.
				expandableAdapter = new ExpandableAdapter();
				expandableListView.setVisibility(View.VISIBLE);
				expandableListView.setAdapter(expandableAdapter);
				// Expands as many groups as the category list holds, so every child row is visible
				// at once.
				for(int i=0;i<ShopDetailModel.getInstance().getClassifylData().size() ;i++){
					expandableListView.expandGroup(i);    //所有分组项都展开
				}	
				break;
			case R.id.ll_tab2:
				listview.setVisibility(View.VISIBLE);
				expandableListView.setVisibility(View.GONE);
				tv_tab1.setTextColor(Color.parseColor("#888888"));
				tv_tab2.setTextColor(Color.parseColor("#121313"));
				tv_tab3.setTextColor(Color.parseColor("#888888"));
				// The tag holds the boxed drawable id set by initTab2. Trace: ascending switches
				// to down with sortType 2; otherwise it switches to ascending with sortType 1.
				// Taps therefore alternate 1, 2, 1.
				if(iv_tab2.getTag().equals(R.drawable.product_detail_icon_ascending_list)){
					initTab2(0);
					sortType=2;
					// This request carries no category ids, so a sort tap reloads the shop's
					// products with no category filter.
					new ShopProductTask().execute(shopid,"2",sortType+"");
				}else{
					initTab2(1);
					sortType=1;
					new ShopProductTask().execute(shopid,"2",sortType+"");
				}
				break;
			case R.id.ll_tab3:
				listview.setVisibility(View.VISIBLE);
				expandableListView.setVisibility(View.GONE);
				tv_tab1.setTextColor(Color.parseColor("#888888"));
				tv_tab2.setTextColor(Color.parseColor("#888888"));
				tv_tab3.setTextColor(Color.parseColor("#121313"));
				// Same toggle as the second tab, but with its own codes: switching to down sends
				// 3, switching to ascending sends 4.
				if(iv_tab3.getTag().equals(R.drawable.product_detail_icon_ascending_list)){
					initTab3(0);
					sortType=3;
					new ShopProductTask().execute(shopid,"2",sortType+"");
				}else{
					initTab3(1);
					sortType=4;
					new ShopProductTask().execute(shopid,"2",sortType+"");
				}
			default:
				break;
			}
		}
	};
	
	/**
	 * 商品列表任务
	 */
	public class ShopProductTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {}

		@Override
		protected String doInBackground(String... params) {
			String strContent = "";
			try {
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(Protocol.getInstance().makeProductMoreRequest2_0(params[0], params[1],params[2]), "api/shop.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strContent;
		}
		@Override
		protected void onPostExecute(String strContent) {
			// Parsed here, on the UI thread: the parse refills the list that the adapter shows.
			Integer result = ShopHomeEngine.getInstance().parseProductJSON2_0(strContent);
			// The existing adapter is notified right after the parse, whatever the result; on
			// success with data a new adapter then replaces it.
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			// The boxed int from the parse is never null here.
			if(result!=null){
				int ret = result.intValue();
				if (ret == 0) {
					// A successful but empty result shows the empty-state panel instead of the
					// list.
					if(GoodDetailsModel.getInstance().getData().isEmpty()){ 
						no_network.setVisibility(View.VISIBLE);
						btn_network.setVisibility(View.GONE);
						iv_network.setImageResource(R.drawable.default_img_bg_logo);
						tv_network.setText("你还没有优惠券~");
					}else{
						no_network.setVisibility(View.GONE);
						adapter = new ShopDetailsProductAdapter(myContext,GoodDetailsModel.getInstance().getData());
						listview.setAdapter(adapter);
					}
				}else{
					// errorMsg is a static field on the application class. This one code becomes a
					// timeout message; any other value is shown as it is.
					if(BrisarioApplication.errorMsg.equals("RESULT_ID_SYSTEM_ERROR")){
						Toast.makeText(myContext, "网络请求超时!", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
					}
				}		
			}
		}
	}
	
	/**
	 * Recreated on each tap of the first tab.
	 */
	private ExpandableAdapter expandableAdapter;
	//自定义可扩展的ExpandableListViewAdapter  
    public  class ExpandableAdapter extends BaseExpandableListAdapter{  

         //是否定义了组的 id  
          @Override  
          public boolean hasStableIds() {  
                return true;  
          }  
          //获取与给定组关联的数据  
          @Override  
          public String getGroup(int groupPosition) {  
                // Each call reads the singleton afresh, so group rows always reflect the current
                // category data.
                return ((ClassifyInfo) ShopDetailModel.getInstance().getClassifylData().get(groupPosition)).name;  
          }  
            
          //获取组的 id，此id必须是唯一的  
          @Override  
          public long getGroupId(int groupPosition) {  
                return groupPosition;
          }  
            
          //获取组数  
          @Override  
          public int getGroupCount() {  
                return ShopDetailModel.getInstance().getClassifylData().size();
          }  
            
          //获取特定组中的某个子项的数据  
          @Override  
          public String getChild(int groupPosition, int childPosition) {  
                // A child is an entry of the group's label list; its name is the row text.
                return ((ClassifyInfo) ShopDetailModel.getInstance().getClassifylData().get(groupPosition)).label.get(childPosition).name;
          }  
            
          //获取子项的 id  
          @Override  
          public long getChildId(int groupPosition, int childPosition) {  
                return childPosition;  
          }  
            
          //获取给定组中的子项数目  
          @Override  
          public int getChildrenCount(int groupPosition) {  
                return ((ClassifyInfo) ShopDetailModel.getInstance().getClassifylData().get(groupPosition)).label.size();  
          }  
            
          //是否选择指定组中项  
          @Override  
          public boolean isChildSelectable(int groupPosition, int childPosition) {  
                return true;  
          }  
            
          //获取子项指定的View  
          @Override  
          public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {  
                LayoutInflater inflater = LayoutInflater.from(myContext);  
                // A new row is inflated on every call instead of reusing convertView.
                View view = inflater.inflate(R.layout.expandable_list_row_child, null);  
                TextView textView = (TextView) view.findViewById(R.id.text1);  
                textView.setText(getChild(groupPosition, childPosition).toString());
                
                final TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
                final RelativeLayout rl_child = (RelativeLayout) view.findViewById(R.id.rl_child);
                // Only one child is marked: the one whose group and position both match the last
                // child pick. Example: after tapping child 2 of group 1, selectGroup is 1,
                // selectPosition is 2 and isSelectGroup is false.
                if(childPosition ==selectPosition&&selectGroup==groupPosition&&!isSelectGroup) {
                	tv_status.setVisibility(View.VISIBLE);
                }else {
                	tv_status.setVisibility(View.GONE);
                }
                // The id stores childPosition, so reading it back in the listener gives
                // selectPosition the tapped row's index.
                rl_child.setId(childPosition);
                rl_child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isSelectGroup = false;
						selectPosition = rl_child.getId();
						// A category pick resets the sort to default, but the sort icons on the
						// other tabs keep their state.
						sortType=0;
						listview.setVisibility(View.VISIBLE);
						expandableListView.setVisibility(View.GONE);
						selectGroup = groupPosition;
						tv_tab1.setText(((ClassifyInfo) ShopDetailModel.getInstance().getClassifylData().get(groupPosition)).label.get(childPosition).name);
						// Sends shopid, "2", "0", the group's categoryid and the child's
						// categoryid.
						new LabelTask().execute(shopid,"2",sortType+"",((ClassifyInfo) ShopDetailModel.getInstance().getClassifylData().get(groupPosition)).categoryid
								,((ClassifyInfo) ShopDetailModel.getInstance().getClassifylData().get(groupPosition)).label.get(childPosition).categoryid);
					}
				});
                return view;  
          }  
          
          //获取指定组位置处的组视图  
          @Override  
          public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {  
                LayoutInflater inflater = LayoutInflater.from(myContext);  
                View view = inflater.inflate(R.layout.expandable_list_row_group, null);  
                
                final RelativeLayout rl_group = (RelativeLayout) view.findViewById(R.id.rl_group);
                final TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
                TextView textView = (TextView) view.findViewById(R.id.text1);
                getGroup(groupPosition).toString();
                textView.setText(getGroup(groupPosition).toString());  
                // With the initial values (selectGroup 0, isSelectGroup true), group 0 is marked
                // before anything is picked.
                if(selectGroup ==groupPosition&&isSelectGroup) {
                	tv_status.setVisibility(View.VISIBLE);
                }else {
                	tv_status.setVisibility(View.GONE);
                }
                rl_group.setId(groupPosition);
                rl_group.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isSelectGroup = true;
						selectGroup = rl_group.getId();
						sortType=0;
						listview.setVisibility(View.VISIBLE);
						expandableListView.setVisibility(View.GONE);
						tv_tab1.setText(((ClassifyInfo) ShopDetailModel.getInstance().getClassifylData().get(groupPosition)).name);
						// A group pick passes an empty fifth value in place of a child category
						// id.
						new LabelTask().execute(shopid,"2",sortType+"",((ClassifyInfo) ShopDetailModel.getInstance().getClassifylData().get(groupPosition)).categoryid,"");
					}
				});
                return view;  
          }  
      }  
    
    /**
     * Fetches products for a category pick. It takes five values: shopid, "2", sortType, the group
     * category id and the child id (empty for a whole group). The reply is parsed into the same
     * GoodDetailsModel list as ShopProductTask.
     */
    public class LabelTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {}
		@Override
		protected String doInBackground(String... params) {
			String strContent = "";
			try {
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(Protocol.getInstance().makeChoiceRequest2_0(params[0], params[1],params[2],params[3],params[4]), "api/shop.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strContent;
		}
		
		@Override
		protected void onPostExecute(String strContent) {
			// Parsed here, on the UI thread: the parse refills the list that the adapter shows.
			Integer result = ShopHomeEngine.getInstance().parseProductJSON2_0(strContent);
			if(result!=null){
				int ret = result.intValue();
				if (ret == 0) {
					// Here the empty-state panel shows a no-results message.
					if(GoodDetailsModel.getInstance().getData().isEmpty()){ 
						no_network.setVisibility(View.VISIBLE);
						btn_network.setVisibility(View.GONE);
						iv_network.setImageResource(R.drawable.default_img_bg_logo);
						tv_network.setText("页面无结果");
					}else{
						// Unlike ShopProductTask, this task builds the adapter only once and
						// afterwards just notifies it after each parse.
						if(adapter==null){
							adapter = new ShopDetailsProductAdapter(myContext,GoodDetailsModel.getInstance().getData());
							listview.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
					}
				}else{
					if(BrisarioApplication.errorMsg.equals("RESULT_ID_SYSTEM_ERROR")){
						Toast.makeText(myContext, "网络请求超时!", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
					}
				}		
			}
		}
	}
}
