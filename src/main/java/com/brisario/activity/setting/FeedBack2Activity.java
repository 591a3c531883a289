/*
 * Lets the user type feedback text and a phone value and send them to the server. Tapping the
 * right-hand title text checks that the content is not empty, then starts FeedBackTask. The task
 * shows a progress dialog, posts a request to "feedback.htm" on a background thread, and turns the
 * reply into a code through RetEngine. Code 0 shows a success toast and closes the screen; any
 * other code shows BrisarioApplication.errorMsg. The listener and the task both use myContext,
 * which onCreate sets.
 */
package com.brisario.activity.setting;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.activity.R;
import com.brisario.engine.RetEngine;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class FeedBack2Activity extends BaseActivity{
		
		@ViewInject(id=R.id.tv_left)
		TextView tv_left;
		@ViewInject(id=R.id.tv_right)
		TextView tv_right;
		@ViewInject(id=R.id.tv_center)
		TextView tv_center;
		@ViewInject(id=R.id.btn_left)
		ImageView btn_left;
		@ViewInject(id=R.id.btn_right)
		ImageView btn_right;
		@ViewInject(id=R.id.et_phone)
		EditText et_phone;
		@ViewInject(id=R.id.et_content)
		EditText et_content;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_feedback);
	        
	        // The click listener and FeedBackTask read myContext, so it has to be set before the
	        // first tap.
	        myContext = this;
	    }
	    
		@Override
		protected void initData() {
			tv_left.setText("");
			tv_center.setText("意见反馈");
			tv_right.setText("");
			btn_left.setImageResource(R.drawable.return_btn_bg);
			// This overwrites the empty text set two lines above, so the right-hand label ends up
			// as the submit text that setListener makes tappable.
			tv_right.setText("提交");
		}
		@Override
		protected void setListener() {
			btn_left.setOnClickListener(onClick);
			btn_right.setOnClickListener(onClick);
			tv_right.setOnClickListener(onClick);
		}

		
		private View.OnClickListener onClick = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_left:
					finish();
					break;
				case R.id.tv_right:
					// The uin stored through FileUtils becomes the first request parameter.
					String uin = FileUtils.readAccessToken(myContext, "uin");
					
					// Only the content is checked here; an empty phone field is still sent.
					if(TextUtils.isEmpty(et_content.getText().toString())){
						Toast.makeText(myContext, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
					}else{
						// The four strings arrive as params[0..3] in this order, and the phone
						// text fills both the third and fourth positions.
						new FeedBackTask().execute(uin
								,et_content.getText().toString()
								,et_phone.getText().toString()
								,et_phone.getText().toString()
								);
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
		
		@Override
		  public void onResume() {
		    super.onResume();
			// The page timing starts here and is ended in onPause, so each visible stretch of the
			// screen is reported as one page view.
			MobclickAgent.onPageStart(this.getClass().getName());
		    MobclickAgent.onResume(this);
		  }
		  @Override
		  public void onPause() {
		    super.onPause();
		    MobclickAgent.onPageEnd(this.getClass().getName());
		    MobclickAgent.onPause(this);
		  }
		  
		public class FeedBackTask extends AsyncTask<String, Void, Integer> {

			@Override
			protected void onPreExecute() {
				// The dialog is kept in pd so that onPostExecute can dismiss it.
				showDialog(getString(R.string.submiting),myContext);
			}

			@Override
			protected Integer doInBackground(String... params) {
				String strContent = "";
				try {
					// The raw reply is parsed with fastjson and turned back into text before
					// RetEngine reads it. If posting or parsing throws, the exception is printed
					// and strContent keeps its initial value.
					strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
							Protocol.getInstance().makeFeedbackRequest(params[0], params[1], params[2], params[3]), "feedback.htm")).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return RetEngine.getInstance().parseJSON(strContent);
			}

			@Override
			protected void onPostExecute(Integer result) {
				// When the result is null, the method returns before the dialog, keyboard and
				// toast steps.
				if (result == null) {
					return;
				}
				if (pd != null) {
					pd.dismiss();
				}
				int ret = (Integer) result;
				// The keyboard is hidden before the toast and any finish() call, while the focused
				// field still exists.
				hideInputMethod();
				if (ret == 0) {
					Toast.makeText(myContext, getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		/**
		 * Uses the window token of the currently focused view; if no view has focus, the keyboard
		 * is left alone.
		 */
		private void hideInputMethod() {
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
