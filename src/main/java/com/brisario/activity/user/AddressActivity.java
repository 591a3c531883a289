/*
 * Edits the user's delivery address. The form is first filled from values stored through
 * FileUtils. GetAddressTask then fetches the address from the server and, on success, fills the
 * form again from the same store. Saving checks three required fields and posts the form with
 * AddressTask. That task closes the screen on success; on failure it shows the server's error
 * message and keeps the form.
 */
package com.brisario.activity.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BaseActivity;
import com.brisario.BrisarioApplication;
import com.brisario.activity.R;
import com.brisario.engine.AddressEngine;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * [收货地址]
 */
public class AddressActivity extends BaseActivity {

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.et_addressName)
	EditText et_addressName;
	@ViewInject(id = R.id.et_phone)
	EditText et_phone;
	@ViewInject(id = R.id.et_place)
	EditText et_place;
	@ViewInject(id = R.id.et_address)
	EditText et_address;
	@ViewInject(id = R.id.et_code)
	EditText et_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_address);
		myContext = this;
	}

	@Override
	protected void initData() {
		tv_center.setText("收货地址");
		btn_left.setImageResource(R.drawable.return_btn_bg);
		tv_right.setText("保存");
		showAddress();
		// Only the uin is sent. The stored values shown just before stay on screen while this
		// runs.
		new GetAddressTask().execute(FileUtils.readAccessToken(myContext, "uin"));
	}

	/** AddressEngine保存的地址 */
	private void showAddress() {
		et_addressName.setText(FileUtils.readAccessToken(myContext, "addressee"));
		et_phone.setText(FileUtils.readAccessToken(myContext, "sphone"));
		et_place.setText(FileUtils.readAccessToken(myContext, "ditrict"));
		et_address.setText(FileUtils.readAccessToken(myContext, "address"));
		et_code.setText(FileUtils.readAccessToken(myContext, "code"));
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		tv_right.setOnClickListener(onClick);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.tv_right:
				String name = et_addressName.getText().toString();
				String phone = et_phone.getText().toString();
				String address = et_address.getText().toString();
				// Recipient, phone and detailed address must be non-empty. Postcode and area may
				// be blank and are then sent as empty strings.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
					Toast.makeText(myContext, "请填写收货人、电话和详细地址", Toast.LENGTH_SHORT).show();
				} else {
					// Argument order is uin, phone, address, name, postcode, area. This differs
					// from the form's field order and must match makeAddressRequest.
					new AddressTask().execute(FileUtils.readAccessToken(myContext, "uin"), phone, address, name,
							et_code.getText().toString(), et_place.getText().toString());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	/**
	 * A silent refresh: there is no progress dialog, and any non-zero result leaves the already
	 * shown stored values in place.
	 */
	public class GetAddressTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
						Protocol.getInstance().makeGetAddressRequest(params[0]), "address.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If the request throws, strContent stays empty and the engine's result alone decides
			// whether the form is redrawn.
			return AddressEngine.getInstance().parseJSON(strContent, myContext);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {
				showAddress();
			}
		}
	}

	/**
	 * [保存地址] params: uin, phone, address, name, zipcode, district
	 */
	public class AddressTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.submiting), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(
						Protocol.getInstance().makeAddressRequest(params[0], params[1], params[2], params[3], params[4],
								params[5]), "address.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return AddressEngine.getInstance().parseJSON(strContent, myContext);
		}

		@Override
		protected void onPostExecute(Integer result) {
			dissmissDialog();
			if (result == 0) {
				Toast.makeText(myContext, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
				// The screen closes only on success, so a failed save keeps the typed values for
				// another try.
				finish();
			} else {
				Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
