/*
 * Titles the page and shows the app name followed by " V" and the version name from
 * ComponentUtil.getVersion. The only action is the back button, which finishes the screen.
 */
package com.brisario.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisario.BaseActivity;
import com.brisario.activity.R;
import com.brisario.util.ComponentUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_version)
	TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about);
		myContext = this;
	}

	@Override
	protected void initData() {
		tv_center.setText(getString(R.string.text_about));
		btn_left.setImageResource(R.drawable.return_btn_bg);
		tv_version.setText(getString(R.string.app_name) + " V" + ComponentUtil.getVersion(myContext));
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start here is paired with page end in onPause, so the analytics service times each
		// visit to this screen.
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
