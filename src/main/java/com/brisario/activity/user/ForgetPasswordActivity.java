/*
 * Shows the password-reset screen, which has a phone field, a new password with its confirmation,
 * a verification code, and a banner shown when no network is available. Both action buttons read
 * the fields and start a PhoneTask with five string arguments in this order: phone, password,
 * operation code, verification code, reserve. Submit sends operation code 1 with only the phone;
 * reset sends code 3 with every field. Page views and session time are reported to Umeng analytics
 * from onResume and onPause.
 */
package com.brisario.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisario.BaseActivity;
import com.brisario.activity.R;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class ForgetPasswordActivity extends BaseActivity {
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.btn_reset)
	Button btn_reset;
	@ViewInject(id = R.id.btn_submit)
	Button btn_submit;
	@ViewInject(id = R.id.btn_network)
	Button btn_network;
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;
	/**
	 * Last operation code handed to PhoneTask, passed as its decimal string. Submit sets it to 1
	 * and reset sets it to 3 just before the task starts.
	 */
	private int operacode = 0;
	@ViewInject(id = R.id.et_reset_tel)
	EditText et_reset_tel;// 手机号
	@ViewInject(id = R.id.et_reset_psw)
	EditText et_reset_psw;// 密码
	@ViewInject(id = R.id.et_confirm_reset_psw)
	EditText et_confirm_reset_psw;// 再次输入密码
	@ViewInject(id = R.id.et_reset_verifycode)
	EditText et_reset_verifycode;// 验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_forget_password);
		myContext = this;
		// Network state is checked only once, at creation, so the banner does not change by itself
		// if connectivity changes while the screen is open.
		if (TANetWorkUtil.isNetworkAvailable(myContext)) {
			no_network.setVisibility(View.GONE);
		} else {
			no_network.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		tv_left.setText("");
		tv_center.setText("重置密码");
		tv_right.setText("");
		btn_left.setImageResource(R.drawable.return_btn_bg);
	}

	@Override
	protected void setListener() {
		// One shared listener serves every button and dispatches on view id, so a button
		// registered here without a matching case does nothing when tapped.
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
		btn_reset.setOnClickListener(onClick);
		btn_submit.setOnClickListener(onClick);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_submit:
				// Submit sends only the phone number. Password, verification code and reserve go
				// as empty strings, with operation code 1.
				String sphone=et_reset_tel.getText().toString();
				String spassword="";
				operacode=1;
				String sverifycode="";
				String sreserve="";
				new PhoneTask().execute(sphone, spassword, operacode
						+ "", sverifycode, sreserve);
				break;
			case R.id.btn_reset:
				String phone=et_reset_tel.getText().toString();
				String password=et_reset_psw.getText().toString();
				operacode=3;
				String verifycode=et_reset_verifycode.getText().toString();
				// The confirmation password travels in the fifth, reserve slot, so the task
				// receives both typed passwords as separate arguments.
				String reserve=et_confirm_reset_psw.getText().toString();
				new PhoneTask().execute(phone, password, operacode
						+ "", verifycode, reserve);
				break;
			case R.id.btn_login:
				finish();
				break;
			case R.id.btn_network:
				gosetting();
				break;
			default:
				break;
			}
		}
	};
	public void onResume() {
		super.onResume();
		// onPageStart and onResume here must stay paired with onPageEnd and onPause below, so that
		// each visit's page time and session length are recorded.
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
}
