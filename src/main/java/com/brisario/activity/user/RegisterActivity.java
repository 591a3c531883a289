/*
 * Registration screen keyed on a phone number. btn_submit sends operation 1 with only the phone
 * filled in. btn_register first checks that four fields are non-empty, then sends operation 2 with
 * phone, password, operation, verification code and confirmation, and opens ModifyActivity when
 * the result is 0. The no-network banner is set once in onCreate, and btn_network calls gosetting.
 */
package com.brisario.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisario.BaseActivity;
import com.brisario.activity.R;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class RegisterActivity extends BaseActivity {

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.btn_submit)
	Button btn_submit;
	@ViewInject(id = R.id.btn_register)
	Button btn_register;
	@ViewInject(id = R.id.btn_network)
	Button btn_network;

	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;

	@ViewInject(id = R.id.et_register_tel)
	EditText et_register_tel;
	@ViewInject(id = R.id.et_register_psw)
	EditText et_register_psw;
	@ViewInject(id = R.id.et_register_verifycode)
	EditText et_register_verifycode;

	@ViewInject(id = R.id.et_confirm_register_psw)
	EditText et_confirm_register_psw;

	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;

	/**
	 * Holds 1 for the phone-only request and 2 for registration. It is set just before each
	 * execute and passed as the third string argument.
	 */
	private int operacode = 0;

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_submit:
				String phone = et_register_tel.getText().toString();
				// Password, code and reserve are sent blank for operation 1. Switch cases share
				// one scope, so the btn_register case reuses these same locals.
				String password = "";
				String verifycode = "";
				String reserve = "";
				operacode = 1;
				new PhoneTask().execute(phone, password, operacode + "", verifycode, reserve);
				break;

			case R.id.btn_register:
				// Checks run in order phone, password, confirmation, code; the first empty field
				// shows its toast and nothing is sent.
				if (et_register_tel.getText().length() == 0) {
					Toast.makeText(myContext, myContext.getResources().getString(R.string.phone_null), Toast.LENGTH_SHORT).show();
				} else if (et_register_psw.getText().length() == 0) {
					Toast.makeText(myContext, myContext.getResources().getString(R.string.password_null), Toast.LENGTH_SHORT).show();
				} else if (et_confirm_register_psw.getText().length() == 0) {
					Toast.makeText(myContext, myContext.getResources().getString(R.string.confirm_password_null), Toast.LENGTH_SHORT).show();
				} else if (et_register_verifycode.getText().length() == 0) {
					Toast.makeText(myContext, myContext.getResources().getString(R.string.verifycode_null), Toast.LENGTH_SHORT).show();
				} else {
					phone = et_register_tel.getText().toString();
					password = et_register_psw.getText().toString();
					operacode = 2;
					verifycode = et_register_verifycode.getText().toString();
					// The confirmation goes to PhoneTask as its fifth argument, reserve; it is not
					// compared with the password here.
					reserve = et_confirm_register_psw.getText().toString();
					// The profile screen opens once the registration has succeeded.
					new PhoneTask() {
						@Override
						protected void onPostExecute(Integer result) {
							super.onPostExecute(result);
							if (result != null && result == 0) {
								startActivity(new Intent(myContext, ModifyActivity.class));
							}
						}
					}.execute(phone, password, operacode + "", verifycode, reserve);
				}
				break;

			case R.id.btn_left:// 返回
				finish();
				break;
			case R.id.btn_network:// 设置网络
				gosetting();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		myContext = this;
		// Network state is checked only once, at creation, so later changes do not update the
		// banner.
		if (TANetWorkUtil.isNetworkAvailable(myContext)) {
			no_network.setVisibility(View.GONE);
		} else {
			no_network.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		// Only the centre title is shown; the side titles are cleared.
		tv_left.setText("");
		tv_center.setText("注册");
		tv_right.setText("");
		btn_left.setImageResource(R.drawable.return_btn_bg);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
		btn_register.setOnClickListener(onClick);
		btn_submit.setOnClickListener(onClick);
	}

	@Override
	public void onResume() {
		super.onResume();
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
