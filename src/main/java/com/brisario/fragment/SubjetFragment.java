/*
 * Shows a category list that is filled once from the server when the view is created.
 * onViewCreated binds the title bar views, sets the title text and listeners, then starts
 * SubjectTask. SubjectTask shows a loading dialog and posts a types request to "get_types.htm". It
 * passes the response through initCache and SubjectListEngine.parseJSON, and on a 0 result binds a
 * SubjetAdapter over Style1Model's data. Style1Model is a shared singleton, which onDestroy clears
 * after cancelling any task still running.
 */
package com.brisario.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseFragment;
import com.brisario.activity.R;
import com.brisario.adapter.SubjetAdapter;
import com.brisario.engine.SubjectListEngine;
import com.brisario.model.Style1Model;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class SubjetFragment extends BaseFragment {
	private ImageView btn_right;
	private ImageView btn_left;
	private TextView tv_left;
	private TextView tv_center;
	private TextView tv_right;
	private PullToRefreshListView lv_subjet;
	private SubjetAdapter adapter;
	private SubjectTask mSubjectTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_subjet, container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first because initData and setListener read the views it looks up; the
		// task starts last so the list view exists when its result arrives.
		initView(view);
		initData();
		setListener();
		initTask();
	}

	protected void initTask() {
		mSubjectTask = new SubjectTask();
		mSubjectTask.execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(getActivity());
	}
	@Override
	public void onResume() {
		super.onResume();
		// adapter stays null until the first load returns 0, so a resume before that only resets
		// the filter values and analytics.
		if(adapter!=null){
			adapter.notifyDataSetChanged();	
		}
		//将筛选值重置为0
        BrisarioApplication.labelId = 0;
        BrisarioApplication.captive = 0;
        BrisarioApplication.minPrice = 0;
        BrisarioApplication.maxPrice = 0;
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(getActivity());
	}

	protected void initView(View view) {
		 this.btn_right=(ImageView)view.findViewById(R.id.btn_right);
		 this.btn_left=(ImageView)view.findViewById(R.id.btn_left);
		 this.tv_left=(TextView)view.findViewById(R.id.tv_left);
		 this.tv_center=(TextView)view.findViewById(R.id.tv_center);
		 this.tv_right=(TextView)view.findViewById(R.id.tv_right);
		 this.lv_subjet=(PullToRefreshListView)view.findViewById(R.id.lv);
		 // Pull-to-refresh is turned off, so the list is loaded only by the single task started in
		 // onViewCreated.
		 lv_subjet.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	protected void initData() {
		tv_left.setText("");
	    tv_center.setText("分类");
	    tv_right.setText("");
	}

	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
	}

	private View.OnClickListener onClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	};
	
	
	public class SubjectTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), getActivity());
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
			
				// Any failure in building, posting or parsing the request leaves strContent as the
				// empty string, which still goes on to initCache and parseJSON below.
				byte[] UUID = Protocol.getInstance().maketypesRequest();
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(
						getActivity()).post(UUID, "get_types.htm"))
						.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			strContent = initCache(strContent, "cache_subject_dir");
			// The parse result is the status code: 0 fills the list, and any other value shows
			// BrisarioApplication.errorMsg.
			return SubjectListEngine.getInstance().parseJSON(strContent);
		}

		/**
		 * 获取data数据信息
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// Closes the loading dialog, if pd holds one, before any result is handled, whether
			// the load worked or not.
			if (pd != null) {
				pd.dismiss();
			}
			if (result != null) {
				switch (result) {
				case 0:
					// A new adapter is built on each successful load, over whatever Style1Model
					// holds after parsing.
					adapter = new SubjetAdapter(getActivity(), Style1Model.getInstance().getData());
					lv_subjet.setAdapter(adapter);
					break;

				default:
					// A system-error code gets a fixed timeout message instead of the raw errorMsg
					// text.
					if(BrisarioApplication.errorMsg.equals("RESULT_ID_SYSTEM_ERROR")){
						Toast.makeText(getActivity(), "网络请求超时!",
								Toast.LENGTH_SHORT).show();
					}else if (getActivity() != null) {
						Toast.makeText(getActivity(), BrisarioApplication.errorMsg,
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	}
	@Override
	public void onDestroy() {
		// Style1Model is a singleton that outlives the fragment, so its data is cleared here.
		if(Style1Model.getInstance()!=null){
			Style1Model.getInstance().clear();
		}
		// cancel(true) may interrupt the running request, and AsyncTask then calls onCancelled
		// instead of onPostExecute, so no adapter binding runs after the fragment is destroyed.
		if (mSubjectTask != null && mSubjectTask.getStatus() != AsyncTask.Status.FINISHED) {
			mSubjectTask.cancel(true);
			mSubjectTask =null;
        }
		super.onDestroy();
		System.gc();
	}

}
