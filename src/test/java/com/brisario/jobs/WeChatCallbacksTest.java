package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brisario.JobTest;
import com.brisario.activity.AppRegister;
import com.brisario.activity.wxapi.WXEntryActivity;
import com.brisario.server.Store;
import com.brisario.util.FileUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** What Android and WeChat call directly: AppRegister's broadcast, and WXEntryActivity's onResp. */
public class WeChatCallbacksTest extends JobTest {

	@Test
	public void refreshRegistersAndDeclinedSignInStaysLoggedOut() {
		Application app = RuntimeEnvironment.getApplication();
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		assertTrue(shadowOf(app).getReceiversForIntent(refresh).stream().anyMatch(r -> r instanceof AppRegister));
		app.sendBroadcast(refresh);

		WXEntryActivity a = open(WXEntryActivity.class);
		int users = Store.table("users").size();
		for (int code : new int[] { BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED }) {
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = code;
			a.onResp(resp);
		}
		waitUntil(() -> true);
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("", FileUtils.readAccessToken(a, "uin"));
		assertEquals(users, Store.table("users").size());
	}
}
