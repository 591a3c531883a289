/*
 * Splash screen that fades the logo in and then routes the user to the next screen. onCreate
 * starts two background requests at once: an update check and an init call. startAPP runs the
 * 2-second fade and picks the next screen on its end: WXEntryActivity when no "uin" is stored,
 * WelcomeActivity on the first launch, otherwise the city picker or StartActivity. startAPP can be
 * reached from a null task result, the update dialog, the back key, or a resume after the
 * installer. Each call builds a new animation and replaces alphaAnimation.
 */
package com.brisario.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.brisario.BrisarioApplication;
import com.brisario.BaseActivity;
import com.brisario.activity.wxapi.WXEntryActivity;
import com.brisario.engine.InitEngine;
import com.brisario.engine.UpdateEngine;
import com.brisario.model.Style1Model;
import com.brisario.model.UpdateModel;
import com.brisario.protocol.BrisarioNetLib;
import com.brisario.protocol.Protocol;
import com.brisario.util.ComponentUtil;
import com.brisario.util.DialogUtils;
import com.brisario.util.DownLoadUtil;
import com.brisario.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 欢迎界面
 */
public class SplashActivity extends BaseActivity implements
		MediaPlayer.OnErrorListener {
	@ViewInject(id = R.id.logo)
	ImageView logo;

	/**
	 * Kept in a field so onDestroy can cancel whichever fade startAPP created last.
	 */
	AlphaAnimation alphaAnimation;
	/**
	 * version and platform are passed, in that order, as the two parameters of UpdateTask.
	 */
	String version;
	String platform;
	/**
	 * Set true when the update is handed to the installer and consumed on the next resume, which
	 * reruns startAPP. Returning from the installer therefore continues to the next screen.
	 */
	private boolean cancelInstall = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏设置，隐藏窗口所有装饰
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 没有标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕不会锁屏，会一直亮着
		setContentView(R.layout.activity_splash);
		
		// myContext must be set before the tasks start, because both background tasks and startAPP
		// read it.
		myContext = this;
		version = ComponentUtil.getVersion(myContext);
		platform = "android";
		// The update result decides whether startAPP runs directly or an update dialog is shown
		// first.
		new UpdateTask().execute(version,platform);
		// "2600" is passed as the cityid parameter of the init request.
		new InitTask().execute("2600");
	}

	@Override
	protected void initData() {
	}

	/**
	 * 按键监控
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rr;
		// Back does not close the splash; it skips ahead by calling startAPP and consumes the
		// event.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			startAPP();
			
			rr = true;
		} else {
			rr = super.onKeyDown(keyCode, event);
		}
		return rr;
	}

	protected void startAPP() {
		// The logo is looked up by id here rather than through the injected field.
		ImageView logoImage = (ImageView) findViewById(R.id.logo);

		// 创建一个AlphaAnimation对象实现动画效果，参数fromAlpha为初始透明度，toAlpha为结束时的透明度

		alphaAnimation = new AlphaAnimation(0.1f, 1.0f);

		// 设置动画时间，单位毫秒
		alphaAnimation.setDuration(2000);

		// 设置动画要操作的控件
		logoImage.startAnimation(alphaAnimation);

		// 监听动画的播放状态
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// TextUtils.isEmpty treats both null and "" as no stored user id, which routes to
				// WXEntryActivity with main_start set.
				String  uin = FileUtils.readAccessToken(myContext, "uin");
				
				if(TextUtils.isEmpty(uin)){
					FileUtils.writeAccessToken(myContext,"0","1");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("main_start", true);
					intent.putExtras(bundle);
					intent.setClass(myContext, WXEntryActivity.class);
					startActivity(intent);
					finish();
					
				}else{

					// IsFirst clears its stored flag on the first call, so WelcomeActivity is
					// reached only once; later launches go to startHomeActivity.
					if (IsFirst()) {
						startWelcomeActivity();
					} else {
						startHomeActivity();
					}
				}
				
				
			}
		});

	}

	// MediaPlayer发生错误时触发此事件
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.v("this is error", "onError method is called!!");
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			Log.v("this is error", "Media Error,Server Died" + extra);
		} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			Log.v("this is error", "Media Error,Error Unknown" + extra);
		}
		// Returning false reports the error as unhandled, so MediaPlayer goes on to call its
		// completion listener.
		return false;
	}

	@Override
	protected void setListener() {

	}

	public void startHomeActivity() {

		String cityid = FileUtils.readAccessToken(myContext, "cityid");

		// An empty stored city id sends the user to CityActivity with splash_start set; otherwise
		// the parsed id is stored in BrisarioApplication.cityId before StartActivity opens.
		if (cityid.equals("")) {

			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Bundle bundle = new Bundle();
			bundle.putBoolean("splash_start", true);
			intent.putExtras(bundle);
			intent.setClass(myContext, CityActivity.class);
			this.startActivity(intent);
			finish();
		} else {
			// parseInt throws NumberFormatException if the stored value is not a plain integer.
			int cityId = Integer.parseInt(cityid);
			BrisarioApplication.cityId = cityId;
			Intent intent = new Intent();
			// NEW_TASK with CLEAR_TOP starts StartActivity with any instance already above it in
			// its task removed.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(myContext, StartActivity.class);
			this.startActivity(intent);

			finish();

		}
	}

	/*
	 * 启动欢迎界面
	 */
	public void startWelcomeActivity() {

		Intent intent = new Intent();
		intent.setClass(myContext, WelcomeActivity.class);
		this.startActivity(intent);

		finish();
	}

	/**
	 * 判断是否应该显示欢迎界面
	 * 
	 * @return
	 */
	private boolean IsFirst() {
		// Mode 0 is private. "FIRST" defaults to true, and the first call commits false
		// synchronously, so only that one call returns true.
		SharedPreferences setting = getSharedPreferences("CodeCache", 0);
		Boolean user_first = setting.getBoolean("FIRST", true);
		if (user_first) {// 第一次
			setting.edit().putBoolean("FIRST", false).commit();
		}
		return user_first;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// Clears the shared data12 list of Style1Model on every resume.
		Style1Model.getInstance().getData12().clear();
		if(cancelInstall == true){
			// Cleared before startAPP so a later resume does not rerun it.
			cancelInstall = false;
			startAPP();
		}
	}

	@Override
	protected void onDestroy() {
		Debug.stopMethodTracing();
		super.onDestroy();
		System.gc();
		// Stops the logo fade only if startAPP has created one.
		if(alphaAnimation != null){
			alphaAnimation.cancel();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化
	 */
	public class InitTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			// strContent stays "" when the request or parse throws, and InitEngine still receives
			// it.
			String strContent = "";
			String cityid = params[0];
			try {
				strContent = JSONObject.parse(
						BrisarioNetLib.getInstance(myContext).post(
								Protocol.getInstance()
										.makeInitRequest(cityid),
								"app/init.htm")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return InitEngine.getInstance().parseJSON(strContent,
					myContext);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only a null result triggers navigation here. A non-null result is stored in ret and
			// nothing follows, so the update path then decides when startAPP runs.
			if(result == null){
				startAPP();
				return;
			}
			
			int ret = result;
		}
	}

	/**
	 * 检查更新
	 */
	public class UpdateTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String strContent = "";
			String version = params[0];
			String platform = params[1];
			try {
				strContent = JSONObject.parse(
						BrisarioNetLib
								.getInstance(myContext)
								.post(Protocol.getInstance().makeUpdateRequest(
										version,platform), "get_app_version.htm"))
						.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// As in InitTask, a failed request hands "" to UpdateEngine.
			return UpdateEngine.getInstance().parseJSON(strContent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(result == null){
				startAPP();
				return;
			}
			int ret = result;
			// ret 0 means the check succeeded: no update leads to startAPP, and an update opens a
			// dialog. If getExit is true, the negative button reads "退出" (exit) instead of "取消"
			// (cancel).
			if(ret == 0){
				if(!UpdateModel.getInstance().getUpdate()){  // 没有更新版本或已经是最新版本
					startAPP();
				}else{   //有新版本
					String message = "取消";
					if(UpdateModel.getInstance().getExit()){
						message = "退出";
					}
					 // The same listener serves both buttons and tells them apart by the which
					 // argument.
					 DialogUtils.createUpdateDialog(myContext,
				      R.drawable.ic_launcher, "更新版本",UpdateModel.getInstance().getcontent(),
				      "确定", message, dialog,
				      dialog).show();
							
				}
			}else{
				// A nonzero result still continues into the app.
				startAPP();
			}
		}
	}
	
	/**
	 * 弹出对话框点击事件
	 */
	DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON1) {// 确定
				if(isExistSDCard()){
					// Hands the download link to the installer and sets cancelInstall, so the next
					// onResume runs startAPP.
					DownLoadUtil.getInstance().install(UpdateModel.getInstance().getlink(),myContext);
					cancelInstall = true;
				}else{
					// Without an SD card the update is skipped and the app continues.
					Toast.makeText(myContext, "请插入SD卡", Toast.LENGTH_SHORT).show();
					startAPP();
				}
					
				
			} else if (which == DialogInterface.BUTTON2) {// 取消
				if (dialog != null) {
					dialog.dismiss();
				}
				// When getExit is set, cancelling the update ends the process with System.exit(0)
				// instead of continuing.
				if (!UpdateModel.getInstance().getExit()) {
					startAPP();
				} else {
					finish();
					System.exit(0);
				}
			} else if (which == DialogInterface.BUTTON3) {// 中立
				startAPP();
			}
		}
	};
	

}
