/*
 * Lets the user pick one of six fixed refund reasons, add optional free text, and post a refund
 * request for an order in the background. onCreate fills the shared RefundModel list with the
 * reasons and binds it to the list view. It then wires the click handlers, reads the order details
 * from the intent extras and shows the product image, title and price. Tapping a row marks only
 * that reason and remembers its name. Submit joins the text and reason, sends them with the stored
 * uin through RefundTask, and closes the screen when the parsed reply code is 0.
 */
package com.brisario.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.FatherActivity;
import com.brisario.adapter.RefundAdapter;
import com.brisario.engine.GenIndentEngine;
import com.brisario.item.RefundInfo;
import com.brisario.model.RefundModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.SetListViewHeight;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class RefundActivity extends FatherActivity {
	
	@ViewInject(id=R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id=R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.iv_shopcontent_item_icon)
	ImageView iv_shopcontent_item_icon;
	@ViewInject(id=R.id.tv_leftTop)
	TextView tv_leftTop;
	@ViewInject(id=R.id.tv_rightBottom)
	TextView tv_rightBottom;
	@ViewInject(id =R.id.lv)
	ListView lv;
	@ViewInject(id=R.id.et_content)
	EditText et_content;
	
	/**
	 * Renders the same list instance that RefundModel holds, so status changes made through the
	 * model appear after notifyDataSetChanged.
	 */
	RefundAdapter adapter;
	
	private String shopicon;
	private String title;
	private String price;
	private String subtitle;
	private String indent_id;
	/**
	 * Name of the chosen reason; it stays null until a row is tapped, and submit checks exactly
	 * that to refuse sending without a reason.
	 */
	private String refund;
	
	private ArrayList<RefundInfo> data = new ArrayList<RefundInfo>();
	private Context context;
	
	private int index = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_refund);
		
		context = this;
		
		initView();
		initData();
		setListener();
		// Must run before showView, which reads shopicon, title and price that only the extras
		// fill; with no extras they stay null.
		getBuddle();
		showView();
	}
	
	private void showView(){
		ImageLoader.getInstance().displayImage(shopicon, iv_shopcontent_item_icon, BrisarioApplication.getDisplayProductListIconOptions(myContext));
		tv_leftTop.setText(title);
		// Concatenating with the empty string turns a null price into the text "null" instead of
		// passing null to setText.
		tv_rightBottom.setText(""+price);
	}
	
	private void initView() {
		tv_center.setText("申请退款");
		btn_left.setImageResource(R.drawable.return_btn_bg);
		tv_right.setText("提交");
	}
	
	@Override
	protected void initData(){
		addData();
		adapter = new RefundAdapter(myContext,RefundModel.getInstance().getData());
		lv.setAdapter(adapter);
		// Runs after setAdapter, since the height is worked out from the rows the adapter
		// supplies.
		SetListViewHeight.setListViewHeightBasedOnChildren(lv);
	}
	
	/**
	  * 获取上一个界面传过来的参数
	  */
	private void getBuddle() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			indent_id = bundle.getString("indent_id");
			price = bundle.getString("price");
			title = bundle.getString("title");
			subtitle = bundle.getString("subtitle");
			shopicon = bundle.getString("shopicon");
		}
	}
	
	/**
	 * Resets every reason to "0" so that, after a tap marks one row "1", at most one reason is
	 * selected.
	 */
	private void clearStatus(){
		for(int i = 0 ; i < RefundModel.getInstance().getData().size();i++){
			RefundModel.getInstance().getData().get(i).status = "0";
		}
	}

	private void addData(){
		// Clearing first keeps the shared singleton at six entries when the screen is created
		// again; otherwise the reasons would be appended a second time.
		RefundModel.getInstance().getData().clear();
			// Branch order fixes each reason's row position from 0 to 5, which is the position the
			// item click uses to look the reason up; every reason starts with status "0".
			for(int i = 0 ; i < 6;i++){
				RefundInfo refund = new RefundInfo();
				
				if(i==0){
					refund.name = "改变意向取消预约" ;
					refund.status = "0";
				}else if(i==1){
					refund.name = "商家不能按预约时间安排";
					refund.status = "0";
				}else if(i==2){
					refund.name = "有更优惠的选择";
					refund.status = "0";
				}else if(i==3){
					refund.name = "换个项目(联系客服修改项目和时间)";
					refund.status = "0";
				}else if(i==4){
					refund.name = "暂时不去了";
					refund.status = "0";
				}else if(i==5){
					refund.name = "其他原因";
					refund.status = "0";
				}
				
				RefundModel.getInstance().getData().add(refund);
			}
		
	}
	
	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		tv_right.setOnClickListener(onClick);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Clear, then mark: tapping row 2 leaves the statuses as 0,0,1,0,0,0 and sets
				// refund to that row's name.
				clearStatus();
				RefundModel.getInstance().getData().get(arg2).status = "1";
				refund = RefundModel.getInstance().getData().get(arg2).name;
				adapter.notifyDataSetChanged();
			}
			
		});
		
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left: // 返回
				finish();
				break;
			case R.id.tv_right: // 提交
				
				if(TextUtils.isEmpty(refund)){
					Toast.makeText(myContext, "请选择退款原因", Toast.LENGTH_SHORT).show();
					break;
				}
				
				// With text "late" and reason R the tag becomes "late;R"; empty text sends R
				// alone.
				String tag = "";
				if(!TextUtils.isEmpty(et_content.getText().toString())){
					tag = et_content.getText().toString()+";"+refund;
				}else{
					tag = refund; 
				}
				
				String uin = FileUtils.readAccessToken(myContext, "uin");
				RefundTask task = new RefundTask();
				// Positional order matters: uin, order id, tag and "5" reach makeRefundRequestV2
				// as params 0 to 3.
				task.execute(uin, indent_id,tag,"5");
				
				break;
			default:
				break;
			}
		}
	};

	public class  RefundTask extends AsyncTask<String ,Void,Integer>{
		
		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}
		@Override
		protected Integer doInBackground(String... params) {
			
			String strContent = "";
			try {
				// The reply is parsed by fastjson and turned back into a string; any exception
				// leaves strContent empty, and that empty string still goes to parseJSON, whose
				// code decides the outcome.
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(Protocol.getInstance().makeRefundRequestV2(
						params[0],params[1],params[2],params[3]), "api/indent.htm")).toString();
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return GenIndentEngine.getInstance().parseJSON(strContent, myContext);
			
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null result leaves the loading dialog showing.
			if (result != null) {
				if (pd != null) {
					pd.dismiss();
				}
				
				// 0 means success: result code 1 goes back to the caller before the screen closes.
				// Any other code shows BrisarioApplication.errorMsg and keeps the screen open.
				if (result == 0) {
					Toast.makeText(myContext, "申请成功", Toast.LENGTH_SHORT).show();
					
					// The Intent carries no extras; the caller learns of success only from the
					// result code.
					Intent i_refund = new Intent(myContext, RefundActivity.class);
					setResult(1, i_refund);
					
					finish();
				}else{
					Toast.makeText(myContext,BrisarioApplication.errorMsg , Toast.LENGTH_SHORT).show();
				}

			}
		}
		
	}
	
}
