/*
 * Opens PassPayActivity for a logged-in user, with the app table's passUrl stored, and checks that
 * the WebView loads it. It then invokes the WebView's bridge interface by reflection with a
 * buyPass message, as the page would. With PayTask set to succeed, the screen finishes, the user's
 * row shows an active pass and the local pass flag is "1". The @After resets PayTask to unpaid for
 * later tests.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.brisario.Constants;
import com.brisario.JobTest;
import com.brisario.activity.PassPayActivity;
import com.brisario.activity.R;
import com.brisario.server.Store;
import com.brisario.util.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The pass page's buyPass asks the server to pay for the pass; once paid the pass is active. */
public class MembershipTest extends JobTest {

	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	@Test
	public void buyPassMakesTheUserAMember() throws Exception {
		JSONObject user = loggedIn("13800138018");
		String passUrl = Store.table("app").get(0).getString("passUrl");
		FileUtils.writeAccessToken(RuntimeEnvironment.getApplication(), Constants.SharedPreferences_passUrl, passUrl);
		PassPayActivity a = open(PassPayActivity.class);
		WebView web = (WebView) a.findViewById(R.id.webView);
		assertEquals(passUrl, shadowOf(web).getLastLoadedUrl());

		// The payment has to succeed before buyPass is sent, because the pass is granted only once
		// paid.
		PayTask.setPaid(true);
		// The page's message, as the bridge's page script posts it (its data object as JSON text).
		JSONObject message = new JSONObject();
		message.put("handlerName", "buyPass");
		// data is JSON text inside the message, not a nested object.
		message.put("data", "{\"passid\":\"2\",\"payMethod\":\"1\"}");
		Object page = shadowOf(web).getJavascriptInterface("_WebViewJavascriptBridge");
		Method fromPage = page.getClass().getMethod("fromPage", String.class);
		fromPage.setAccessible(true);
		fromPage.invoke(page, message.toJSONString());

		waitUntil(a::isFinishing);
		assertEquals(1, user.getIntValue("passflag"));
		JSONObject pass = user.getJSONObject("pass");
		assertEquals("0|1", pass.getString("status") + "|" + pass.getString("level"));
		// end_time must lie more than 80 days' worth of 86400-unit days past Store.now().
		assertTrue(pass.getLongValue("end_time") > Store.now() + 80 * 86400L);
		assertEquals("1", FileUtils.readAccessToken(a, Constants.Constants_PassFlag));
	}
}
