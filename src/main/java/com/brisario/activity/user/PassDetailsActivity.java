/*
 * Shows the signed-in user's pass card and the details that come with it. initData reads the
 * cached "level" and "uin" values through FileUtils and starts a profile request. When a level is
 * cached, it also starts a pass-detail request. GetProfileTask writes the profile's pass fields
 * back into that same FileUtils store and redraws the card, and onResume redraws the card from the
 * store on every return. Tapping the level area opens a full-screen dialog built from
 * PassDetailModel's dialog data, and tapping the member text opens PassPayActivity.
 */
package com.brisario.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.activity.PassPayActivity;
import com.brisario.activity.R;
import com.brisario.adapter.PassDetailsAdapter;
import com.brisario.adapter.PassDetailsDialogAdapter;
import com.brisario.engine.PassDetailEngine;
import com.brisario.engine.ProfileEngine;
import com.brisario.model.PassDetailModel;
import com.brisario.model.UserModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.FileUtils;
import com.brisario.util.NumberUtil;
import com.brisario.util.SetListViewHeight;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class PassDetailsActivity extends BaseActivity {

	@ViewInject(id = R.id.lv)
	ListView lv;
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.tv_member)
	TextView tv_member;
	@ViewInject(id = R.id.tv_level)
	TextView tv_level;
	@ViewInject(id = R.id.tv_tequan)
	TextView tv_tequan;
	@ViewInject(id = R.id.tv_time)
	TextView tv_time;

	/**
	 * Created only after PassDetailTask gets result code 0; until then the main list has no
	 * adapter.
	 */
	private PassDetailsAdapter adapter;
	private RelativeLayout rl_level;
	/**
	 * Replaced with a new adapter each time showOffDialog runs.
	 */
	private PassDetailsDialogAdapter offAdapter;

	/**
	 * One listener shared by every clickable view, which dispatches on view id; ids without a case
	 * fall to default and do nothing.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:// 返回
				finish();
				break;

			case R.id.tv_member:// 购买
				Intent loginIutent = new Intent(myContext, PassPayActivity.class);
				Bundle loginBundle = new Bundle();
				// The pay screen gets the product URL from the UserModel singleton, plus a
				// needLogin extra of "1".
				loginBundle.putString("url", UserModel.getInstance().getProductUrl());
				loginBundle.putString("needLogin", "1");
				loginIutent.putExtras(loginBundle);
				startActivity(loginIutent);
				break;

			case R.id.rl_level:// 显示特权列表
				showOffDialog();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_details);
		myContext = this;
	}

	@Override
	protected void initData() {
		btn_left.setImageResource(R.drawable.return_btn_bg);
		// Looked up by hand rather than injected; setListener and showPassCard both dereference
		// it, so it must be assigned before either runs.
		rl_level = (RelativeLayout) findViewById(R.id.rl_level);
		String level = FileUtils.readAccessToken(myContext, "level");
		String uin = FileUtils.readAccessToken(myContext, "uin");
		// GetProfileTask parses the uin with Integer.parseInt, so a missing or non-numeric cached
		// uin throws NumberFormatException in the background step.
		new GetProfileTask().execute(uin);
		if (!TextUtils.isEmpty(level)) {
			// Pass details are requested with the fixed argument "0", and only when a level is
			// already cached.
			new PassDetailTask().execute("0");
		} else {
			new GetProfileTask().execute(uin);
		}
	}

	/**
	 * Levels "0", "1" and "2" each pick a card background and title, and "2" also switches the
	 * back button to its white image; any other value leaves the card as it was. The expiry line
	 * is shown only when both stored times are present; both are parsed as long, so a non-numeric
	 * value throws, and only the end time is displayed, formatted by NumberUtil.getDotTime.
	 */
	private void showPassCard(String level) {
		if (!TextUtils.isEmpty(level)) {
			if (level.equals("0")) {
				rl_level.setBackgroundResource(R.drawable.pass_detail_img_title_area_priority);
				tv_level.setText("优悅会籍");
			} else if (level.equals("1")) {
				rl_level.setBackgroundResource(R.drawable.pass_detail_img_title_area_platinum);
				tv_level.setText("铂金会籍");
			} else if (level.equals("2")) {
				rl_level.setBackgroundResource(R.drawable.pass_detail_img_title_area_diva);
				btn_left.setImageResource(R.drawable.return_btn_bg_white);
				tv_level.setText("黑金会籍");
			}
		}
		String start_time = FileUtils.readAccessToken(myContext, "begin_time");
		String end_time = FileUtils.readAccessToken(myContext, "end_time");
		if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
			long lstart_time = Long.parseLong(start_time);
			long lend_time = Long.parseLong(end_time);
			tv_time.setText("EXP DATE " + NumberUtil.getDotTime(lend_time));
		}
	}

	protected void showOffDialog() {
		// A new dialog is built on every tap; it closes on back press or on a touch outside it.
		Dialog dialog = new Dialog(myContext, R.style.Dialog_Fullscreen);
		View view = LayoutInflater.from(myContext).inflate(R.layout.v2_pass_details, null, false);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// This is the dialog's own list, which shadows the activity's lv field.
		ListView lv = (ListView) view.findViewById(R.id.lv);
		offAdapter = new PassDetailsDialogAdapter(myContext, PassDetailModel.getInstance().getDialogData());
		lv.setAdapter(offAdapter);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		tv_member.setOnClickListener(onClick);
		rl_level.setOnClickListener(onClick);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
		// Redrawing on each resume picks up any values GetProfileTask has written since the screen
		// was last shown.
		String level = FileUtils.readAccessToken(myContext, "level");
		showPassCard(level);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	/**
	 * Posts a profile request to "user/index.htm" and runs the response through fastjson before
	 * re-serialising it. If the call throws, strContent stays "" and ProfileEngine is still asked
	 * to parse it; the Integer it returns decides what onPostExecute does.
	 */
	public class GetProfileTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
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
			// A null result closes the screen, and a non-zero code shows
			// BrisarioApplication.errorMsg as a toast.
			if (result == null) {
				finish();
			} else {
				int ret = result.intValue();
				if (ret == 0) {
					// A blank nickname is stored as a fixed default nickname.
					if (!TextUtils.isEmpty(UserModel.getInstance().getNick())) {
						FileUtils.writeAccessToken(myContext, "nick", UserModel.getInstance().getNick());
					} else {
						FileUtils.writeAccessToken(myContext, "nick", "小美荔");
					}
					// The stored ifpass value is the inverse of getIfPass: false writes "1" and
					// true writes "0". Pass fields are copied, and the card redrawn, only in the
					// false branch and only when getPassInfo is non-null.
					if (!UserModel.getInstance().getIfPass()) {
						if (UserModel.getInstance().getPassInfo() != null) {
							String begin_time = UserModel.getInstance().getPassInfo().begin_time;
							String end_time = UserModel.getInstance().getPassInfo().end_time;
							String status = UserModel.getInstance().getPassInfo().status;
							String level = UserModel.getInstance().getPassInfo().level;
							FileUtils.writeAccessToken(myContext, "begin_time", begin_time);
							FileUtils.writeAccessToken(myContext, "end_time", end_time);
							FileUtils.writeAccessToken(myContext, "status", status);
							FileUtils.writeAccessToken(myContext, "level", level);
							showPassCard(level);
						}
						FileUtils.writeAccessToken(myContext, "ifpass", "1");
					} else {
						FileUtils.writeAccessToken(myContext, "ifpass", "0");
					}
					// The URL is stored for every successful result, whatever the pass state.
					FileUtils.writeAccessToken(myContext, "url", UserModel.getInstance().getUrl());
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Posts params[0] as a pass-detail request to "api/pass.htm"; on code 0 it binds
	 * PassDetailModel's data to the main list.
	 */
	public class PassDetailTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(Protocol.getInstance().makePassDetailRequest(params[0]), "api/pass.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return PassDetailEngine.getInstance().parseJSON(strContent);

		}

		@Override
		protected void onPostExecute(Integer result) {
			if (pd != null) {
				pd.dismiss();
			}
			if (result != null) {
				int ret = result.intValue();
				if (ret == 0) {
					adapter = new PassDetailsAdapter(myContext, PassDetailModel.getInstance().getData());
					lv.setAdapter(adapter);
					// Recomputes the list height from its rows, so it must come after setAdapter.
					SetListViewHeight.setListViewHeightBasedOnChildren(lv);
				}
			}
		}
	}

}
