/*
 * Shows the user's personal page: the name, avatar, membership pass badge and expiry date, coupon
 * count and order-status badges. Taps open order lists, coupons, favorites, records, feedback,
 * settings or a phone dialer. Sign-in state comes from values read through
 * FileUtils.readAccessToken, mainly "uin". An empty uin means signed out, and most entries then
 * call initMainLogin instead. onCreate starts GetUserInfoTask, which fetches the profile, writes
 * pass data back to the same store and redraws the pass views. onResume redraws from the store and
 * then runs ExtensionTask, which updates the badges from UserModel counts.
 */
package com.brisario.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.FatherActivity;
import com.brisario.activity.Activity14Record;
import com.brisario.activity.CouponActivity;
import com.brisario.activity.OrderListActivity;
import com.brisario.activity.PassPayActivity;
import com.brisario.activity.R;
import com.brisario.activity.personal.CollectActivity;
import com.brisario.activity.setting.FeedBack2Activity;
import com.brisario.activity.setting.MainActivity;
import com.brisario.activity.user.ModifyActivity;
import com.brisario.activity.wxapi.WXEntryActivity;
import com.brisario.engine.ExtensionEngine;
import com.brisario.engine.ProfileEngine;
import com.brisario.model.TodayModel;
import com.brisario.model.UserModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.DialogUtils;
import com.brisario.util.FileUtils;
import com.brisario.util.NumberUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalActivity extends FatherActivity {
	/** 订单 */
	private RelativeLayout rl_myorder;
	/** 分享 */
	private RelativeLayout rl_address;
	/** 会员 */
	private RelativeLayout rl_member;
	/** 会员 */
	private TextView tv_member;
	/** 优惠券 */
	private RelativeLayout rl_coupon;
	/** 优惠券数量 */
	private TextView tv_coupon;
	/** 待付款 */
	private RelativeLayout ll_pay;
	/** 待邮寄 */
	private RelativeLayout ll_service;
	/** 待评价 */
	private RelativeLayout ll_comment;
	/** 收藏 */
	private RelativeLayout rl_shopcollect;
	/** 记录 */
	private RelativeLayout rl_record;
	/** 退货/退款 */
	private RelativeLayout ll_refund;
	/** 反馈 */
	private RelativeLayout rl_feekback;
	private TextView tv_weixinLink;
	private RelativeLayout rl_level;
	/** 头像 */
	private CircleImageView iv_headicon;
	/** 会员通行证 */
	private TextView tv_passicon;
	/** 优惠券 */
	private ImageView iv_coupon;
	/** 待付款 */
	private ImageView tv_pay;
	/** 待邮寄 */
	private ImageView tv_service;
	/** 待评价 */
	private ImageView tv_comment;
	/**
	 * Back button; its tap finishes the activity.
	 */
	private ImageView btn_left;
	/** 设置 */
	private ImageView btn_right;
	/** 退款 */
	private ImageView iv_refund;
	/** 全部订单 */
	private ImageView iv_myorder;
	/** 姓名 */
	private TextView tv_name;
	/**
	 * Customer-service icon; tapping it opens the call confirmation dialog, which is handled by
	 * pdialog.
	 */
	private ImageView iv_custom;
	// 会员等级图标
	private ImageView iv_passicon;
	private LinearLayout fragment_personal_title_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must fill the view fields before initData and setListener use them. The profile
		// fetch starts only when a uin is stored, so a signed-out user never triggers it from
		// here.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_personal);
		myContext = this;
		initView();
		initData();
		setListener();
		String uin = FileUtils.readAccessToken(myContext, "uin");
		if (!TextUtils.isEmpty(uin)) {
			new GetUserInfoTask().execute(uin);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch tests only the result code, not the request code. Any result of 1 resets the
		// pay, mailing and review badges to their plain icons, while the refund badge and the
		// coupon views keep their state. ModifyActivity is started with request code 1.
		switch (resultCode) {
		case 1:
			tv_pay.setImageResource(R.drawable.my_icon_no_pay);
			tv_service.setImageResource(R.drawable.my_icon_no_servise);
			tv_comment.setImageResource(R.drawable.my_icon_no_comment);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化后台任务
	 */
	private void initTask() {
		// Signed in, the badges wait for ExtensionTask. Signed out, all four badges get plain
		// icons, the coupon count is reset to "0", and both coupon views are hidden.
		String uin = FileUtils.readAccessToken(myContext, "uin");
		if (!TextUtils.isEmpty(uin)) {
			new ExtensionTask().execute(uin);
		} else {
			tv_pay.setImageResource(R.drawable.my_icon_no_pay);
			tv_service.setImageResource(R.drawable.my_icon_no_servise);
			iv_refund.setImageResource(R.drawable.my_icon_refund);
			tv_comment.setImageResource(R.drawable.my_icon_no_comment);
			tv_coupon.setText("0");
			tv_coupon.setVisibility(View.GONE);
			iv_coupon.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化视图
	 */
	protected void initView() {
		btn_right = (ImageView) findViewById(R.id.btn_right);
		iv_coupon = (ImageView) findViewById(R.id.iv_coupon);
		iv_passicon = (ImageView) findViewById(R.id.iv_passicon);
		tv_passicon = (TextView) findViewById(R.id.tv_passicon);
		rl_record = (RelativeLayout) findViewById(R.id.rl_record);
		fragment_personal_title_bar = (LinearLayout) findViewById(R.id.fragment_personal_title_bar);
		rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
		ll_refund = (RelativeLayout) findViewById(R.id.ll_refund);
		rl_feekback = (RelativeLayout) findViewById(R.id.rl_feekback);
		rl_shopcollect = (RelativeLayout) findViewById(R.id.rl_shopcollect);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		ll_pay = (RelativeLayout) findViewById(R.id.ll_pay);
		rl_level = (RelativeLayout) findViewById(R.id.rl_level);
		ll_service = (RelativeLayout) findViewById(R.id.ll_service);
		ll_comment = (RelativeLayout) findViewById(R.id.ll_comment);
		rl_myorder = (RelativeLayout) findViewById(R.id.rl_myorder);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		tv_pay = (ImageView) findViewById(R.id.tv_pay);
		tv_service = (ImageView) findViewById(R.id.tv_service);
		tv_comment = (ImageView) findViewById(R.id.tv_comment);
		iv_headicon = (CircleImageView) findViewById(R.id.iv_headicon);
		btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		iv_custom = (ImageView) findViewById(R.id.iv_custom);
		iv_refund = (ImageView) findViewById(R.id.iv_refund);
		iv_myorder = (ImageView) findViewById(R.id.iv_myorder);
		rl_member = (RelativeLayout) findViewById(R.id.rl_member);
		tv_member = (TextView) findViewById(R.id.tv_member);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// The placeholder portrait shows until onResume loads a stored avatar url.
		btn_right.setImageResource(R.drawable.setting_bg);
		btn_left.setImageResource(R.drawable.return_btn_bg);
		iv_headicon.setImageResource(R.drawable.my_img_portrait);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The analytics page end is reported before the session pause, the reverse of the order
		// used in onResume.
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(myContext);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(myContext);
		// All stored values are reread on every resume, not only after onCreate, so changes made
		// on other screens such as ModifyActivity appear when the user returns.
		String uin = FileUtils.readAccessToken(myContext, "uin");
		String url = FileUtils.readAccessToken(myContext, "url");
		String nick = FileUtils.readAccessToken(myContext, "nick");
		String wxnick = FileUtils.readAccessToken(myContext, "wxnick");
		String end_time = FileUtils.readAccessToken(myContext, "end_time");
		if (TextUtils.isEmpty(uin)) {
			tv_coupon.setText("0");
			tv_coupon.setVisibility(View.GONE);
			iv_headicon.setImageResource(R.drawable.my_img_portrait);
			tv_name.setText("请登录");
		}
		if (!TextUtils.isEmpty(uin)) {
			tv_coupon.setVisibility(View.VISIBLE);
			// The name falls back in order: nick, then wxnick, then a fixed default. For example,
			// with nick empty and wxnick "Amy", the page shows "Amy".
			if (!TextUtils.isEmpty(nick)) {
				tv_name.setText(nick);
			} else {
				if (!TextUtils.isEmpty(wxnick)) {
					tv_name.setText(wxnick);
				} else {
					tv_name.setText("小美荔");
				}
			}
			if (!TextUtils.isEmpty(end_time)) {
				tv_passicon.setVisibility(View.VISIBLE);
				// end_time is stored as a decimal number string; it is parsed to a long and
				// formatted by NumberUtil.getNormalTime.
				long endTime = Long.parseLong(end_time);
				tv_passicon.setText("有效期至 " + NumberUtil.getNormalTime(endTime));
			} else {
				tv_passicon.setText("");
			}
			if (!TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().displayImage(url, iv_headicon, BrisarioApplication.getDisplayHeadImageOptions(myContext));
			} else {
				iv_headicon.setImageResource(R.drawable.my_img_portrait);
			}

			// The pass flag is stored under the key "0". GetUserInfoTask writes it from
			// UserModel.getPassFlag(), and initMainLogin resets it to "0".
			String passFlag = FileUtils.readAccessToken(myContext, "0");
			int flag = Integer.parseInt(passFlag);
			// Flag 1 hides the tv_member prompt and shows a level icon. Levels "0", "1" and "2"
			// map to three drawables; any other non-empty level leaves the icon visible with its
			// previous image. Any flag other than 1 hides both pass views and leaves tv_member as
			// it was.
			if (flag == 1) {
				tv_member.setVisibility(View.GONE);
				String level = FileUtils.readAccessToken(myContext, "level");
				if (!TextUtils.isEmpty(level)) {
					iv_passicon.setVisibility(View.VISIBLE);
					if (level.equals("0")) {
						iv_passicon.setImageResource(R.drawable.my_icon_priority_pass);
					} else if (level.equals("1")) {
						iv_passicon.setImageResource(R.drawable.my_icon_platinum_pass);
					} else if (level.equals("2")) {
						iv_passicon.setImageResource(R.drawable.product_icon_platinum_pass_sevice);
					}
				}
			} else {
				tv_passicon.setVisibility(View.GONE);
				iv_passicon.setVisibility(View.GONE);
			}
		} else {
			// Signed out: show the member entry and hide both pass views.
			tv_member.setVisibility(View.VISIBLE);
			tv_passicon.setVisibility(View.GONE);
			iv_passicon.setVisibility(View.GONE);
		}
		// Runs last, so the badges are refreshed on every resume, after the text and avatar are
		// set.
		initTask();
	}

	@Override
	protected void setListener() {
		// Every view shares the one onClick listener, which dispatches on the view id.
		iv_headicon.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		rl_shopcollect.setOnClickListener(onClick);
		rl_feekback.setOnClickListener(onClick);
		rl_address.setOnClickListener(onClick);
		rl_coupon.setOnClickListener(onClick);
		ll_pay.setOnClickListener(onClick);
		ll_comment.setOnClickListener(onClick);
		ll_service.setOnClickListener(onClick);
		iv_custom.setOnClickListener(onClick);
		btn_left.setOnClickListener(onClick);
		rl_record.setOnClickListener(onClick);
		iv_passicon.setOnClickListener(onClick);
		fragment_personal_title_bar.setOnClickListener(onClick);
		ll_refund.setOnClickListener(onClick);
		rl_myorder.setOnClickListener(onClick);
		rl_member.setOnClickListener(onClick);
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each sign-in-gated case rereads uin at tap time instead of caching it, so a sign-in
			// or sign-out on another screen takes effect at once.
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.rl_coupon:
				String uin = FileUtils.readAccessToken(myContext, "uin");
				if (uin.equals("")) {
					initMainLogin();
				} else {
					Intent mLeYouKuanSApp2 = new Intent(myContext, CouponActivity.class);
					mLeYouKuanSApp2.putExtra("preview", true);
					startActivity(mLeYouKuanSApp2);
				}
				break;
			case R.id.iv_headicon:
				String uin2 = FileUtils.readAccessToken(myContext, "uin");
				if (TextUtils.isEmpty(uin2)) {
					initMainLogin();
				} else {
					Intent intent = new Intent(myContext, ModifyActivity.class);
					// Request code 1 is sent here, but onActivityResult reacts only to result code
					// 1.
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.btn_right:
				startActivity(new Intent(myContext, MainActivity.class));
				break;
			case R.id.ll_comment:
				// 待评价
				String uin3 = FileUtils.readAccessToken(myContext, "uin");
				if (uin3.equals("")) {
					initMainLogin();
				} else {
					Intent intent0 = new Intent(myContext, OrderListActivity.class);
					Bundle bundle0 = new Bundle();
					// OrderListActivity takes its filter as a string extra named "type". This page
					// sends "0" for awaiting payment, "1" for awaiting mailing, "2" for awaiting
					// review, "3" for returns/refunds and "-1" for all orders.
					bundle0.putString("type", "2");
					intent0.putExtras(bundle0);
					startActivity(intent0);
				}
				break;
			case R.id.rl_myorder:
				// 全部订单
				String uin_myorder = FileUtils.readAccessToken(myContext, "uin");
				if (uin_myorder.equals("")) {
					initMainLogin();
				} else {
					Intent intent0 = new Intent(myContext, OrderListActivity.class);
					Bundle bundle0 = new Bundle();
					bundle0.putString("type", "-1");
					intent0.putExtras(bundle0);
					startActivity(intent0);
				}
				break;
			case R.id.rl_address:
				// 分享
				String uin_address = FileUtils.readAccessToken(myContext, "uin");
				if (TextUtils.isEmpty(uin_address)) {
					initMainLogin();
				} else {
					// This entry always opens a fixed page in PassPayActivity with login required. It
					// does not use the stored passUrl.
					String url = "http://shop.example/h5/user/share";
					Intent intent4 = new Intent(myContext, PassPayActivity.class);
					Bundle bundle4 = new Bundle();
					bundle4.putString("url", url);
					bundle4.putString("needLogin", "1");
					intent4.putExtras(bundle4);
					startActivity(intent4);
				}
				break;
			case R.id.ll_service:
				// 待邮寄
				String uins = FileUtils.readAccessToken(myContext, "uin");
				if (uins.equals("")) {
					initMainLogin();
				} else {
					Intent intent1 = new Intent(myContext, OrderListActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", "1");
					intent1.putExtras(bundle1);
					startActivity(intent1);
				}
				break;
			case R.id.ll_pay:
				// 待付款
				String uinm = FileUtils.readAccessToken(myContext, "uin");
				if (uinm.equals("")) {
					initMainLogin();
				} else {
					Intent intent2 = new Intent(myContext, OrderListActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putString("type", "0");
					intent2.putExtras(bundle2);
					startActivity(intent2);
				}
				break;
			case R.id.ll_refund:
				// 退货/退款
				String uin_refund = FileUtils.readAccessToken(myContext, "uin");
				if (uin_refund.equals("")) {
					initMainLogin();
				} else {
					Intent intent0 = new Intent(myContext, OrderListActivity.class);
					Bundle bundle0 = new Bundle();
					bundle0.putString("type", "3");
					intent0.putExtras(bundle0);
					startActivity(intent0);
				}
				break;
			// 收藏
			case R.id.rl_shopcollect:
				String uins10 = FileUtils.readAccessToken(myContext, "uin");
				if (uins10.equals("")) {
					initMainLogin();
				} else {
					startActivity(new Intent(myContext, CollectActivity.class));
				}
				break;
			// 反馈
			case R.id.rl_feekback:
				startActivity(new Intent(myContext, FeedBack2Activity.class));
				break;
			// 客服电话
			case R.id.iv_custom:
				// The same pdialog listener is passed for both buttons; it tells them apart by the
				// button constant it receives.
				DialogUtils.createConfirmDialog(myContext, R.drawable.ic_launcher, "拨打电话", "4000000000", "确定", "取消", pdialog, pdialog).show();
				break;
			case R.id.rl_record:
				String uins1 = FileUtils.readAccessToken(myContext, "uin");
				if (uins1.equals("")) {
					initMainLogin();
				} else {
					startActivity(new Intent(myContext, Activity14Record.class));
				}
				break;
			case R.id.rl_member:
				String uins3 = FileUtils.readAccessToken(myContext, "uin");
				if (uins3.equals("")) {
					initMainLogin();
				} else {
					// The analytics event is logged before the url check, so it is recorded even
					// when no page opens.
					MobclickAgent.onEvent(myContext, "amilypass_click");
					String url = FileUtils.readAccessToken(myContext, "passUrl");
					String open = TodayModel.getInstance().info.url;
					// With no stored passUrl, the tap does nothing beyond the analytics event.
					if (!TextUtils.isEmpty(url)) {
						Intent intent1 = new Intent(myContext, PassPayActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("url", url);
						bundle1.putString("needLogin", "1");
						intent1.putExtras(bundle1);
						startActivity(intent1);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 拨打电话取消确定
	 */
	DialogInterface.OnClickListener pdialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface d, int i) {
			// ACTION_DIAL opens the dialer with the number filled in and needs no runtime
			// permission.
			if (i == DialogInterface.BUTTON_POSITIVE) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + "4000000000"));
				startActivity(intent);
			} else if (i == DialogInterface.BUTTON_NEGATIVE) {
				d.dismiss();
			}
		}
	};

	/**
	 * Posts the uin from params[0] to extension_info.htm. ExtensionEngine parses the reply into a
	 * result code; on 0, onPostExecute reads the order and coupon counts from UserModel.
	 */
	public class ExtensionTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			try {
				// fastjson parses the reply and serializes it back to a string. On any exception
				// strContent stays "" and is still passed to parseJSON, so the engine decides the
				// result for an empty reply.
				strContent = JSONObject.parse(BrisarioNetLib.getInstance(myContext).post(Protocol.getInstance().makeExtensionRequest(params[0]), "extension_info.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ExtensionEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null result updates nothing and shows no toast.
			if (result != null) {
				int ret = result;
				if (ret == 0) {
					// 更新订单角标
					if (UserModel.getInstance().getPay() == 0) {
						tv_pay.setImageResource(R.drawable.my_icon_no_pay);
					} else {
						tv_pay.setImageResource(R.drawable.my_icon_no_pay_hl);
					}
					if (UserModel.getInstance().getServer() == 0) {
						tv_service.setImageResource(R.drawable.my_icon_no_servise);
					} else {
						tv_service.setImageResource(R.drawable.my_icon_no_servise_hl);
					}
					if (UserModel.getInstance().getRefund() == 0) {
						iv_refund.setImageResource(R.drawable.my_icon_refund);
					} else {
						iv_refund.setImageResource(R.drawable.my_icon_refund_hl);
					}
					if (UserModel.getInstance().getComment() == 0) {
						tv_comment.setImageResource(R.drawable.my_icon_no_comment);
					} else {
						tv_comment.setImageResource(R.drawable.my_icon_no_comment_hl);
					}
					// The coupon total is always shown on success, even "0". The new-coupon marker
					// iv_coupon depends only on getNewcoupon being nonzero.
					tv_coupon.setVisibility(View.VISIBLE);
					tv_coupon.setText(UserModel.getInstance().getCoupon() + "");
					if (UserModel.getInstance().getNewcoupon() == 0) {
						iv_coupon.setVisibility(View.GONE);
					} else {
						iv_coupon.setVisibility(View.VISIBLE);
					}
				} else {
					// A nonzero code shows the shared BrisarioApplication.errorMsg text.
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Fetches the profile for the uin in params[0] from user/index.htm. On success it copies the
	 * pass data from UserModel into the token store, then redraws the pass views from that store.
	 */
	public class GetUserInfoTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			// The uin must be a decimal int string. It is parsed before the try, so only the
			// network call and the JSON parsing are covered by the catch.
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
			// pd is not set anywhere in this class; it is dismissed only when non-null.
			if (pd != null) {
				pd.dismiss();
			}
			if (result != null) {
				int ret = result;
				if (ret == 0) {
					// The flag is written before the views below read it back, so this redraw and
					// later onResume calls see the same value.
					FileUtils.writeAccessToken(myContext, "0", UserModel.getInstance().getPassFlag() + "");
					// When getIfPass() is false and pass info exists, the begin and end times and
					// the status are overwritten. level is written only when non-empty, so an
					// earlier level stays. "ifpass" becomes "1" in this branch and "0" otherwise.
					if (!UserModel.getInstance().getIfPass()) {
						if (UserModel.getInstance().getPassInfo() != null) {
							String begin_time = UserModel.getInstance().getPassInfo().begin_time;
							String end_time = UserModel.getInstance().getPassInfo().end_time;
							String status = UserModel.getInstance().getPassInfo().status;
							String level = UserModel.getInstance().getPassInfo().level;
							FileUtils.writeAccessToken(myContext, "begin_time", begin_time);
							FileUtils.writeAccessToken(myContext, "end_time", end_time);
							FileUtils.writeAccessToken(myContext, "status", status);
							if (!TextUtils.isEmpty(level)) {
								FileUtils.writeAccessToken(myContext, "level", level);
							}
						}
						FileUtils.writeAccessToken(myContext, "ifpass", "1");
					} else {
						FileUtils.writeAccessToken(myContext, "ifpass", "0");
					}
					// The views are redrawn from the store, as in onResume, so an end_time from an
					// earlier write is shown if this reply stored none.
					String end_time = FileUtils.readAccessToken(myContext, "end_time");
					if (!TextUtils.isEmpty(end_time)) {
						tv_passicon.setVisibility(View.VISIBLE);
						long endTime = Long.parseLong(end_time);
						tv_passicon.setText("有效期至 " + NumberUtil.getNormalTime(endTime));
					} else {
						tv_passicon.setText("");
					}
					String passFlag = FileUtils.readAccessToken(myContext, "0");
					int flag = Integer.parseInt(passFlag);
					if (flag == 1) {
						tv_member.setVisibility(View.GONE);
						String level = FileUtils.readAccessToken(myContext, "level");
						if (!TextUtils.isEmpty(level)) {
							iv_passicon.setVisibility(View.VISIBLE);
							if (level.equals("0")) {
								iv_passicon.setImageResource(R.drawable.my_icon_priority_pass);
							} else if (level.equals("1")) {
								iv_passicon.setImageResource(R.drawable.my_icon_platinum_pass);
							} else if (level.equals("2")) {
								iv_passicon.setImageResource(R.drawable.product_icon_platinum_pass_sevice);
							}
						}
					} else {
						tv_passicon.setVisibility(View.GONE);
						iv_passicon.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(myContext, BrisarioApplication.errorMsg, Toast.LENGTH_SHORT).show();
				}
			} else {
				// Unlike ExtensionTask, a null result here closes the page.
				finish();
			}
		}
	}

	@Override
	public void initMainLogin() {
		// Resetting the pass flag to "0" keeps the pass views hidden until a later profile fetch
		// writes the flag again. WXEntryActivity gets isNoShowSkip=true.
		FileUtils.writeAccessToken(myContext, "0", "0");
		Intent mWXEntryActivity = new Intent(myContext, WXEntryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNoShowSkip", true);
		mWXEntryActivity.putExtras(bundle);
		startActivity(mWXEntryActivity);
	}
}
