/*
 * Shows the signed-in user's list of payment records. onCreate shows the no-network panel when the
 * device is offline. initData then starts RecordTask with the stored user id, which posts to
 * get_pay_indent_list.htm and lets RecordEngine fill the RecordModel singleton. When that list
 * comes back empty, the no-network panel is reused as an empty-state message; otherwise a
 * RecordAdapter is bound to the pull-to-refresh list.
 */
package com.brisario.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.adapter.RecordAdapter;
import com.brisario.engine.RecordEngine;
import com.brisario.model.RecordModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class Activity14Record extends BaseActivity {
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id=R.id.no_network)
	LinearLayout no_network;
	@ViewInject(id=R.id.iv_network)
	ImageView iv_network;
	@ViewInject(id=R.id.tv_network)
	TextView tv_network;
	@ViewInject(id=R.id.btn_network)
	Button btn_network;
	@ViewInject(id=R.id.lv)
	PullToRefreshListView  lv;
	RecordAdapter adapter;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity14_record);
		myContext = this;
		if(TANetWorkUtil.isNetworkAvailable(myContext)){
			no_network.setVisibility(View.GONE);
		}else{
			no_network.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initData() {
		tv_center.setBackgroundResource(R.drawable.brisario_pay_img_nav_bar);
		btn_left.setImageResource(R.drawable.return_btn_bg);
		// Only pulling at the bottom end of the list is enabled.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		String userId = FileUtils.readAccessToken(myContext,"uin");
		new RecordTask().execute(new String[] { userId ,"0"});
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
	}
	
	/**
	 * Both header buttons close the screen; the network button opens settings through gosetting.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_right:
				finish();
				break;
			case R.id.btn_network:
				gosetting();
				break;
			}
		}

	};
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(getClass().getName()); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(getClass().getName());
	    MobclickAgent.onPause(this);
	}
	

/**
 * Loads the records in the background with a loading dialog and reports the result code from
 * RecordEngine in onPostExecute.
 */
public class RecordTask extends AsyncTask<String, Void, Integer> {
		
		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				// Any network or parse exception leaves strContent as "", which is then passed to
				// RecordEngine.
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance()
										.makeRecordRequest(params[0],params[1]),"get_pay_indent_list.htm")).toString();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return RecordEngine.getInstance().parseJSON(strContent);
		}
		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				if (pd != null) {
					pd.dismiss();
				}
				switch (result) {
				
				case 0: 				
					// An empty list reuses the no-network panel, with its button hidden and a logo
					// and message in place of the network hint.
					if(RecordModel.getInstance().getData().isEmpty()){
						no_network.setVisibility(View.VISIBLE);
				        btn_network.setVisibility(View.GONE);
				        iv_network.setImageResource(R.drawable.default_img_bg_logo);
				        tv_network.setText("暂无买单记录");
				        
					}else{
						adapter = new RecordAdapter(myContext, RecordModel.getInstance().getData());
						lv.setAdapter(adapter);						
					}
					break;

				default:{
					// Any non-zero code shows the global error message as a toast.
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
				}
					break;
				}

			}

		}
	}

}
