/*
 * Drives phone login from the landing screen. It requests a code and reads the code the server
 * stored. It then tries a malformed number and an empty code before a valid login, which must open
 * city selection and save the server user's identity and profile locally. drain lets a test wait
 * for earlier background work before it reads a toast.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brisario.JobTest;
import com.brisario.activity.CityActivity;
import com.brisario.activity.R;
import com.brisario.activity.user.LoginActivity;
import com.brisario.activity.wxapi.WXEntryActivity;
import com.brisario.server.Store;
import com.brisario.util.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in from the landing screen with a phone number and a verification code. */
public class PhoneLoginTest extends JobTest {

	private static final String PHONE = "13912345678";

	@Test
	public void codeLoginLoadsProfileAndStoresSession() {
		// The server-side user record; nick and name are set here so the final asserts can show
		// that login copies them into local storage.
		JSONObject user = Store.newUser(PHONE);
		user.put("nick", "小美");
		user.put("name", "王芳");
		WXEntryActivity landing = open(WXEntryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("main_start", true));
		landing.findViewById(R.id.tv_phone_login).performClick();
		LoginActivity login = next(landing, LoginActivity.class);
		EditText tel = (EditText) login.findViewById(R.id.et_login_tel);
		EditText code = (EditText) login.findViewById(R.id.et_login_psw);

		tel.setText(PHONE);
		login.findViewById(R.id.tv_inentify).performClick();
		// Waits for the countdown text on the code button before reading the stored code, so the
		// code request has been handled by then.
		waitUntil(() -> ((TextView) login.findViewById(R.id.tv_inentify)).getText().toString().endsWith("秒"));
		String sent = Store.lastCode(PHONE);

		// The trailing space must fail the phone check even with the right code. The signature
		// still reading empty shows that no login was issued.
		tel.setText(PHONE + " ");
		code.setText(sent);
		login.findViewById(R.id.tv_login).performClick();
		// Reading the toast only after drain keeps the assert from racing the login request's
		// background task.
		drain();
		assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
		assertEquals("", user.getString("signature"));

		tel.setText(PHONE);
		code.setText("");
		login.findViewById(R.id.tv_login).performClick();
		drain();
		assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());

		// With a valid number and code, login must open city selection and store uin, signature,
		// nick and name exactly as the server user holds them.
		code.setText(sent);
		login.findViewById(R.id.tv_login).performClick();
		next(login, CityActivity.class);
		assertEquals(user.getString("uin"), FileUtils.readAccessToken(login, "uin"));
		assertEquals(user.getString("signature"), FileUtils.readAccessToken(login, "signature"));
		assertEquals("小美", FileUtils.readAccessToken(login, "nick"));
		assertEquals("王芳", FileUtils.readAccessToken(login, "name"));
	}

	/** Waits until the tasks queued so far (AsyncTask runs them one by one) are done. */
	private static void drain() {
		// AsyncTask's default executor runs tasks one at a time in order, so this empty task
		// finishes only after every task queued before it.
		AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		}.execute();
		waitUntil(() -> last.getStatus() == AsyncTask.Status.FINISHED);
	}

	@Test
	public void weixinLoginReportsNotInstalled() {
		// The test expects the not-installed toast when the WeChat entry is tapped.
		WXEntryActivity landing = open(WXEntryActivity.class);
		landing.findViewById(R.id.tv_weixin_login).performClick();
		assertEquals(landing.getString(R.string.no_install_weixin), ShadowToast.getTextOfLatestToast());
	}
}
