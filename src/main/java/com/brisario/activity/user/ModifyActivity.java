/*
 * An Android screen that shows and edits the signed-in user's profile, using the key/value store
 * behind FileUtils.readAccessToken and writeAccessToken as its local copy. initData starts
 * GetProfileTask to fetch the profile; on success it fills the views from the store and then
 * starts BinderTask with the stored phone to show the link status. Name, nickname, email, place
 * and address are edited in other activities. Birthday goes from a date dialog to SetBirthdayTask,
 * and the sex toggle plus the view texts are sent by SetPersonTask when tv_right is tapped. A new
 * head icon goes from a popup to the camera or album, then the crop activity, then UploadTask,
 * then SetProfileTask, linked by request codes in onActivityResult.
 */
package com.brisario.activity.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.activity.R;
import com.brisario.engine.BinderEngine;
import com.brisario.engine.HeadIconEngine;
import com.brisario.engine.ProfileEngine;
import com.brisario.engine.RetEngine;
import com.brisario.model.UserModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.ImageUtil;
import com.brisario.util.NumberUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 修改个人信息
 */
public class ModifyActivity extends BaseActivity {
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.iv_headicon)
	CircleImageView iv_headicon;
	@ViewInject(id = R.id.et_address)
	TextView et_address;
	@ViewInject(id = R.id.et_email)
	TextView et_email;
	@ViewInject(id = R.id.et_phone)
	TextView et_phone;
	@ViewInject(id = R.id.et_place)
	TextView et_place;
	@ViewInject(id = R.id.et_name)
	EditText et_name;
	@ViewInject(id = R.id.et_birthday)
	TextView et_birthday;
	@ViewInject(id = R.id.btn_exit_login)
	Button btn_exit_login;
	@ViewInject(id = R.id.btn_network)
	Button btn_network;
	/* 头像名称 */
	public String drr;
	/**
	 * Set by TAKE_PICTURE to the path of the file the camera writes into.
	 */
	private String path = "";
	@ViewInject(id = R.id.tv_nickname)
	TextView tv_nickname;
	@ViewInject(id = R.id.tv_name)
	TextView tv_name;
	@ViewInject(id = R.id.tv_female)
	TextView tv_female;
	@ViewInject(id = R.id.tv_male)
	TextView tv_male;
	@ViewInject(id = R.id.rl_nickname)
	RelativeLayout rl_nickname;
	@ViewInject(id = R.id.rl_name)
	RelativeLayout rl_name;
	@ViewInject(id = R.id.rl_email)
	RelativeLayout rl_email;
	@ViewInject(id = R.id.rl_address)
	RelativeLayout rl_address;
	@ViewInject(id = R.id.rl_place)
	RelativeLayout rl_place;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.rl_phone)
	RelativeLayout rl_phone;
	@ViewInject(id = R.id.tv_weixinLink)
	TextView tv_weixinLink;
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;
	/**
	 * "1" for male and "0" for female, matching the tv_male and tv_female handlers; SetPersonTask
	 * sends it.
	 */
	private String sex = "1";
	/**
	 * BinderTask sets this true when the server reports a binding and false for no binding or code
	 * 104.
	 */
	private boolean binder = false;
	/**
	 * Chosen birthday in seconds since the epoch. It stays 0 until a date is picked in this
	 * activity, and SetBirthdayTask and SetPersonTask send it.
	 */
	private long unionTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_modify);
		myContext = this;
		// Network is checked once at creation; the banner is not updated later by this code.
		if (TANetWorkUtil.isNetworkAvailable(myContext)) {
			no_network.setVisibility(View.GONE);
		} else {
			no_network.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
		// Values are re-read from the store each time the screen becomes visible, so values stored
		// while it was hidden appear on return.
		if (TextUtils.isEmpty(FileUtils.readAccessToken(myContext, "name"))) {
			tv_name.setText("未设置");
		} else {
			tv_name.setText(FileUtils.readAccessToken(myContext, "name"));
		}
		// The head image is reloaded here only when a nickname is stored.
		if (!TextUtils.isEmpty(FileUtils.readAccessToken(myContext, "nick"))) {
			tv_nickname.setVisibility(View.VISIBLE);
			tv_nickname.setText(FileUtils.readAccessToken(myContext, "nick"));
			ImageLoader.getInstance().displayImage(
					FileUtils.readAccessToken(myContext, "url"), iv_headicon,
					BrisarioApplication.getDisplayHeadImageOptions(myContext));
		} else {
			tv_nickname.setText("小美荔");
		}
		if (TextUtils.isEmpty(FileUtils.readAccessToken(myContext, "birthday"))) {
			et_birthday.setText("未设置");
		} else {
			et_birthday.setText(FileUtils.readAccessToken(myContext, "birthday"));
		}
		if (TextUtils.isEmpty(FileUtils.readAccessToken(myContext, "place"))) {
			et_place.setText("未设置");
		} else {
			et_place.setText(FileUtils.readAccessToken(myContext, "place"));
		}
		if (TextUtils.isEmpty(FileUtils.readAccessToken(myContext, "email"))) {
			et_email.setText("未设置");
		} else {
			et_email.setText(FileUtils.readAccessToken(myContext, "email"));
		}

	}

	@Override
	protected void initData() {
		tv_left.setText("");
		tv_center.setText("个人资料");
		btn_left.setImageResource(R.drawable.return_btn_bg);
		String url = FileUtils.readAccessToken(myContext, "url");
		// The default portrait is used only when both the UserModel url and the stored url are
		// empty; otherwise the stored url is passed to the loader.
		if (TextUtils.isEmpty(UserModel.getInstance().getUrl())
				&& TextUtils
						.isEmpty(FileUtils.readAccessToken(myContext, "url"))) {
			iv_headicon.setImageResource(R.drawable.my_img_portrait);
		} else {
			ImageLoader.getInstance().displayImage(url, iv_headicon,
					BrisarioApplication.getDisplayHeadImageOptions(myContext));
		}
		initProvinceDatas();
		// GetProfileTask parses this with Integer.parseInt, so it must be a decimal integer
		// string.
		String uin = FileUtils.readAccessToken(myContext, "uin");
		new GetProfileTask().execute(uin);

	}

	private void createDateDialog() {
		final Calendar calendar = Calendar.getInstance();
		OnDateSetListener dateListener = new OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year,
					int monthOfYear, int dayOfMonth) {
				// The month is stored zero-based, as the picker reports it, so the dialog can
				// reopen on the same date without adjustment.
				FileUtils.writeAccessToken(myContext, "year", new StringBuilder(
						String.valueOf(year)).toString());
				FileUtils.writeAccessToken(myContext, "month",
						new StringBuilder(String.valueOf(monthOfYear))
								.toString());
				FileUtils.writeAccessToken(myContext, "day",
						new StringBuilder(String.valueOf(dayOfMonth))
								.toString());

				// The date string uses a one-based month with no padding; for year 1990,
				// monthOfYear 4 and day 7 it is "1990-5-7". The Date's milliseconds are divided by
				// 1000 to get seconds.
				Date date1 = NumberUtil.StrToDate(new StringBuilder(String
						.valueOf(year)).append("-").append(monthOfYear + 1)
						.append("-").append(dayOfMonth).toString());
				unionTime = date1.getTime() / 1000;
				// Each part is zero-padded by prefixing "0" and keeping the last two characters: 5
				// gives "05" and stays "05", while 12 gives "012" and becomes "12". The display
				// text is then "1990-05-07".
				String month = "0" + (monthOfYear + 1);
				String day = "0" + dayOfMonth;
				String seldate = new StringBuilder(String.valueOf(year))
						.append("-")
						.append(month.substring(month.length() - 2))
						.append("-")
						.append(day.substring(day.length() - 2)).toString();
				et_birthday.setText(seldate);
				// The stored birthday is rewritten only when this task succeeds.
				new SetBirthdayTask().execute();
			}
		};
		String year = FileUtils.readAccessToken(myContext, "year");
		String month = FileUtils.readAccessToken(myContext, "month");
		String day = FileUtils.readAccessToken(myContext, "day");
		// If any stored part is missing, the dialog opens on today's date.
		if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month)
				|| TextUtils.isEmpty(day)) {
			Dialog dialog = new DatePickerDialog(this, dateListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		} else {
			Dialog dialog = new DatePickerDialog(this, dateListener,
					Integer.parseInt(year), Integer.parseInt(month),
					Integer.parseInt(day));
			dialog.show();
		}

	}

	@Override
	protected void setListener() {
		// One shared listener handles every registered view by switching on its id.
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
		btn_exit_login.setOnClickListener(onClick);
		tv_right.setOnClickListener(onClick);
		tv_female.setOnClickListener(onClick);
		tv_male.setOnClickListener(onClick);
		iv_headicon.setOnClickListener(onClick);
		et_birthday.setOnClickListener(onClick);
		tv_weixinLink.setOnClickListener(onClick);
		rl_nickname.setOnClickListener(onClick);
		rl_name.setOnClickListener(onClick);
		rl_email.setOnClickListener(onClick);
		rl_address.setOnClickListener(onClick);
		rl_place.setOnClickListener(onClick);
	}

	private OnClickListener onClick = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.tv_right:
				// Sends the whole form, including the current sex and unionTime, in one request.
				new SetPersonTask().execute();
				break;
			case R.id.iv_headicon:
				new popupwindows(myContext, iv_headicon);
				break;
			// The sex choice only changes the field and the colours; it reaches the server only
			// through SetPersonTask.
			case R.id.tv_female:
				tv_male.setTextColor(Color.parseColor("#888888"));
				tv_female.setTextColor(Color.parseColor("#121313"));
				sex = "0";
				break;
			case R.id.tv_male:
				tv_male.setTextColor(Color.parseColor("#121313"));
				tv_female.setTextColor(Color.parseColor("#888888"));
				sex = "1";
				break;
			case R.id.rl_nickname:
				Intent intent = new Intent(myContext,
						ModifyNicknameActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "nickname");
				intent.putExtras(bundle);

				startActivity(intent);
				break;
			case R.id.rl_name:
				intent = new Intent(myContext, ModifyNicknameActivity.class);
				bundle = new Bundle();
				bundle.putString("type", "name");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.et_birthday:
				createDateDialog();
				break;
			case R.id.rl_place:
				intent = new Intent(myContext, ModifyAddressActivity.class);
				bundle = new Bundle();
				bundle.putString("type", "place");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.rl_email:
				intent = new Intent(myContext, ModifyNicknameActivity.class);
				bundle = new Bundle();
				bundle.putString("type", "email");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.rl_address:
				intent = new Intent(myContext, AddressActivity.class);
				bundle = new Bundle();
				bundle.putString("type", "address");
				startActivity(intent);
				break;

			// Logout clears the store, writes "0" under key "0", returns result code 1 to the
			// caller and closes the screen.
			case R.id.btn_exit_login:
				FileUtils.clearAccessToken(myContext);
				FileUtils.writeAccessToken(myContext, "0", "0");
				Intent i_modify = new Intent(myContext, ModifyActivity.class);
				setResult(1, i_modify);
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

	/**
	 * A full-screen popup, anchored at the bottom, that offers camera, album or cancel. Its own
	 * path and TAKE_PICTURE members are separate from the activity's. The camera button calls the
	 * activity's TAKE_PICTURE method.
	 */
	public class popupwindows extends PopupWindow {
		private String path = "";
		private static final int TAKE_PICTURE = 0;

		@SuppressWarnings("deprecation")
		public popupwindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.popupwindow, null);

			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			// An empty background drawable is set so that outside touches and the back key can
			// dismiss the popup on older platform versions.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();
			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					TAKE_PICTURE();
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// Request code 1 is the ALBUM case in onActivityResult.
					startActivityForResult(i, 1);
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Request codes chain the steps: 0 (camera) crops the file at imageUri, 1 (album) crops the
	 * picked uri, and 2 (crop) starts the upload. Results other than RESULT_OK are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				startPhotoZoom(imageUri);
			}
			break;
		case ALBUM:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						startPhotoZoom(uri);
					}
				}
			}
			break;
		case CUT_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				// The crop result must carry a non-null Intent before the upload starts, even
				// though the image itself is read from drr.
				if (data != null) {
					new UploadTask().execute();

				}
			}
			break;
		}

	}

	private static final int TAKE_PICTURE = 0;
	private static final int ALBUM = 1;
	private static final int CUT_PICTURE = 2;
	public Uri imageUri;

	private void startPhotoZoom(Uri uri) {

		// The timestamp is used as the image file name; the pattern uses hh, so hours are on a
		// 12-hour clock.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
		String address = sDateFormat.format(new Date());
		if (!FileUtils.isFileExist("")) {
			try {
				FileUtils.createSDDir("");
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		drr = FileUtils.SDPATH + address + ".JPEG";
		// This local uri, not the imageUri field, is where the crop activity is asked to write its
		// output.
		Uri imageUri = Uri.parse("file:///sdcard/formats/" + address + ".JPEG");

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 crop scaled to 480 by 480. With return-data false, the image goes to EXTRA_OUTPUT
		// instead of being returned inside the result Intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 480);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("return-data", false);
		// Request code 2 is CUT_PICTURE.
		startActivityForResult(intent, 2);
	}

	public void TAKE_PICTURE() {
		Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
		File file = null;
		String sdcardPathDir = Environment.getExternalStorageDirectory()
				+ "/myimage/";
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File fileDir = new File(sdcardPathDir);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// Each capture gets a new file name from the current milliseconds in the myimage
			// folder on external storage.
			file = new File(sdcardPathDir + System.currentTimeMillis()
					+ ".JPEG");

		}
		// without external storage there is no file to capture into
		if (file != null) {
			path = file.getPath();
			// The imageUri field must be set before launching, because the TAKE_PICTURE branch of
			// onActivityResult crops from it.
			imageUri = Uri.fromFile(file);
			i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(i, TAKE_PICTURE);
		}
	}

	public class GetProfileTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {

			String retConfigString = "";
			// Throws NumberFormatException on the background thread if the stored uin is empty or
			// not numeric.
			int uin = Integer.parseInt(params[0]);
			try {
				// The reply is parsed as JSON and serialized back to a string; if the request or
				// the parse fails, the empty string goes to the engine.
				retConfigString = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().makePfofileRequest(uin),
								"user/index.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ProfileEngine.getInstance().parseMyJSON(retConfigString,
					myContext);
		}

		@Override
		protected void onPostExecute(Integer ret) {
			if (pd != null) {
				pd.dismiss();
			}
			// A null result closes the screen. Tasks in this file that get a null result all do
			// the same.
			if (ret == null) {
				finish();
			} else {
				// 0 means success. Any other code shows the message held in
				// BrisarioApplication.errorMsg.
				if (ret == 0) {
					// After a successful parse, the views are filled from the store rather than
					// from the response object.
					String nickStr = FileUtils.readAccessToken(myContext,
							"nick");
					String wxnickStr = FileUtils.readAccessToken(myContext,
							"wxnick");
					// The nickname falls back to the stored WeChat nickname, then to a fixed
					// default.
					if (!TextUtils.isEmpty(nickStr)) {
						tv_nickname.setText(nickStr);
					} else if (!TextUtils.isEmpty(wxnickStr)) {
						tv_nickname.setText(wxnickStr);
					} else {
						tv_nickname.setText("小美荔");
					}
					et_name.setText(FileUtils
							.readAccessToken(myContext, "name"));

					if (TextUtils.isEmpty(FileUtils.readAccessToken(myContext,
							"birthday"))) {
						et_birthday.setText("未设置");
					} else {
						et_birthday.setText(FileUtils.readAccessToken(
								myContext, "birthday"));
					}
					if (TextUtils.isEmpty(FileUtils.readAccessToken(myContext,
							"place"))) {
						// With no place text, the numeric placeDistrict code is parsed and turned
						// into a name by getFullName.
						if (TextUtils.isEmpty(FileUtils.readAccessToken(
								myContext, "placeDistrict"))) {
							et_place.setText("未设置");
						} else {
							String district = getFullName(Integer
									.parseInt(FileUtils.readAccessToken(
											myContext, "placeDistrict")));
							et_place.setText(district);
						}
					} else {
						et_place.setText(FileUtils.readAccessToken(myContext,
								"place"));
					}

					if (TextUtils.isEmpty(FileUtils.readAccessToken(myContext,
							"email"))) {
						et_email.setText("未设置");
					} else {
						et_email.setText(FileUtils.readAccessToken(myContext,
								"email"));
					}
					et_phone
							.setText(FileUtils.readAccessToken(myContext, "phone"));
					if (TextUtils.isEmpty(FileUtils.readAccessToken(myContext,
							"name"))) {
						tv_name.setText("未设置");
					} else {
						tv_name.setText(FileUtils.readAccessToken(myContext,
								"name"));
					}
					// Any stored value other than "1" highlights female, and is what a save sends.
					if (FileUtils.readAccessToken(myContext, "sex").equals("1")) {
						tv_male.setTextColor(Color.parseColor("#121313"));
						tv_female.setTextColor(Color.parseColor("#888888"));
						sex = "1";
					} else {
						tv_male.setTextColor(Color.parseColor("#888888"));
						tv_female.setTextColor(Color.parseColor("#121313"));
						sex = "0";
					}
					String phone = FileUtils.readAccessToken(myContext, "phone");
					// The link-status check follows every successful profile load, using the
					// stored phone.
					new BinderTask().execute(phone);
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public class SetProfileTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {

			String retConfigString = "";
			try {
				// params are uin, nickname and url, as passed by UploadTask; uin must parse as an
				// integer.
				retConfigString = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().makeSetPfofileRequest(
										Integer.parseInt(params[0]), params[1],
										params[2]), "set_profile.htm"))
						.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RetEngine.getInstance().parseJSON(retConfigString);
		}

		@Override
		protected void onPostExecute(Integer ret) {
			if (pd != null) {
				pd.dismiss();
			}
			if (ret == null) {
				finish();
			} else {
				if (ret == 0) {
					Toast.makeText(myContext, getString(R.string.modify_success),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public class SetBirthdayTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {

			String retConfigString = "";
			// uin and unionTime are read when the background work runs, not when the task is
			// created.
			String uin = FileUtils.readAccessToken(myContext, "uin");
			try {
				retConfigString = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext)
								.post(Protocol.getInstance().makeSetBirthday(
										uin, unionTime + ""),
										"set_profile.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RetEngine.getInstance().parseJSON(retConfigString);
		}

		@Override
		protected void onPostExecute(Integer ret) {
			if (pd != null) {
				pd.dismiss();
			}
			if (ret == null) {
				finish();
			} else {
				if (ret == 0) {
					// The stored birthday is copied from the displayed text only on success. On
					// failure the view keeps the new date until onResume re-reads the old stored
					// value.
					FileUtils.writeAccessToken(myContext, "birthday",
							et_birthday.getText().toString());
					Toast.makeText(myContext, getString(R.string.modify_success),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public class SetPersonTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.loading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String retConfigString = "";
			// View texts are read on the background thread. The argument order must match
			// makeSetPersonRequest: uin, nickname, image, email, name, birthday seconds, sex,
			// place, address, an empty value, phone, WeChat nickname.
			String uin = FileUtils.readAccessToken(myContext, "uin");
			FileUtils.readAccessToken(myContext, "nick");
			// The image argument is always sent empty; the head icon is set separately through
			// SetProfileTask.
			String img = "";
			try {
				retConfigString = JSONObject
						.parse(BrisarioNetLib
								.getInstance(myContext)
								.post(Protocol.getInstance()
										.makeSetPersonRequest(uin,
												tv_nickname.getText().toString(),
												img,
												et_email.getText().toString(),
												et_name.getText().toString(),
												unionTime + "", sex,
												et_place.getText().toString(),
												et_address.getText().toString(),
												"",
												et_phone.getText().toString(),
												FileUtils.readAccessToken(myContext, "wxnick")), "set_profile.htm"))
						.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RetEngine.getInstance().parseJSON(retConfigString);
		}

		@Override
		protected void onPostExecute(Integer ret) {
			if (pd != null) {
				pd.dismiss();
			}
			if (ret == null) {
				finish();
			} else {
				if (ret == 0) {
					Toast.makeText(myContext, getString(R.string.modify_success),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public class UploadTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			showDialog(getString(R.string.uploading), myContext);
		}

		@Override
		protected Integer doInBackground(String... params) {

			String retConfigString = "";
			// ImageUtil.UrlToString turns the file at drr into the string sent as the body of the
			// "default_icon.jpg" upload.
			String bString = ImageUtil.UrlToString(drr);
			try {
				retConfigString = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().makeUploadRequest(
										"default_icon.jpg", bString),
								"upload.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return HeadIconEngine.getInstance().parseJSON(retConfigString);
		}

		@Override
		protected void onPostExecute(Integer ret) {
			if (pd != null) {
				pd.dismiss();
			}
			if (ret == null) {
				finish();
			} else {
				if (ret == 0) {
					// On success, the url from UserModel is stored and shown. It is then sent with
					// uin and nickname through SetProfileTask so the profile points at the new
					// image.
					FileUtils.writeAccessToken(myContext, "url",
							UserModel.getInstance().getUrl());
					ImageLoader.getInstance().displayImage(
							UserModel.getInstance().getUrl(), iv_headicon,
							BrisarioApplication.getDisplayHeadImageOptions(myContext));
					String uin = FileUtils.readAccessToken(myContext, "uin");
					String nick = FileUtils.readAccessToken(myContext, "nick");
					String url = UserModel.getInstance().getUrl();
					new SetProfileTask().execute(uin, nick, url);
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public class BinderTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {

			String retConfigString = "";
			try {
				// The phone number is the only request input.
				retConfigString = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance().makeBinderRequest(
										params[0]), "mobile.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return BinderEngine.getInstance().parseJSON(retConfigString);
		}

		@Override
		protected void onPostExecute(Integer ret) {
			if (pd != null) {
				pd.dismiss();
			}
			if (ret == null) {
				finish();
			} else {
				// For code 0, any icon is first cleared. BinderEngine's getBinder value 0 means
				// not bound. Otherwise the label shows "bound", replaced by the stored WeChat
				// nickname when one exists.
				if (ret == 0) {
					binder = true;
					tv_weixinLink.setCompoundDrawables(null, null, null, null);
					if (BinderEngine.getInstance().getBinder() == 0) {
						binder = false;
						tv_weixinLink.setText("未绑定");
					} else {
						binder = true;
						tv_weixinLink.setText("已绑定");
						if (!TextUtils.isEmpty(FileUtils.readAccessToken(myContext,
								"wxnick"))) {
							tv_weixinLink.setText(FileUtils.readAccessToken(
									myContext, "wxnick"));
						}
					}
				} else if (ret == 104) {
					binder = false;
					Drawable drawable = getResources().getDrawable(R.drawable.go);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tv_weixinLink
							.setCompoundDrawables(null, drawable, null, null);
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onPause() {
		// These analytics calls are paired with onPageStart and onResume in onResume.
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

}
