/*
 * Runs a phone-number sign-in screen where the user types a mobile number, asks for an SMS or
 * voice verification code, and submits that code either to log in or, when opened in binding mode,
 * to bind the number to the account whose unionid is kept in local storage. The click handler
 * checks the input and starts AsyncTasks. Each task posts a request built by Protocol through
 * BrisarioNetLib and turns the reply into an Integer status through an engine. A successful login
 * or bind writes the credentials with FileUtils and then chains WXGetProfileTask, which caches
 * profile fields and then either closes the screen or routes onward according to main_start. The
 * tasks, the text watcher and the countdown share the click, audioret and mc fields and the
 * inherited pd dialog.
 */
package com.brisario.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.FatherActivity;
import com.brisario.activity.CityActivity;
import com.brisario.activity.R;
import com.brisario.activity.StartActivity;
import com.brisario.engine.LoginEngine;
import com.brisario.engine.PhoneEngine;
import com.brisario.engine.ProfileEngine;
import com.brisario.model.UserModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.NumberUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class LoginActivity extends FatherActivity {
	/**
	 * Each annotation ties the field below it to the view with that id in activity_user_login, so
	 * every id must exist in that layout.
	 */
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.tv_login)
	TextView tv_login;
	@ViewInject(id = R.id.tv_forget)
	TextView tv_forget;
	@ViewInject(id = R.id.tv_inentify)
	TextView tv_inentify;
	@ViewInject(id = R.id.tv_inentify_hint)
	TextView tv_inentify_hint;
	@ViewInject(id = R.id.tv_audio)
	TextView tv_audio;
	@ViewInject(id = R.id.et_login_tel)
	EditText et_login_tel;
	@ViewInject(id = R.id.et_login_psw)
	EditText et_login_psw;
	
	/**
	 * btn_network opens the system settings through gosetting.
	 */
	@ViewInject(id = R.id.btn_network)
	Button btn_network;
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;
	

	/**
	 * Countdown shown on the code button after a successful SMS request; onDestroy cancels it.
	 */
	private MyCount mc;
	/**
	 * Set only by EditChangedListener: true while the phone field holds a valid mobile number.
	 */
	private boolean click = false;
	/**
	 * 0 until a voice-code request succeeds, then 1 for the rest of this activity's life.
	 */
	private int audioret = 0;

	// 判断是否是微信绑定
	private boolean binder = false;

	// 登录后是否跳转至首页
	private boolean main_start = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initData and setListener touch the views, and myContext
		// must be set before anything reads it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		myContext = this;
		getBuddle();
		initData();
		setListener();
	}

	/**
	 * A missing bundle or missing keys leave both flags false, which means a plain login that just
	 * finishes afterwards.
	 */
	private void getBuddle() {
		Bundle bundle = this.getIntent().getExtras(); // 获得打包数据
		if (bundle != null) {
			binder = bundle.getBoolean("BUDDLE_IFBINDERPHONE");
			main_start = bundle.getBoolean("main_start");
		}
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.tv_inentify:
				// click follows the text watcher: true while the field holds a valid number,
				// false once it no longer does.
				if (click || NumberUtil.isMobileNO(et_login_tel.getText().toString())) {
					String sphone = et_login_tel.getText().toString();
					int operacode = 1;
					String spassword = "";
					String sverifycode = "";
					String sreserve = "";
					// Operation code 1 goes out as the string "1". PhoneTask parses params[2] back
					// and starts the 60-second countdown only for code 1. The password, verify
					// code and reserve slots stay empty for a code request.
					new PhoneTask().execute(sphone, spassword, operacode + "", sverifycode, sreserve);
				}
				break;
			case R.id.tv_login:
				// Checks run in order: empty phone, then empty code, then bad number format. The
				// first failure shows a toast and stops.
				if (et_login_tel.getText().length() == 0) {
					Toast.makeText(myContext, myContext.getResources().getString(R.string.account_null), Toast.LENGTH_SHORT).show();
					return;
				}
				if (et_login_psw.getText().length() == 0) {
					Toast.makeText(myContext, "请输入验证码!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!NumberUtil.isMobileNO(et_login_tel.getText().toString())) {
					Toast.makeText(myContext, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
					return;
				}
				String phone = et_login_tel.getText().toString();
				String password = et_login_psw.getText().toString();

				// Both paths send the phone and the typed code. Binding also sends the unionid
				// read from local storage.
				if (binder) {
					// 完成绑定
					String wxunionid = FileUtils.readAccessToken(myContext,
							"unionid");
					new WeixinBinderTask().execute(wxunionid, phone, password);
				} else {
					new LoginTask().execute(phone, password);
				}
				break;
			case R.id.tv_audio:
				if (NumberUtil.isMobileNO(et_login_tel.getText().toString())) {
					String sphone = et_login_tel.getText().toString();
					int operacode = 1;
					String spassword = "";
					String sverifycode = "";
					String sreserve = "";
					// A voice code can be sent once per screen. Success sets audioret to 1 and
					// this call is then skipped, while a failure leaves it 0 so the user can try
					// again.
					if (audioret == 0)
						new AudioPhoneTask().execute(sphone, spassword, operacode + "", sverifycode, sreserve);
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
	 * Only colours change here: dark for a valid number, light grey otherwise. The views stay
	 * clickable, so the click handler repeats its own number checks.
	 */
	private void setInputMobileStatus(boolean status) {
		if (status) {
			tv_inentify.setTextColor(Color.parseColor("#121313"));
			tv_login.setBackgroundColor(Color.parseColor("#121313"));
			tv_audio.setTextColor(Color.parseColor("#121313"));
		} else {
			tv_inentify.setTextColor(Color.parseColor("#DBDCDC"));
			tv_login.setBackgroundColor(Color.parseColor("#DBDCDC"));
			tv_audio.setTextColor(Color.parseColor("#DBDCDC"));
		}
	}

	@Override
	protected void initData() {
		tv_audio.setPaintFlags(tv_audio.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		btn_left.setImageResource(R.drawable.return_btn_bg);

		// 读取登陆手机号
		String phone = FileUtils.readAccessToken(myContext, "login_phone");
		// Prefills the number saved by LoginTask or WeixinBinderTask. The text watcher is added
		// after this line, so the starting colours are set by hand just below.
		if (!TextUtils.isEmpty(phone)) {
			et_login_tel.setText(phone);
		}

		// 根据手机号是否有效设置按钮颜色
		if (NumberUtil.isMobileNO(et_login_tel.getText().toString())) {
			setInputMobileStatus(true);
		} else {
			setInputMobileStatus(false);
		}

		// From here on, every edit recomputes the colours and the click flag.
		et_login_tel.addTextChangedListener(new EditChangedListener());

		getBuddle();

		// binder switches the title and button text between binding and login.
		if (binder) {
			tv_center.setText(getString(R.string.phone_binder));
			tv_login.setText("完成绑定");
		} else {
			tv_center.setText(getString(R.string.phone_login));
			tv_login.setText("验证登录");
		}
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
		tv_login.setOnClickListener(onClick);
		tv_audio.setOnClickListener(onClick);
		tv_inentify.setOnClickListener(onClick);
	}

	/**
	 * An empty stored cityid opens CityActivity with splash_start set. Otherwise cityid must be a
	 * decimal integer string: it is parsed into BrisarioApplication.cityId and StartActivity is
	 * opened with the back stack above it cleared.
	 */
	public void startHomeActivity() {
		String cityid = FileUtils.readAccessToken(myContext, "cityid");
		if (cityid.equals("")) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Bundle bundle = new Bundle();
			bundle.putBoolean("splash_start", true);
			intent.putExtras(bundle);
			intent.setClass(myContext, CityActivity.class);
			startActivity(intent);
			finish();
		} else {
			int i = Integer.parseInt(cityid);
			BrisarioApplication.cityId = i;
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(myContext, StartActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Parameters are, in order: phone, password, operation code, verify code, reserve.
	 */
	public class PhoneTask extends AsyncTask<String, Void, Integer> {
		private int taskOperaCode = 0;

		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.geting), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Keeps the operation code so onPostExecute can decide whether to start the countdown.
			this.taskOperaCode = Integer.parseInt(params[2]);
			String strContent = "";
			// A network or parse failure is only printed, so the empty strContent is what reaches
			// the engine.
			try {
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(Protocol.getInstance().makeRegisterRequest(params[0], params[1], Integer.parseInt(params[2]), params[3], params[4]), "mobile.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return PhoneEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (pd != null) {
				pd.dismiss();
			}
			// A null status closes the activity.
			if (result == null) {
				finish();
			} else {
				int ret = result.intValue();

				if (ret == 0) {
					if (taskOperaCode == 1) {
						mc = new MyCount(60000, 1000);
						mc.start();

					}
				} else {
					// The interval error gets its own message; any other failure shows
					// BrisarioApplication.errorMsg as it is.
					if (BrisarioApplication.errorMsg.equals("RESULT_ID_SMS_INTERVAL_ERROR")) {
						Toast.makeText(myContext, "请勿重复发送验证码!", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Same parameter order and status handling as PhoneTask, but the request is built with
	 * makeAudioLoginRequest.
	 */
	public class AudioPhoneTask extends AsyncTask<String, Void, Integer> {
		private int taskOperaCode = 0;

		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.geting), myContext);
		}


		@Override
		protected Integer doInBackground(String... params) {
			this.taskOperaCode = Integer.parseInt(params[2]);
			String strContent = "";
			try {
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(Protocol.getInstance().makeAudioLoginRequest(params[0], params[1], Integer.parseInt(params[2]), params[3], params[4]), "mobile.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return PhoneEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (pd != null) {
				pd.dismiss();
			}
			if (result == null) {
				finish();
			} else {
				int ret = result.intValue();

				if (ret == 0) {
					tv_inentify_hint.setVisibility(View.VISIBLE);
					// This colour lasts only until the next edit of the phone field, because the
					// text watcher then resets tv_audio through setInputMobileStatus.
					tv_audio.setTextColor(Color.parseColor("#444444"));
					audioret = 1;
				} else {
					if (BrisarioApplication.errorMsg.equals("RESULT_ID_SMS_INTERVAL_ERROR")) {
						Toast.makeText(myContext, "请勿重复发送验证码!", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Shows no progress dialog itself. The chained WXGetProfileTask dismisses pd if one exists.
	 */
	private class LoginTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(Protocol.getInstance().makeLoginRequest(params[0], params[1]), "login.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return LoginEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == null) {
				finish();
			} else {
				int ret = result.intValue();

				// The phone is stored under both "phone" and "login_phone". The profile fetch may
				// later overwrite "phone", while "login_phone" is what initData prefills. The user
				// id is read from the UserModel singleton and passed on as a string.
				if (ret == 0) {
					String phone = et_login_tel.getText().toString();
					FileUtils.writeAccessToken(myContext, "signature", UserModel.getInstance().getSignature() + "");
					FileUtils.writeAccessToken(myContext, "phone", phone);
					FileUtils.writeAccessToken(myContext, "login_phone", phone);
					FileUtils.writeAccessToken(myContext, "uin", UserModel.getInstance().getUserId() + "");
					new WXGetProfileTask().execute(UserModel.getInstance().getUserId() + "");
				} else {
					// Any non-zero status is reported as a wrong verification code.
					Toast.makeText(myContext, "登录失败,验证码错误", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public class WXGetProfileTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			// The user id arrives as a string and is posted as an int.
			int uin = Integer.parseInt(params[0]);
			try {
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(Protocol.getInstance().makePfofileRequest(uin), "user/index.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ProfileEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (pd != null) {
				pd.dismiss();
			}
			if (result == null) {
				finish();
			} else {
				int ret = result.intValue();
				if (ret == 0) {
					UserModel.getInstance().getUrl();

					// nick falls back to a fixed default when it is empty. phone and name are
					// written only when non-empty, so the phone saved at login stays if the
					// profile has none.
					if (!TextUtils.isEmpty(UserModel.getInstance().getNick())) {
						FileUtils.writeAccessToken(myContext, "nick", UserModel.getInstance().getNick());
					} else {
						FileUtils.writeAccessToken(myContext, "nick", "小美荔");
					}
					if (!TextUtils.isEmpty(UserModel.getInstance().getPhone())) {
						FileUtils.writeAccessToken(myContext, "phone", UserModel.getInstance().getPhone());
					}

					if (!TextUtils.isEmpty(UserModel.getInstance().getName())) {
						FileUtils.writeAccessToken(myContext, "name", UserModel.getInstance().getName());
					}

					FileUtils.writeAccessToken(myContext, "0", UserModel.getInstance().getPassFlag() + "");
					// ifpass is stored as "1" when getIfPass() is false and "0" when it is true.
					// The pass details are written only in the "1" case, and only when
					// getPassInfo() is not null.
					if (!UserModel.getInstance().getIfPass()) {
						if (UserModel.getInstance().getPassInfo() != null) {
							String begin_time = UserModel.getInstance().getPassInfo().begin_time;
							String level = UserModel.getInstance().getPassInfo().level;
							String end_time = UserModel.getInstance().getPassInfo().end_time;
							String status = UserModel.getInstance().getPassInfo().status;
							FileUtils.writeAccessToken(myContext, "begin_time", begin_time);
							FileUtils.writeAccessToken(myContext, "end_time", end_time);
							FileUtils.writeAccessToken(myContext, "status", status);
							FileUtils.writeAccessToken(myContext, "level", level);
						}
						FileUtils.writeAccessToken(myContext, "ifpass", "1");
					} else {
						FileUtils.writeAccessToken(myContext, "ifpass", "0");
					}

					FileUtils.writeAccessToken(myContext, "url", UserModel.getInstance().getUrl());
					// Success and failure end the same way: main_start chooses routing to home or
					// just finishing. Only the caching differs.
					if (main_start) {
						startHomeActivity();
					} else {
						finish();
					}

				} else {
					if (main_start) {
						startHomeActivity();
					} else {
						finish();
					}
				}
			}
		}

	}

	/**
	 * Parameters are unionid, phone and code. The reply is parsed by LoginEngine, and success
	 * repeats LoginTask's persistence and profile fetch.
	 */
	public class WeixinBinderTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(Protocol.getInstance().makeWeixinBinderRequest(params[0], params[1], params[2]), "login.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return LoginEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Unlike the other tasks, a null status returns quietly and leaves the activity open.
			if (result == null) {
				return;
			}
			if (pd != null) {
				pd.dismiss();
			}

			int ret = result.intValue();

			if (ret == 0) {
				String phone = et_login_tel.getText().toString();
				FileUtils.writeAccessToken(myContext, "signature", UserModel.getInstance().getSignature() + "");
				FileUtils.writeAccessToken(myContext, "phone", phone);
				FileUtils.writeAccessToken(myContext, "login_phone", phone);
				FileUtils.writeAccessToken(myContext, "uin", UserModel.getInstance().getUserId() + "");
				new WXGetProfileTask().execute(UserModel.getInstance().getUserId() + "");
			} else {
				// A verification-code error gets its own message. Any other failure shows
				// BrisarioApplication.errorMsg unchanged.
				if (BrisarioApplication.errorMsg.equals("RESULT_ID_MOBILE_VERIFYCODE_ERROR")) {
					Toast.makeText(myContext, "验证码错误", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button label once the 60 seconds are up.
			tv_inentify.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59999 ms remaining shows 59秒.
			tv_inentify.setText((millisUntilFinished / 1000) + "秒");
		}

	}

	class EditChangedListener implements TextWatcher {

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		/**
		 * Reads the field itself rather than s. Both hold the same text after the change.
		 */
		public void afterTextChanged(Editable s) {
			if (NumberUtil.isMobileNO(et_login_tel.getText().toString())) {
				setInputMobileStatus(true);
				click = true;
			} else {
				setInputMobileStatus(false);
				click = false;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Cancels the timer so its callbacks stop writing to tv_inentify once the activity is
		// gone.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}
}
