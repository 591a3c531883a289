/*
 * Exercises settings. The first test checks the version check before and after the server's
 * version is raised, the about page's version line, and that the contact dialog dials the support
 * number. The second test checks that empty feedback is refused without reaching the server, while
 * filled feedback is stored with the user's uin and the screen closes.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brisario.JobTest;
import com.brisario.activity.R;
import com.brisario.activity.setting.AboutActivity;
import com.brisario.activity.setting.FeedBack2Activity;
import com.brisario.activity.setting.MainActivity;
import com.brisario.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings — the version check, the about page, and feedback stored on the server. */
public class SettingsTest extends JobTest {

	@Test
	public void versionCheckAndAbout() {
		MainActivity a = open(MainActivity.class);
		a.findViewById(R.id.rl_update).performClick();
		// With the server's version equal to the app's, the check reports the app is already up to
		// date.
		waitUntil(() -> "已经是最新版啦".equals(ShadowToast.getTextOfLatestToast()));

		// 2.7.0 is newer than the app's 2.6.0 shown on the about page, so the next check must
		// offer an update with the server's release notes.
		Store.table("app").get(0).put("version", "2.7.0");
		a.findViewById(R.id.rl_update).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("修复已知问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		a.findViewById(R.id.rl_about).performClick();
		AboutActivity about = next(a, AboutActivity.class);
		assertEquals(about.getString(R.string.app_name) + " V2.6.0",
				((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		a.findViewById(R.id.rl_contactwe).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dial intent is started by work posted from the dialog click, so the main looper is
		// run before reading it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:4000555000", call.getAction() + " " + call.getData());
	}

	@Test
	public void feedbackStoredButNotWhenEmpty() {
		JSONObject user = loggedIn("13800138019");
		FeedBack2Activity a = open(FeedBack2Activity.class);
		a.findViewById(R.id.tv_right).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		// The empty submit is stopped before any request, so the feedback table stays empty.
		assertTrue(Store.table("feedback").isEmpty());

		((EditText) a.findViewById(R.id.et_content)).setText("希望周末能多开放一些预约时段");
		((EditText) a.findViewById(R.id.et_phone)).setText("13800138019");
		a.findViewById(R.id.tv_right).performClick();
		// The screen finishes once the server has taken the feedback.
		waitUntil(a::isFinishing);
		JSONObject f = Store.table("feedback").get(0);
		assertEquals(user.getString("uin") + "|希望周末能多开放一些预约时段|13800138019",
				f.getString("uin") + "|" + f.getString("content") + "|" + f.getString("phone"));
	}
}
