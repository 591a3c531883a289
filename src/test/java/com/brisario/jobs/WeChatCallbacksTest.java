/*
 * Checks the two entry points Android and WeChat call directly. It looks up which receiver the
 * package manager resolves for WeChat's refresh broadcast, asserts that it is AppRegister, builds
 * it by reflection and delivers the intent. It then opens WXEntryActivity and hands it two refused
 * sign-in responses. Afterwards the activity must still be open, must have started nothing, and
 * must have stored no uin.
 */
package com.brisario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.brisario.JobTest;
import com.brisario.activity.AppRegister;
import com.brisario.activity.wxapi.WXEntryActivity;
import com.brisario.util.FileUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What Android and WeChat call directly: AppRegister's broadcast, and WXEntryActivity's onResp. */
public class WeChatCallbacksTest extends JobTest {

	@Test
	public void refreshRegistersAndDeclinedSignInStaysLoggedOut() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// Android starts the receiver the manifest names for WeChat's broadcast and hands it the intent.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(refresh, 0);
		// get(0) needs at least one receiver declared for this action; with none, the test stops
		// on an index error before this assertion.
		assertEquals(AppRegister.class.getName(), receivers.get(0).activityInfo.name);
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, refresh);

		WXEntryActivity a = open(WXEntryActivity.class);
		// Both refusal codes go to the same activity instance one after the other, so neither may
		// finish it, navigate away or log the user in.
		for (int code : new int[] { BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED }) {
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = code;
			a.onResp(resp);
		}
		waitUntil(() -> true);
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		// An empty string is what readAccessToken returns for a key never written, as
		// FileUtilsTest checks, so neither response saved a uin.
		assertEquals("", FileUtils.readAccessToken(a, "uin"));
	}
}
