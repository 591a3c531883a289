/*
 * Settings screen with three rows: contact, about and update check. The contact row opens a
 * confirm dialog whose positive button opens the dialer with a number already filled in. The about
 * row starts AboutActivity. The update row sends the app version and "android" through UpdateTask
 * to "get_app_version.htm". When the reply code is 0 and UpdateModel reports an update, a second
 * dialog offers to download the link held in UpdateModel, but only when an SD card is present.
 */
package com.brisario.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.activity.R;
import com.brisario.engine.UpdateEngine;
import com.brisario.model.UpdateModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.ComponentUtil;
import com.brisario.util.DialogUtils;
import com.brisario.util.DownLoadUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class MainActivity extends BaseActivity {
	private static final String TAG = MainActivity.class.getSimpleName();

	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.rl_contactwe)
	RelativeLayout rl_contactwe;
	@ViewInject(id = R.id.rl_about)
	RelativeLayout rl_about;
	@ViewInject(id = R.id.rl_update)
	RelativeLayout rl_update;

	/**
	 * These hold the version and platform from the most recent update tap and are passed to
	 * UpdateTask in that order.
	 */
	private String param0;
	private String param1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_main);
		myContext = this;
	}

	@Override
	protected void initData() {
		// This sets the window title; the visible header text comes from tv_center.
		setTitle(R.string.text_about);
		tv_center.setText("设置");
		btn_left.setImageResource(R.drawable.return_btn_bg);
	}

	@Override
	protected void setListener() {
		btn_right.setOnClickListener(onClick);
		btn_left.setOnClickListener(onClick);
		rl_contactwe.setOnClickListener(onClick);
		rl_about.setOnClickListener(onClick);
		rl_update.setOnClickListener(onClick);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.rl_contactwe:
				// The same listener handles both buttons and branches on the button index.
				DialogUtils.createConfirmDialog(myContext, R.drawable.ic_launcher, "拨打电话", "4000555000", "确定", "取消", callListener, callListener).show();
				break;
			case R.id.rl_about:
				Intent i = new Intent(myContext, AboutActivity.class);
				myContext.startActivity(i);
				break;
			case R.id.rl_update:
				// The installed version is sent so the server can compare it with the latest
				// release.
				param0 = ComponentUtil.getVersion(myContext);
				param1 = "android";
				new UpdateTask().execute(param0, param1);
				break;

			default:
				break;
			}
		}
	};

	DialogInterface.OnClickListener callListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call, so no call permission is needed.
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:4000555000"));
				startActivity(callIntent);
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}
	};

	// Confirms downloading and installing the new version
	DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {

		// Both buttons of the update dialog come here, so the code branches on which.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// The download is only attempted when isExistSDCard returns true; otherwise a
				// toast asks the user to insert an SD card.
				if (isExistSDCard()) {
					// The link is read from the UpdateModel singleton, which holds the values from
					// the last update reply.
					DownLoadUtil.getInstance().install(UpdateModel.getInstance().getlink(), myContext);
				} else {
					Toast.makeText(myContext, "请插入SD卡", Toast.LENGTH_SHORT).show();
				}
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Starts the page timing that onPause ends, in the same way as the feedback screen.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	public class UpdateTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Unlike the feedback task, no progress dialog is shown while the version check runs.
		 */
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				// The reply is parsed and turned back into text before UpdateEngine reads it. A
				// thrown exception is printed and leaves strContent at its initial value.
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
						Protocol.getInstance().makeUpdateRequest(params[0], params[1]), "get_app_version.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return UpdateEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null result skips every dialog and toast.
			if (result == null) {
				return;
			}
			int ret = result;
			if (ret == 0) {
				// A true update flag shows the confirm dialog with the release text from
				// getcontent. A false flag shows the already-up-to-date toast instead.
				if (UpdateModel.getInstance().getUpdate()) {
					DialogUtils.createConfirmDialog(myContext, R.drawable.ic_launcher, "更新版本", UpdateModel.getInstance().getcontent(), "确定", "取消", dialog, dialog).show();
				} else {
					Toast.makeText(myContext, "已经是最新版啦", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Any nonzero code shows the shared error message held in BrisarioApplication.
				Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
